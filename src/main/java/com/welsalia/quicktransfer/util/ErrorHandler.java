/*
 * Routes every decryption failure to SslUtils.redirectToLogin.
 */
package com.welsalia.quicktransfer.util;

/**
 * 解密失败：本地保存的会话或响应密钥已失效，回到登录页
 */
public class ErrorHandler {

    public static void handleDecryptError() {
        SslUtils.redirectToLogin();
    }
}
