/*
 * Order record on ResultCode carrying payer, time and status strings and two OrderEntry lists,
 * orderItems and refundItems. Every accessor is a getter that returns the stored value or list
 * itself, with no copying or parsing.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import java.util.List;

public class OrderDetail extends ResultCode {

    private String channel;
    private String finishTime;
    private String orderId;
    /**
     * Shares the OrderEntry type with refundItems; either list is null if never filled.
     */
    private List<OrderEntry> orderItems;
    private String orderStatus;
    private String orderTime;
    private String payerAccount;
    private String payerName;
    private List<OrderEntry> refundItems;

    public String getChannel() {
        return channel;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<OrderEntry> getOrderItems() {
        return orderItems;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPayerAccount() {
        return payerAccount;
    }

    public String getPayerName() {
        return payerName;
    }

    public List<OrderEntry> getRefundItems() {
        return refundItems;
    }

    /**
     * Static nested, so an entry needs no enclosing OrderDetail and can be created on its own.
     */
    public static class OrderEntry {

        private String productCode;
        private String productName;

        public String getProductCode() {
            return productCode;
        }

        public String getProductName() {
            return productName;
        }
    }
}
