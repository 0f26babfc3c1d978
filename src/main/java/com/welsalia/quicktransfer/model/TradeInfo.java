/*
 * Notice entry on ResultCode and the element of TradeListResult; isRead is a String rather than a
 * boolean, so it is compared as text, and it is the only field with a setter.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;

public class TradeInfo extends ResultCode {

    private String isRead;
    private String noticeContent;
    private String noticeId;
    private String noticeTime;
    private String noticeTitle;

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }
}
