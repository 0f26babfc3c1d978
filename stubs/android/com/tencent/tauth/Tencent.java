/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth.Tencent), which no registry serves.
 * Written from the app's calls. Sharing goes through the QQ app, and there is none on this
 * machine: each share answers the listener it is handed with onError ("QQ is not installed").
 * Since no QQ screen is ever started, no activity result belongs to this SDK.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private static final int ERROR_QQ_NOT_INSTALLED = -6; // this stand-in's own code

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context.getApplicationContext());
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled("shareToQQ", listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled("shareToQzone", listener);
    }

    /** Returns whether the result was one of this SDK's; none is, as it starts no QQ screen. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void notInstalled(String request, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed",
                    request + " for app " + appId + " in " + context.getPackageName()));
        }
    }
}
