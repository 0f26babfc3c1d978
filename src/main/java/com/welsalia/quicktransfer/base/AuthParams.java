/*
 * String map filled at construction with authCode, merchantId and userId, each read once from the
 * BaseApp singleton; later changes there are not reflected in an existing instance.
 */
package com.welsalia.quicktransfer.base;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;

import java.util.HashMap;

public class AuthParams extends HashMap<String, String> {
    public AuthParams() {
        put("authCode", BaseApp.getInstance().getDEAuthCode());
        put("merchantId", BaseApp.getInstance().getDEmerchantId());
        put("userId",BaseApp.getInstance().getCurrentUserId());
    }
}
