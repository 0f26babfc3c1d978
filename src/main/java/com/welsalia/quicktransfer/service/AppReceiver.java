/*
 * Receives JPush broadcasts and branches on the intent action; most actions are only logged, while
 * a tapped notification is turned into in-app navigation. For an opened notification, the "type"
 * and "id" in the JSON extras pick the destination. If the app is not in the foreground,
 * MainActivity is brought up first. When a Router from the current MainActivity exists, the push
 * data goes either to a new LoginController or, if the "isInLogin" preference is set, straight to
 * NavigationHelper.
 */
package com.welsalia.quicktransfer.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.MainActivity;
import com.welsalia.quicktransfer.controllers.LoginController;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.NavigationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AppReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";
    private String lastPushData;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras Bundle is read once and used by every branch except connection change, which
        // reads its value from the intent directly.
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            CommUtils.logWarn(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            CommUtils.logWarn(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            onPushMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            CommUtils.logWarn(TAG, "[MyReceiver] 接收到推送下来的通知");
            CommUtils.logWarn(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            CommUtils.logWarn(TAG, "[MyReceiver] 用户点击打开了通知");
            // EXTRA_EXTRA carries the custom payload as a JSON string, for example
            // {"type":"notice","id":"7"}, which gives type "notice" and id "7".
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            JSONObject json;
            String type = null,id = null;
            if (extras != null) {
                try {
                    json = new JSONObject(extras);
                    // optString returns "" when "id" is absent, but getString throws when "type"
                    // is absent. A payload without "type" therefore leaves type null, and the tap
                    // is ignored below.
                    id = json.optString("id");
                    type = json.getString("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            CommUtils.logWarn("xx","type= "+type+"    id= "+id);
            // Without a type there is no destination, so nothing is launched or stored.
            if(type == null){
                return;
            }
            // The Router comes from the activity held on the application object; it stays null
            // when no MainActivity is recorded there.
            MainActivity mainActivity = (MainActivity) BaseApp.getInstance().activity;
            Router router = mainActivity == null ? null : mainActivity.getRouter();
            if (!CommUtils.isAppInForeground()) {
                //应用不在前台时启动主界面
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // A receiver context has no activity task, so FLAG_ACTIVITY_NEW_TASK is required
                // to start MainActivity, which is addressed by class name.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.setComponent(new ComponentName(context.getPackageName(),"com.welsalia.quicktransfer.MainActivity"));
                context.startActivity(launchIntent);
            }
            // With no router, launching the main screen is the only effect; the push type and id
            // are dropped.
            if (router == null) { // 进程被杀后尚无界面: 只启动主界面
                return;
            }

            // When "isInLogin" is false, the push details are handed to LoginController in its
            // Bundle under "announceId", "pushType" and "isPush".
            if(!SPUtil.getBooleanValue("isInLogin")){
                Bundle todo = new Bundle();
                todo.putString("announceId", id);
                todo.putString("pushType",type);
                todo.putBoolean("isPush",true);
                router.pushController(RouterTransaction
                        .with(new LoginController(todo)));

            }else{
                // Otherwise the same three values are written to SPUtil preferences before
                // NavigationHelper navigates right away.
                SPUtil.setValue("isPush",true);
                SPUtil.setValue("pushType",type);
                SPUtil.setValue("announceId",id);
                NavigationHelper.navigate(router,type,id);
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            CommUtils.logWarn(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The connection state comes from a boolean extra and counts as false when the extra
            // is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            CommUtils.logWarn(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            CommUtils.logWarn(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void onPushMessage(Context context,Bundle bundle){

    }
}
