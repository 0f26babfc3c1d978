/*
 * Raw HashMap filled at construction with merchantId and userId from BaseApp, the same two entries
 * AuthParams holds, without authCode.
 */
package com.welsalia.quicktransfer.base;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;

import java.util.HashMap;

public class UserParams extends HashMap {
    public UserParams() {

        put("merchantId", BaseApp.getInstance().getDEmerchantId());
        put("userId", BaseApp.getInstance().getCurrentUserId());

    }
}
