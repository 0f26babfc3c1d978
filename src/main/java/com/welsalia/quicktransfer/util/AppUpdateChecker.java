package com.welsalia.quicktransfer.util;

/**
 * 检查新版本 (登录页与设置页调用).
 * Minimal for the start task: login only needs the call to exist; the check itself
 * (checkClientVersion, the download dialog) comes with the settings task.
 */
public class AppUpdateChecker {

    public void checkUpdate(boolean showLatest) {
    }
}
