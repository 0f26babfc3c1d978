/*
 * Account data holder layered on ResultCode: private fields are exposed through getters, and only
 * some of them have setters. Fields without a setter cannot be written by any shown method, so
 * they read null or 0 unless filled through reflection. Nothing is validated, parsed or copied;
 * values pass through as stored.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;

public class AccountDetail extends ResultCode {

    /**
     * Boxed Long, so an absent id reads null, whereas the primitive balance reads 0.
     */
    private Long accountId;
    private String bankAccount;
    private String bankCity;
    private String bankName;
    /**
     * Expiry and the other date-like strings, such as openDate and lastUpdate, are kept as raw
     * text with no format check.
     */
    private String cardExpiry;
    private String cardNo;
    private String channel;
    private String currency;
    private String cvv;
    private String holderName;
    private String lastUpdate;
    private String note;
    private String openDate;
    private String ownerAddress;
    private String ownerEmail;
    private String ownerPhone;
    private String postcode;
    private String reference;
    private String region;
    private String remark;
    private String status;
    /**
     * A primitive cannot be null, so a missing balance cannot be told apart from a zero balance.
     */
    private long balance;

    public Long getAccountId() {
        return accountId;
    }

    /**
     * Assigns as given; null is accepted and clears the id.
     */
    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankCity() {
        return bankCity;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardExpiry() {
        return cardExpiry;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCvv() {
        return cvv;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getNote() {
        return note;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getOwnerAddress() {
        return ownerAddress;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getReference() {
        return reference;
    }

    public String getRegion() {
        return region;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Free text; no set of allowed statuses is enforced here.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public long getBalance() {
        return balance;
    }

    /**
     * No range check: negative values are stored unchanged.
     */
    public void setBalance(long balance) {
        this.balance = balance;
    }
}
