/*
 * Adds a single read-only downUrl string to ResultCode.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;

public class ItemDetail extends ResultCode {

    private String downUrl;

    public String getDownUrl() {
        return downUrl;
    }
}
