/*
 * Read-only contact strings on ResultCode; because phone is a String, a leading "+" or leading
 * zeros are kept.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;

public class ContactInfo extends ResultCode {

    private String email;
    private String name;
    private String phone;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
