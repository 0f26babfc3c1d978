/*
 * Salesperson record on ResultCode and the element of ItemListResult; all fields are strings, and
 * only phone has a setter, so the others are read-only through shown methods.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;

public class SalesmanInfo extends ResultCode {

    private String address;
    private String email;
    private String phone;
    private String userId;
    private String userName;

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
