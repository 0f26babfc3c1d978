/*
 * Single activity that hosts every screen through a Conductor router: it starts at a splash
 * controller and, when the app returns after time away, swaps the root to gesture unlock or login.
 * When a logged-in session leaves the foreground in onStop, or the screen turns off, the code
 * clears an isActive flag and stamps a backrun time in SPUtil. onResume then runs checkLoginState,
 * which reads those values to decide where to go. The activity also starts the push and statistics
 * SDKs, forwards permission and activity results, runs logout with a server call, and hides the
 * keyboard when a tap lands outside the focused text field.
 */
package com.welsalia.quicktransfer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.orhanobut.logger.Logger;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.BundleBuilder;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.base.AuthParams;
import com.welsalia.quicktransfer.controllers.LoginController;
import com.welsalia.quicktransfer.controllers.QcodeGetMoneyController;
import com.welsalia.quicktransfer.controllers.SplashController;
import com.welsalia.quicktransfer.controllers.UnlockGesturePasswordContrller;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.AppConstants;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.DbManager;
import com.welsalia.quicktransfer.util.ExitAppDialog;
import com.welsalia.quicktransfer.util.MessageHelper;
import com.welsalia.quicktransfer.util.NavigationUtil;
import com.welsalia.quicktransfer.util.SignUtils;
import com.hwangjr.rxbus.RxBus;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Set;

public class MainActivity extends AppCompatActivity {

    @BindView(R.id.controller_container)
    ViewGroup container;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Public so other code can reach it. It is assigned in onCreate after the views are bound, and
     * read by the toolbar listener, back handling and checkLoginState.
     */
    public Router router;
    /**
     * Kept so dismissLogoutDialog can close the dialog made by the latest showLogoutDialog call.
     */
    private ExitAppDialog confirmDialog;
    /**
     * Same object as this, passed where helpers and SDKs need an Activity or Context.
     */
    Activity activity;
    /**
     * Login state read from DbManager on each checkLoginState run; the value 1 is the one that
     * leads to the gesture unlock screen.
     */
    int gestureStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.main_contrell);
        activity = this;
        // The receiver is registered only when CommUtils.shouldRegisterScreenReceiver allows it,
        // and onDestroy asks the same question before unregistering, so the two stay paired.
        if (CommUtils.shouldRegisterScreenReceiver(activity)) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, filter);
        }
        JPushInterface.setDebugMode(AppConstants.isDebug);
        JPushInterface.init(this);
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 0);
        StatService.setDebugOn(AppConstants.isDebug);
        // Puts this activity on the BaseApp singleton so code outside it can reach it; onResume
        // restores the reference if it has been cleared.
        BaseApp.getInstance().activity = this;
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.drawable.back);
        // The listener uses router, which is only assigned further down; this works because it
        // runs on a later click. If the router has nothing left to pop, the activity finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!router.handleBack())
                    MainActivity.this.finish();
            }
        });
        // Must come after ButterKnife.bind, because container is filled there. attachRouter
        // restores saved controllers from savedInstanceState, so the splash root is set only on a
        // fresh start.
        router = Conductor.attachRouter(this, container, savedInstanceState);
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(new SplashController()).tag("splash"));
        }
        JPushInterface.setDebugMode(AppConstants.isDebug);
        // Registers the device id as the push alias; aliasCallback retries this when the result
        // code is 6002.
        JPushInterface.setAliasAndTags(getApplicationContext(), CommUtils.getUniqueDeviceId(activity), null, aliasCallback);

        if (!AppConstants.isDebug) {
            CommUtils.verifySignature(activity);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException; the
        // empty catch keeps that from breaking teardown.
        if (screenOffReceiver != null) {
            if (CommUtils.shouldRegisterScreenReceiver(activity)) {
                try {
                    this.unregisterReceiver(screenOffReceiver);
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        StatService.onPause(activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a logged-in session that has left the foreground clears isActive and stamps
        // backrun, so the next checkLoginState can measure how long the app was away.
        if (BaseApp.getInstance().isInlogin()) {
            if (!NavigationUtil.isAppInForeground()) {  //退到后台
                Logger.e("ACTION_SCREEN_OFF", "true");
                SPUtil.setValue("isActive", false);
                SPUtil.setValue("backrun", System.currentTimeMillis());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BaseApp.getInstance().activity == null) {
            BaseApp.getInstance().activity = this;
        }
        JPushInterface.onResume(this);
        StatService.onResume(activity);
        // Runs on every resume, including the first one after onCreate; the splash check inside
        // keeps it from acting during startup.
        checkLoginState();
    }

    /**
     * 锁屏
     **/

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (BaseApp.getInstance().isInlogin()) {
                    SPUtil.setValue("isActive", false);
                    SPUtil.setValue("backrun", System.currentTimeMillis());
                    Logger.e("ACTION_SCREEN_OFF", "true");
                }
            }
        }
    };


    /**
     * 提前判断是否登录超时或者进入手势密码页面
     */
    protected void checkLoginState() {
        // Acts only for a logged-in user while no controller tagged splash is present. It also
        // acts only once per away period, because isActive is set back to true straight away.
        if (BaseApp.getInstance().isInlogin() && router.getControllerWithTag("splash") == null) {
            if (!SPUtil.getBooleanValue("isActive")) {
                SPUtil.setValue("isActive", true);
                long curtime = System.currentTimeMillis();
                long backrun = SPUtil.getLongValue("backrun");
                gestureStatus = DbManager.getInstance().getLoginState();
                Bundle bundle = new BundleBuilder(new Bundle()).putBoolean("backRun", true).build();
                // With away = curtime - backrun, the unlock screen is shown when away is over
                // 300000 ms (5 minutes) and at most 172800000 ms (48 hours) and gestureStatus is
                // 1. For example, 600000 ms away with gesture lock on replaces the root with the
                // unlock screen and hides the toolbar; backRun true in the bundle marks the return
                // from background.
                if (backrun != 0 && (curtime - backrun) > 300000L && (curtime - backrun) <= 172800000L && gestureStatus == 1) { //进入手势密码页面
                    toolbar.setVisibility(View.GONE);
                    router.setRoot(RouterTransaction.with(new UnlockGesturePasswordContrller(bundle)));
                } else if (backrun != 0 && (curtime - backrun) > 300000L && gestureStatus != 1) { //未开启手势密码
                    AppConstants.isOfflineEnabled = false;
                    // A pending push (isPush) has its announceId and pushType passed to login, and
                    // then all three keys are removed so the same push is not handed over again.
                    if (SPUtil.getBooleanValue("isPush")) {
                        bundle.putString("announceId", SPUtil.getStringValue("announceId"));
                        bundle.putString("pushType", SPUtil.getStringValue("pushType"));
                        bundle.putBoolean("isPush", true);
                        router.setRoot(RouterTransaction.with(new LoginController(bundle)));
                        SPUtil.remove("isPush");
                        SPUtil.remove("pushType");
                        SPUtil.remove("announceId");
                    } else {
                        router.setRoot(RouterTransaction.with(new LoginController(bundle)));
                    }
                    SPUtil.setValue("isInLogin", false);
                    BaseApp.getInstance().isInlogin = false;
                } else {
                    // Reached when away is 5 minutes or less, or when gesture lock is on and away
                    // is over 48 hours; only the second case, for example 180000000 ms away,
                    // forces a login here.
                    if (backrun != 0 && (curtime - backrun) > 172800000L && gestureStatus == 1) { //超过帐号离线态最大允许的时间
                        AppConstants.isOfflineEnabled = false;
                        if (SPUtil.getBooleanValue("isPush")) {
                            bundle.putString("announceId", SPUtil.getStringValue("announceId"));
                            bundle.putString("pushType", SPUtil.getStringValue("pushType"));
                            bundle.putBoolean("isPush", true);
                            router.setRoot(RouterTransaction.with(new LoginController(bundle)));
                            SPUtil.remove("isPush");
                            SPUtil.remove("pushType");
                            SPUtil.remove("announceId");
                        } else {
                            router.setRoot(RouterTransaction.with(new LoginController(bundle)));
                        }
                        SPUtil.setValue("isInLogin", false);
                        BaseApp.getInstance().isInlogin = false;
                    }

                    // A backrun of 0 means no time was recorded, so every time check above is
                    // skipped; otherwise the stored time is removed on this path.
                    if (backrun != 0) {
                        SPUtil.remove("backrun");
                    }
                }
            }
        }
    }

    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                // On result code 6002, the alias registration is retried after 60000 ms (one
                // minute), but only if the network is up and the container exists to post on;
                // other codes are ignored. The retry uses the same callback, so each further 6002
                // schedules another attempt.
                case 6002:
                    if (CommUtils.isNetworkConnected(getApplicationContext()) && container != null) {
                        container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                JPushInterface.setAliasAndTags(getApplicationContext(), CommUtils.getUniqueDeviceId(activity), null, aliasCallback);
                            }
                        }, 1000 * 60);
                    }
                    break;
            }
        }
    };

    public Router getRouter() {
        return router;
    }

    @Override
    public void onBackPressed() {
        // With only the root screen left, the task moves to the back instead of finishing, so the
        // activity and its state stay alive.
        if (router.getBackstack().size() == 1) {
            moveTaskToBack(true);
        } else {
            router.handleBack();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case QcodeGetMoneyController.REQUEST_CODE_CAMERA:
                // An empty grantResults means the request was interrupted. Only a granted first
                // permission tells RxBus listeners to open the camera.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    RxBus.get().post("OpenCamera");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the Tencent SDK, which calls back a fresh ShareListener that
        // shows a success, failure or cancel toast.
        Tencent.onActivityResultData(requestCode, resultCode, data, new ShareListener());
    }

    class ShareListener implements IUiListener {
        @Override
        public void onError(UiError uiError) {
            MessageHelper.getInstance().showToast(MainActivity.this, R.string.ShareFailure);
        }

        @Override
        public void onComplete(Object response) {
            MessageHelper.getInstance().showToast(MainActivity.this, R.string.ShareSuccessfull);
        }

        @Override
        public void onCancel() {
            MessageHelper.getInstance().showToast(MainActivity.this, R.string.ShareCancle);
        }
    }

    public void showLogoutDialog() {
        // A new dialog is built on each call and replaces the stored one. The sure button logs out
        // and then closes the dialog; cancel only closes it.
        confirmDialog = new ExitAppDialog(activity, true);
        confirmDialog.showWithButtons("", "", getResources().getString(R.string.app_sure), getResources().getString(R.string.app_cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.app_sure:
                        logout();
                        confirmDialog.dismiss();
                        break;
                    case R.id.app_cancle:
                        confirmDialog.dismiss();
                        break;
                }
            }
        });
    }

    public void dismissLogoutDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    private void logout() {
        // Without a network the server call is skipped, and the user goes straight to the login
        // screen.
        if (!CommUtils.isNetworkAvailable(this)) {   //判断网络状态
            NavigationUtil.logoutToLogin(this);
            return;
        }
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        AuthParams authParams = new AuthParams();
        // merchantId and authCode are stored encrypted and are decrypted with
        // CommUtils.getNormalKey, while userId is used as stored. The signed data is sent with the
        // plain merchant id and user id.
        authParams.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        authParams.put("userId", userId);
        authParams.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        String data = SignUtils.sign(authParams, 0);
        String merchantIds = CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey());
        ServiceFactory.getAccountService().logout(data, merchantIds, userId)
                .compose(RxObserver.<ResultCode>applySchedulers())
                .subscribe(new RxObserver<ResultCode>() {
                    // Both outcomes end in logoutToLogin, so the local logout happens whether or
                    // not the server call succeeds.
                    @Override
                    public void onError(Throwable e) {
                        NavigationUtil.logoutToLogin(MainActivity.this);
                    }

                    @Override
                    public void onSuccess(ResultCode resultCode) {
                        NavigationUtil.logoutToLogin(MainActivity.this);
                    }
                });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on ACTION_DOWN and always passes the event on, so the keyboard is hidden
        // without using up the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                hideSoftKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds in the window.
     */
    private boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Example: an EditText at (100, 200) sized 300 by 50 spans x 100 to 400 and y 200 to
            // 250. A tap at (150, 220) returns false and one at (150, 300) returns true; because
            // the comparisons are strict, a tap exactly on an edge counts as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    private void hideSoftKeyboard(IBinder token) {
        // A null token, as when the focused view is not attached, is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
