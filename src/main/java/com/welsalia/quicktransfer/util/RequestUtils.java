package com.welsalia.quicktransfer.util;

import java.util.Map;

/**
 * 请求数据：与SignUtils.sign相同的签名加密
 */
public class RequestUtils {

    public static String buildReqData(Map<String, String> params, int type) {
        return SignUtils.sign(params, type);
    }

    public static String buildRequestJson(Map<String, String> params, int type) {
        return SignUtils.sign(params, type);
    }

    public static boolean isEmpty(String str) {
        return SignUtils.isEmpty(str);
    }
}
