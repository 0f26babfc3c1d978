package com.welsalia.quicktransfer.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.google.gson.JsonObject;
import com.welsalia.quicktransfer.AppHarness;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.LoginController;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.SetController;
import com.welsalia.quicktransfer.model.AccountDetail;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.DbManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Starts the app from MainActivity against the stub server, logs in and opens Settings as a user does. */
final class SettingsHarness {

    static final String MERCHANT = "800100200300";

    private SettingsHarness() {
    }

    /** Starts MainActivity as the launcher does; the login page follows the splash page. */
    static Activity startAtLogin() {
        AppHarness app = AppHarness.launch();
        app.waitForTop(LoginController.class);
        return app.activity;
    }

    /**
     * Starts MainActivity and logs in on the login page. The user's row on this device is made
     * first with the gesture switch given ("1" on, "2" off), so login goes on to the main page.
     */
    static Activity login(String userId, String password, String gestureSwitch) throws Exception {
        setStatic(DbManager.class, "instance", null);
        AccountDetail row = new AccountDetail();
        row.setHolderName(CryptoUtils.encrypt3DES(MERCHANT, CommUtils.getNormalKey()));
        row.setBankName(userId);
        row.setOpenDate(gestureSwitch);
        row.setStatus("1".equals(gestureSwitch) ? "01258" : null);
        row.setLastUpdate("1");
        DbManager.getInstance().getDaoSession().getUserInfoDao().insert(row);

        AppHarness app = AppHarness.launch();
        app.login(userId, password);
        idle();
        return app.activity;
    }

    /** Logs in as the administrator, gesture off, and opens More, then Settings. */
    static Activity openSettings() throws Exception {
        return openSettings("2");
    }

    /** Logs in as the administrator with this gesture switch and opens More, then Settings. */
    static Activity openSettings(String gestureSwitch) throws Exception {
        Activity activity = login("admin", "admin123", gestureSwitch);
        waitForTop(activity, MainController.class);
        // the update prompt that login shows is closed, as a user closes it
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        click(activity, R.id.linear_seting);
        click(activity, R.id.set);
        waitForTop(activity, SetController.class);
        // Settings sends the push setting as it opens; a user waits for the page to settle
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BaseApp.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
            }
        });
        idle();
        return activity;
    }

    /** The stub server's data of this user. */
    static JsonObject serverUser(String userId) throws Exception {
        return StubServer.shared().data.user(MERCHANT, userId);
    }

    static Router router(Activity activity) throws Exception {
        return (Router) field(activity, "router");
    }

    static Toolbar toolbar(Activity activity) throws Exception {
        return (Toolbar) field(activity, "toolbar");
    }

    static Controller top(Activity activity) throws Exception {
        List<RouterTransaction> backstack = router(activity).getBackstack();
        return backstack.isEmpty() ? null : backstack.get(backstack.size() - 1).controller();
    }

    /** Waits until the top page is this controller, e.g. SetController.class. */
    static Controller waitForTop(final Activity activity, final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return type.isInstance(top(activity));
            }
        });
        return top(activity);
    }

    /** The showing dialog that holds this view (another, such as the update prompt, may show over it). */
    static Dialog dialog(final int viewId) {
        final Dialog[] found = new Dialog[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                        found[0] = dialog;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Clicks the view (a click as the user makes it: the fast-click guard is reset first). */
    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + activity.getResources().getResourceEntryName(id), view != null);
        click(view);
    }

    static void click(View view) {
        AppHarness.allowClick();
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the main looper run (server calls answer on io threads) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
                idle();
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getField(name);
        return field.get(target);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
