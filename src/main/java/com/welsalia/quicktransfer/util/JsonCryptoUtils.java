/*
 * Base64-encodes the raw bytes, then passes the text and key to CryptoUtils.decrypt3DES.
 */
package com.welsalia.quicktransfer.util;

/**
 * 登录前的响应（encrytCode）用getJsonK()做3DES解密
 */
public class JsonCryptoUtils {

    public static String decrypt(byte[] data, String key) {
        return CryptoUtils.decrypt3DES(Base64Util.encode(data), key);
    }
}
