/*
 * Helpers for request signing and string checks. sign chooses its key by type, copies the
 * parameters into a name-sorted TreeMap, and adds a "sign" entry to that map. It then encrypts the
 * map's JSON with the same key.
 */
package com.welsalia.quicktransfer.util;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按名排序后以HmacMD5签名（sign），连同参数转成JSON，再用3DES加密。
 * type 1（登录前）用getJsonK()，type 0 用登录返回的dkey。
 */
public class SignUtils {

    public static String sign(Map<String, String> params, int type) {
        String key = type == 1 ? CommUtils.getJsonK() : BaseApp.getInstance().getDkey();
        // The TreeMap sorts entries by name, so the signature and the JSON do not depend on the
        // caller's map order.
        TreeMap<String, String> paramTree = new TreeMap<String, String>(params);
        try {
            paramTree.put("sign", CommUtils.signParams(paramTree, key));
        } catch (IOException e) {
            CommUtils.logException(e);
        }
        return CryptoUtils.encrypt3DES(new Gson().toJson(paramTree), key);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 商户号、用户名、订单号只允许字母、数字和 _ - . @
     */
    public static boolean hasIllegalChars(String str) {
        // Null and the empty string both pass; "a b" fails because of the space.
        return str != null && !str.matches("[A-Za-z0-9_.@\\-]*");
    }

    public static String formatOrderNo(String orderNo) {
        // Null becomes "", so callers can display the result directly.
        return orderNo == null ? "" : orderNo;
    }
}
