/*
 * List of OrderInfo on ResultCode; getOrders returns the stored list itself, null if never filled.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import java.util.List;

public class OrderListResult extends ResultCode {

    private List<OrderInfo> orders;

    public List<OrderInfo> getOrders() {
        return orders;
    }
}
