/*
 * List of TradeInfo notices on ResultCode; getNoticeList returns the stored list, null if absent.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import java.util.List;

public class TradeListResult extends ResultCode {

    private List<TradeInfo> noticeList;

    public List<TradeInfo> getNoticeList() {
        return noticeList;
    }
}
