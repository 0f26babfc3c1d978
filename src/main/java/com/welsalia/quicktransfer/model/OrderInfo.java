/*
 * Serializable order summary that is not a ResultCode, so it can pass through Java serialization;
 * amount, note and payee can be changed, and the remaining fields can only be read.
 */
package com.welsalia.quicktransfer.model;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    /**
     * Amount is kept as text, so formatting such as decimals stays exactly as set, and any
     * arithmetic needs a parse first.
     */
    private String orderAmount;
    private String orderNo;
    private String orderNote;
    private String orderPayee;
    private String orderPayer;
    private String orderStatus;
    private String orderTime;
    private String orderTitle;

    public String getOrderAmount() {
        return orderAmount;
    }

    /**
     * Stores the string unchanged, with no numeric check.
     */
    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    public String getOrderPayee() {
        return orderPayee;
    }

    public void setOrderPayee(String orderPayee) {
        this.orderPayee = orderPayee;
    }

    public String getOrderPayer() {
        return orderPayer;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderTitle() {
        return orderTitle;
    }
}
