/*
 * Serializable record of one transfer: amount, merchant, QR code type, remark, status, trade
 * number and trade time, stored as given with no parsing or checks.
 */
package com.welsalia.quicktransfer.model;

import java.io.Serializable;

/**
 * Serializable lets instances go through Java serialization, so any field added later must itself
 * be serializable or transient.
 */
public class TransferRecord implements Serializable {

    /**
     * Kept as text, so any number formatting or arithmetic is left to the caller.
     */
    private String amount;
    private String merchantName;
    /**
     * A plain int code; this class does not interpret it, and neither does it interpret status.
     */
    private int qrcodeType;
    private String remark;
    private int status;
    private String tradeNo;
    private String tradeTime;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * merchantName can be written here but has no getter in this class.
     */
    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public int getQrcodeType() {
        return qrcodeType;
    }

    public void setQrcodeType(int qrcodeType) {
        this.qrcodeType = qrcodeType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }
}
