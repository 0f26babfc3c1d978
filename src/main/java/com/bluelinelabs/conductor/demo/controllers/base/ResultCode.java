/*
 * Serializable holder for the server's response status; RxObserver treats "0" as success and any
 * other value as an error code.
 */
package com.bluelinelabs.conductor.demo.controllers.base;

import java.io.Serializable;

/**
 * 从服务端取得的数据结构
 */
public class ResultCode implements  Serializable{
    String responseStatus;

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }
}
