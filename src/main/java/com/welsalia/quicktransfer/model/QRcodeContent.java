/*
 * Mutable QR payload whose fields are all strings with getters and setters. It is both
 * Serializable and Parcelable, and the Parcelable path reuses Java serialization, so the object is
 * carried the same way on either path. It has no ResultCode base.
 */
package com.welsalia.quicktransfer.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class QRcodeContent implements Parcelable, Serializable {

    /**
     * Amount is text: a value such as "10.50" keeps its decimals exactly, and nothing here parses
     * or checks it.
     */
    private String amount;
    private String currency;
    private String orderNo;
    private String payeeAccount;
    private String payeeName;
    private String remark;
    /**
     * Timestamp is a plain string; no clock, zone or format is applied.
     */
    private String timestamp;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.payeeAccount = payeeAccount;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the object as one Serializable, so a newly added field is carried without any
        // change here.
        dest.writeSerializable(this);
    }

    public static final Creator<QRcodeContent> CREATOR = new Creator<QRcodeContent>() {
        @Override
        public QRcodeContent createFromParcel(Parcel source) {
            // The cast matches what writeToParcel wrote; reading a parcel written another way
            // throws ClassCastException.
            return (QRcodeContent) source.readSerializable();
        }

        @Override
        public QRcodeContent[] newArray(int size) {
            return new QRcodeContent[size];
        }
    };
}
