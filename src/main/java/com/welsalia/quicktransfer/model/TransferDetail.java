/*
 * Flat transfer record on ResultCode covering bank, card, customer, receiver, paging, signing and
 * status data. Most fields are strings with a getter; a few, such as city, email, payerName,
 * status, settleStatus and tradeNo, also have setters, and the flags and paging values are ints.
 * No method validates, parses or copies anything, so each value is returned exactly as stored.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;

public class TransferDetail extends ResultCode {

    /**
     * Bank and card fields are plain strings; no code lookup or format check happens in this
     * class.
     */
    private String bankCode;
    private String bankName;
    private String bankType;
    private String bizType;
    /**
     * As text, a card number keeps leading zeros and any length, which an int or long could not
     * hold.
     */
    private String cardNo;
    private String cardType;
    private String channel;
    private String city;
    private String currency;
    private String customerAddr;
    private String customerArea;
    private String customerEmail;
    private String customerIp;
    private String customerPostCode;
    private String customerRemark;
    private String customerVerification;
    private String deviceId;
    private String email;
    /**
     * expireTime, returnDate and transferTime are unparsed strings, so ordering or comparing them
     * as times needs a parse first.
     */
    private String expireTime;
    /**
     * Fee is text too, so arithmetic on it needs an explicit parse.
     */
    private String fee;
    private String invoiceNumber;
    private String issuer;
    private String memo;
    private String merchantId;
    private String nonce;
    /**
     * Primitive int: an absent flag reads 0, the same as an explicit 0; refundFlag behaves the
     * same way.
     */
    private int noticeFlag;
    private String orderId;
    /**
     * Paging values default to 0 and have no range check, so a zero or negative page size is
     * stored as given.
     */
    private int pageNo;
    private int pageSize;
    private String payMethod;
    private String payeeAccount;
    private String payerName;
    private String phone;
    private String province;
    private String receiverAddr;
    private String receiverEmail;
    private String receiverPostCode;
    private String receiverRemark;
    private String receiverTelephone;
    private String receivingArea;
    private String referenceNo;
    private int refundFlag;
    private String remark;
    private String requestNo;
    private String returnDate;
    private String settleStatus;
    /**
     * sign and signKey are held as strings only; nothing here computes or verifies them.
     */
    private String sign;
    private String signKey;
    private String status;
    private String token;
    private String tradeNo;
    private String transferTime;
    private String transportComp;
    private String transportId;
    private String verifyCode;
    private String version;

    /**
     * Getters return the stored value directly; an unset string reads null.
     */
    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankType() {
        return bankType;
    }

    public String getBizType() {
        return bizType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public String getChannel() {
        return channel;
    }

    public String getCity() {
        return city;
    }

    /**
     * Assigns as given; null is accepted and no trimming is done.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomerAddr() {
        return customerAddr;
    }

    public String getCustomerArea() {
        return customerArea;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerIp() {
        return customerIp;
    }

    public String getCustomerPostCode() {
        return customerPostCode;
    }

    public String getCustomerRemark() {
        return customerRemark;
    }

    public String getCustomerVerification() {
        return customerVerification;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmail() {
        return email;
    }

    /**
     * No format check: any string, empty or null, is stored.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getFee() {
        return fee;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getMemo() {
        return memo;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getNonce() {
        return nonce;
    }

    public int getNoticeFlag() {
        return noticeFlag;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public String getPayerName() {
        return payerName;
    }

    /**
     * Replaces the payer name outright; no other field is touched.
     */
    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getReceiverAddr() {
        return receiverAddr;
    }

    public String getReceiverEmail() {
        return receiverEmail;
    }

    public String getReceiverPostCode() {
        return receiverPostCode;
    }

    public String getReceiverRemark() {
        return receiverRemark;
    }

    public String getReceiverTelephone() {
        return receiverTelephone;
    }

    public String getReceivingArea() {
        return receivingArea;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public int getRefundFlag() {
        return refundFlag;
    }

    public String getRemark() {
        return remark;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public String getSettleStatus() {
        return settleStatus;
    }

    /**
     * Independent of status: changing one leaves the other as it was.
     */
    public void setSettleStatus(String settleStatus) {
        this.settleStatus = settleStatus;
    }

    public String getSign() {
        return sign;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Free text; no set of allowed statuses is enforced.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    /**
     * Stores the number unchanged; nothing ties it to orderId or requestNo.
     */
    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getTransferTime() {
        return transferTime;
    }

    public String getTransportComp() {
        return transportComp;
    }

    public String getTransportId() {
        return transportId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getVersion() {
        return version;
    }
}
