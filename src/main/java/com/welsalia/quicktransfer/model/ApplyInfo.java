/*
 * Application record on ResultCode with getters only; its string fields, the amount included, are
 * never written or parsed by shown code and read null until filled.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;

public class ApplyInfo extends ResultCode {

    private String amount;
    private String applyId;
    private String applyName;
    private String idCard;

    public String getAmount() {
        return amount;
    }

    public String getApplyId() {
        return applyId;
    }

    public String getApplyName() {
        return applyName;
    }

    public String getIdCard() {
        return idCard;
    }
}
