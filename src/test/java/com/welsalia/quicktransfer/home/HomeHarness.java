package com.welsalia.quicktransfer.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bluelinelabs.conductor.Controller;
import com.welsalia.quicktransfer.AppHarness;
import com.welsalia.quicktransfer.MainActivity;

import java.util.concurrent.Callable;


/** Starts MainActivity and logs a user of the stub server's merchant in on the login screen (AppHarness). */
class HomeHarness {

    static MainActivity loginAs(String userId, String password) {
        AppHarness app = AppHarness.launch();
        app.loginToMain(userId, password);
        return app.activity;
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
        AppHarness.allowClick();
        view.performClick();
        idle();
    }

    static Controller top(MainActivity activity) {
        int size = activity.router.getBackstackSize();
        return size == 0 ? null : activity.router.getBackstack().get(size - 1).controller();
    }
}
