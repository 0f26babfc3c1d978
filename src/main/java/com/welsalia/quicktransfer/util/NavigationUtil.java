/*
 * Navigation and session helpers shared by controllers. Opening the collection page first requests
 * business configuration for the user's currency and caches the reply. Only then does it route to
 * QcodeGetMoneyController, so navigation waits for the network answer. The two logout methods
 * clear the same preference keys and BaseApp session fields, then either reset the router to the
 * login page or pop the current controller. isAppInForeground checks the running process list for
 * this package.
 */
package com.welsalia.quicktransfer.util;

import android.content.Context;
import android.os.Bundle;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.BundleBuilder;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.MainActivity;
import com.welsalia.quicktransfer.base.AuthParams;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.base.UserParams;
import com.welsalia.quicktransfer.controllers.LoginController;
import com.welsalia.quicktransfer.controllers.QcodeGetMoneyController;
import com.welsalia.quicktransfer.model.TerritoryMark;
import com.welsalia.quicktransfer.service.ServiceFactory;

import java.util.List;

public class NavigationUtil {

    /**
     * Opens the collection page as the new root of the router.
     */
    public static void openGetMoneyPage(final BaseController controller) {
        openGetMoneyPageWithFetch(controller, true);
    }

    /**
     * fetch 为 true 时收款页作为根页面打开，否则压入当前页面栈
     */
    public static void openGetMoneyPageWithFetch(final BaseController controller, final boolean fetch) {

        AuthParams authParams = new AuthParams();
        String currency;
        // Hashing merchant id and user id gives a per-user marker. A stored currency is reused
        // only when the saved marker matches, so a different user starts from CNY.
        String s = CryptoUtils.md5Hex(BaseApp.getInstance().getMerchantId() + "|" + BaseApp.getInstance().getCurrentUserId());

        if (SPUtil.getStringValue("userCurr").equals(s)) {
            currency = SPUtil.getStringValue("curr");
        } else {
            currency = "CNY|人民币";
            SPUtil.setValue("userCurr", s);
            SPUtil.setValue("curr", "CNY|人民币");
        }
        // The stored value has the form "code|name"; splitting "CNY|人民币" gives "CNY", the currency
        // code sent in the request.
        String id = currency.split("\\|")[0];
        authParams.put("currencyCode", id);

        String params = SignUtils.sign(authParams, 0);
        UserParams userParams = new UserParams();
        userParams.put("reqData", params);
        ServiceFactory.getUserService().getBizConfig(userParams)//
            .subscribeOn(Schedulers.io()).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                TerritoryMark territoryMark = (TerritoryMark) o;
                SPUtil.setObject("territoryMark", territoryMark);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver() {
            @Override
            public void onSuccess(ResultCode resultCode) {
                TerritoryMark territoryMark = (TerritoryMark) resultCode;
                navigateToGetMoney(territoryMark);
            }

            @Override
            public boolean isNeedDialog() {
                return true;
            }

            public void navigateToGetMoney(TerritoryMark territoryMark) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("territoryMark", territoryMark);
                // With fetch true the page replaces the whole back stack; otherwise it is pushed
                // over the current page. Both branches use the tag "GetMoney".
                if (fetch) {
                    controller.getRouter().setRoot(RouterTransaction.with(new QcodeGetMoneyController(bundle)).tag("GetMoney"));
                } else {
                    controller.getRouter()
                        .pushController(RouterTransaction.with(new QcodeGetMoneyController(bundle)).tag("GetMoney"));
                }
            }
        });
    }

    /* 判断应用程序是否在前台 */
    public static boolean isAppInForeground() {
        android.app.ActivityManager am = (android.app.ActivityManager) BaseApp
            .getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = BaseApp.getInstance().getApplicationContext().getPackageName();
        List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = am
            .getRunningAppProcesses();

        // A null process list counts as background. Otherwise a process must match the package
        // name and report foreground importance.
        if (appProcesses != null) {
            // The name of the process that this object is associated with.
            // The importance of the process, where lower values are more important.
            for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // The name of the process that this object is associated with.
                if (appProcess.processName.equals(packageName)
                    && appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    /**
     * @param activity 登陆
     */
    public static void logoutToLogin(final MainActivity activity) {
        // This method and logoutAndPopController remove the same set of keys and clear the same
        // fields; keep both in step when adding session state.
        SPUtil.remove("authCode");
        SPUtil.remove("merchantId");
        SPUtil.remove("userId");
        SPUtil.remove("isGesture");
        SPUtil.remove("showPaint");
        SPUtil.remove("dkey");
        BaseApp.getInstance().dkey = null;
        BaseApp.getInstance().userId = null;
        BaseApp.getInstance().DEmerchantId = null;
        BaseApp.getInstance().merchantId = null;
        BaseApp.getInstance().DEAuthCode = null;
        SPUtil.remove("end");
        SPUtil.remove("start");
        // isInLogin is set to false both in preferences and on BaseApp, so stored and in-memory
        // state agree.
        SPUtil.setValue("isInLogin", false);
        SPUtil.remove("territoryMark");
        BaseApp.getInstance().isInlogin = false;

        Bundle lbundle = new BundleBuilder(new Bundle()).putBoolean("noUpdateVersion",
            true).putBoolean("isFromeLogin", true).build();
        // setRoot drops the back stack and opens LoginController with noUpdateVersion and
        // isFromeLogin set to true.
        activity.router.setRoot(RouterTransaction.with(new LoginController(lbundle)));

    }



    /**
     * @param activity 退出登陆，并且退出当前界面
     */
    public static void logoutAndPopController(final MainActivity activity) {
        SPUtil.remove("authCode");
        SPUtil.remove("merchantId");
        SPUtil.remove("userId");
        SPUtil.remove("isGesture");
        SPUtil.remove("showPaint");
        SPUtil.remove("dkey");
        BaseApp.getInstance().dkey = null;
        BaseApp.getInstance().userId = null;
        BaseApp.getInstance().DEmerchantId = null;
        BaseApp.getInstance().merchantId = null;
        BaseApp.getInstance().DEAuthCode = null;
        SPUtil.remove("end");
        SPUtil.remove("start");
        SPUtil.setValue("isInLogin", false);
        SPUtil.remove("territoryMark");
        BaseApp.getInstance().isInlogin = false;
        Bundle lbundle = new BundleBuilder(new Bundle()).putBoolean("noUpdateVersion",
            true).putBoolean("isFromeLogin", true).build();
        // Unlike logoutToLogin, this keeps the rest of the stack and only removes the top
        // controller.
        activity.router.popCurrentController();
    }

}
