package com.welsalia.quicktransfer.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.google.gson.Gson;
import com.welsalia.quicktransfer.MainActivity;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.model.AccountDetail;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Starts MainActivity, logs a user of the stub server's merchant in and shows MainController. */
class HomeHarness {

    static final String MERCHANT = "800100200300";

    static MainActivity loginAs(String userId, String password) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseApp app = BaseApp.getInstance();
        Map<String, String> m = new HashMap<String, String>();
        m.put("systemType", "android");
        m.put("versionNo", CommUtils.getAppVersionName());
        m.put("systemVersion", Build.VERSION.RELEASE);
        m.put("screenWidth", String.valueOf(CommUtils.getScreenWidth(app)));
        m.put("screenHeigth", String.valueOf(CommUtils.getScreenHeight(app)));
        m.put("clientId", CommUtils.getUniqueDeviceId(app));
        m.put("password", CryptoUtils.md5Hex(password));
        m.put("userId", userId);
        m.put("merchantId", MERCHANT);
        Map<String, String> mp = new HashMap<String, String>();
        mp.put("encrytCode", SignUtils.encryptParams(m, 1));
        AccountDetail account = ServiceFactory.getUserService().login(new Gson().toJson(mp)).toBlocking().first();
        String key = CommUtils.getNormalKey();
        SPUtil.setValue("position", account.getOwnerPhone());
        SPUtil.setValue("authCode", CryptoUtils.encrypt3DES(account.getCardExpiry(), key));
        SPUtil.setValue("merchantId", CryptoUtils.encrypt3DES(MERCHANT, key));
        SPUtil.setValue("userId", userId);
        SPUtil.setValue("dkey", CryptoUtils.encrypt3DES(account.getCardNo(), key));
        SPUtil.setValue("merchantName", CryptoUtils.encrypt3DES(account.getBankAccount(), key));
        SPUtil.setValue("merchantType", account.getNote());
        SPUtil.setValue("positionType", "1".equals(account.getNote()) && "3".equals(account.getOwnerPhone()) ? 1 : 0);
        app.dkey = null;
        activity.router.setRoot(RouterTransaction.with(new MainController()).tag("Main"));
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network calls run on io threads). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, false);
    }

    /** Taps a view that CommUtils.isFastDoubleClick guards (it drops a tap within 1 s of the last one). */
    static void tap(android.view.View view) throws InterruptedException {
        Thread.sleep(1100);
        view.performClick();
        idle();
    }

    static Controller top(MainActivity activity) {
        int size = activity.router.getBackstackSize();
        return size == 0 ? null : activity.router.getBackstack().get(size - 1).controller();
    }
}
