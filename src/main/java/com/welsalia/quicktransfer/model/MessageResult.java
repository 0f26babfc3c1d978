/*
 * Server reply that adds a readable text content to the ResultCode fields.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;

public class MessageResult extends ResultCode {

    private String content;

    public String getContent() {
        return content;
    }
}
