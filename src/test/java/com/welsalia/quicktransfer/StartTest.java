/*
 * Runs the start, login, gesture, lock and remembered-account flows from MainActivity under
 * Robolectric, each test launching through AppHarness against the shared stub server. Tests that
 * change server data restore it in finally, so later tests see the same users. The helpers at the
 * end build the common starting states: the administrator remembered, two users remembered, or the
 * unlock page after a login.
 */
package com.welsalia.quicktransfer;

import static com.welsalia.quicktransfer.AppHarness.ADMIN;
import static com.welsalia.quicktransfer.AppHarness.ADMIN_PASSWORD;
import static com.welsalia.quicktransfer.AppHarness.MERCHANT;
import static com.welsalia.quicktransfer.AppHarness.PATTERN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.greendao.UserInfoDao;
import com.welsalia.quicktransfer.controllers.CreateGesturePasswordContrller;
import com.welsalia.quicktransfer.controllers.LoginController;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.UnlockGesturePasswordContrller;
import com.welsalia.quicktransfer.model.AccountDetail;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.DbManager;
import com.welsalia.quicktransfer.util.MessageHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1, J2, J4, J5 and J35 from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Goes down the left column, then along the bottom row and up to 5; no step skips a cell, so
     * exactly these six cells are drawn, none in PATTERN's order.
     */
    private static final String WRONG_PATTERN = "036785";

    /**
     * Reads a string resource, so the expected texts follow the app's strings.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void theFirstStartReachesLogin() {
        AppHarness app = AppHarness.launch();

        assertTrue(app.top() instanceof LoginController);
    }

    @Test
    public void theUserLogsInCreatesTheGestureAndReachesMain() {
        AppHarness app = AppHarness.launch();

        MainController main = app.loginToMain();

        AccountDetail account = DbManager.getInstance().getCurrentUserInfo();
        // The created gesture is stored in the account's status field in the digit form of
        // PatternUtils.
        assertEquals(PATTERN, account.getStatus());
        assertEquals("1", account.getOpenDate());
        // Main opens on its first page.
        assertEquals(0, main.vp2.getCurrentItem());
        assertTrue(SPUtil.getBooleanValue("isInLogin"));
    }

    @Test
    public void aWrongPasswordShowsTheAttemptsLeft() {
        // The counter starts at zero so the count after three failures is known.
        AppHarness.server().data.user(MERCHANT, ADMIN).addProperty("wrongPasswords", 0);
        AppHarness app = AppHarness.launch();
        try {
            for (int i = 1; i <= 3; i++) {
                app.login(ADMIN, "wrong" + i);
                // Each attempt waits for the password field to be cleared and a toast to appear
                // before the next login.
                app.waitFor(() -> ((EditText) app.view(R.id.edt_login_pwd)).length() == 0
                        && ShadowToast.getLatestToast() != null);
            }

            // After the third wrong password the toast carries 3 between its message parts.
            assertEquals(text(R.string.login_pwd_error_des1) + text(R.string.login_pwd_error_des2) + 3
                    + text(R.string.login_pwd_error_des3), ShadowToast.getTextOfLatestToast());
            assertTrue(app.top() instanceof LoginController);
        } finally {
            // The stub server is shared across tests, so the counter is reset for the ones that
            // follow.
            AppHarness.server().data.user(MERCHANT, ADMIN).addProperty("wrongPasswords", 0);
        }
    }

    @Test
    public void anEmptyFieldKeepsTheLoginButtonDisabled() {
        AppHarness app = AppHarness.launch();
        Button login = app.view(R.id.btn_login_login);

        // The button stays disabled until all three fields are filled, and clearing one disables
        // it again.
        app.type(R.id.edt_login_merchant_no, MERCHANT);
        app.type(R.id.edt_login_user_name, ADMIN);
        assertFalse(login.isEnabled());
        app.type(R.id.edt_login_pwd, ADMIN_PASSWORD);
        assertTrue(login.isEnabled());
        app.type(R.id.edt_login_user_name, "");
        assertFalse(login.isEnabled());
    }

    @Test
    public void theRightPatternUnlocksToMainAndAWrongOneCountsDown() {
        AppHarness app = reopenedAfterLogin();
        app.drawPattern(R.id.gesturepwd_unlock_lockview, WRONG_PATTERN);
        // After one wrong gesture the page shows 4 between the wrong-gesture and count texts.
        assertEquals(text(R.string.lockscreen_pwd_wrong) + " 4 " + text(R.string.lockscreen_number),
                ((TextView) app.view(R.id.gesturepwd_unlock_text)).getText().toString());
        app.drawPattern(R.id.gesturepwd_unlock_lockview, PATTERN);

        app.waitForTop(MainController.class);
    }

    @Test
    public void fiveMinutesInTheBackgroundLockTheApp() {
        AppHarness app = AppHarness.launch();
        app.loginToMain();
        // A cached process makes the app read as being in the background when it stops.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.activity.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        app.controller.pause().stop();
        assertFalse(SPUtil.getBooleanValue("isActive"));
        // six minutes pass in the background
        SPUtil.setValue("backrun", SPUtil.getLongValue("backrun") - 6 * 60 * 1000);
        // Coming back after that interval shows the unlock page instead of Main.
        app.controller.restart().resume();

        app.waitForTop(UnlockGesturePasswordContrller.class);
    }

    @Test
    public void logOutFromTheMoreTabReturnsToLoginWithTheRememberedAccount() {
        AppHarness app = AppHarness.launch();
        app.waitForTop(LoginController.class);
        ((CheckBox) app.view(R.id.cb_login_history)).setChecked(true);
        app.loginToMain();

        app.view(R.id.linear_seting).performClick();
        app.waitFor(() -> app.view(R.id.btn_seting_exit) != null);
        app.view(R.id.btn_seting_exit).performClick();
        // Confirms the exit in the dialog that the button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.app_sure).performClick();

        app.waitForTop(LoginController.class);
        assertFalse(SPUtil.getBooleanValue("isInLogin"));
        // Logout ends the server session kept under merchant|user.
        assertNull(AppHarness.server().sessions.get(MERCHANT + "|" + ADMIN));
        // The remembered merchant number comes back masked, while the user name is shown as
        // entered.
        assertTrue(((TextView) app.view(R.id.edt_login_merchant_no)).getText().toString().contains("****"));
        assertEquals(ADMIN, ((TextView) app.view(R.id.edt_login_user_name)).getText().toString());
    }

    @Test
    public void deletingARememberedUserKeepsItsMerchant() {
        AppHarness app = rememberAdminThenSales();

        app.click(app.view(R.id.iv_login_user_more));
        // The user popup's list; the later login, sales01, is listed first.
        ListView list = (ListView) shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView();
        app.waitFor(() -> list.getChildCount() == 2);
        assertEquals("sales01", ((TextView) list.getChildAt(0).findViewById(R.id.tv_commauto_name)).getText().toString());
        // Deletes sales01 from the remembered users.
        app.click(list.getChildAt(0).findViewById(R.id.iv_commauto_cancel));

        AutoCompleteTextView merchants = app.view(R.id.edt_login_merchant_no);
        app.click(app.view(R.id.iv_login_merchant_more));
        app.waitFor(() -> merchants.getAdapter().getCount() > 0);
        // The merchant is still listed once, since the administrator's row keeps it.
        assertEquals(1, merchants.getAdapter().getCount());
        AutoCompleteTextView users = app.view(R.id.edt_login_user_name);
        app.click(app.view(R.id.iv_login_user_more));
        app.waitFor(() -> users.getAdapter().getCount() > 0);
        assertEquals(1, users.getAdapter().getCount());
        // The remaining user's name is read from getBankName.
        assertEquals(ADMIN, ((AccountDetail) users.getAdapter().getItem(0)).getBankName());
    }

    @Test
    public void anActivityStartedAnewShowsItsOwnLoadingDialog() {
        AppHarness first = AppHarness.launch();
        // A loading dialog for the first activity, which is then destroyed.
        MessageHelper.getInstance().showLoading(first.activity, "1");
        first.controller.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        MessageHelper.getInstance().showLoading(second, "2");
        // The second dialog must belong to the new activity, not reuse one bound to the destroyed
        // one.
        assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void theUnlockScreenIsKeptFromScreenCapture() {
        AppHarness app = reopenedAfterLogin();
        // FLAG_SECURE set on the window means the unlock page is kept out of screenshots and
        // screen recording.
        assertTrue((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void aReturningUserWithNoPositionLogsIn() {
        AppHarness app = reopenedAfterLogin();
        // Leaves the unlock page for the login screen.
        app.click(app.view(R.id.gesturepwd_others_login));
        // The server's user record loses its position field for this login only.
        AppHarness.server().data.user(MERCHANT, ADMIN).remove("position");
        try {
            app.login(ADMIN, ADMIN_PASSWORD);
            app.waitForTop(MainController.class);
        } finally {
            AppHarness.server().data.user(MERCHANT, ADMIN).addProperty("position", "0");
        }
    }

    @Test
    public void deletingARememberedMerchantThenAUserKeepsTheLists() {
        AppHarness app = rememberAdminThenSales();
        AutoCompleteTextView merchants = app.view(R.id.edt_login_merchant_no);
        app.click(app.view(R.id.iv_login_merchant_more));
        ListView list = (ListView) shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView();
        // Both remembered users share MERCHANT, so the merchant list has one row.
        app.waitFor(() -> list.getChildCount() == 1);
        app.click(list.getChildAt(0).findViewById(R.id.iv_commauto_cancel));
        // the merchant stays remembered by the administrator's row, and its list says so
        app.waitFor(() -> merchants.getAdapter().getCount() == DbManager.queryAllUserInfo(app.activity).size());
        assertEquals(1, merchants.getAdapter().getCount());

        app.click(app.view(R.id.iv_login_user_more));
        ListView users = (ListView) shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView();
        app.waitFor(() -> users.getChildCount() == 2);
        // Deleting a user after the merchant leaves the app on the login screen.
        app.click(users.getChildAt(0).findViewById(R.id.iv_commauto_cancel));
        assertTrue(app.top() instanceof LoginController);
    }

    /** The administrator logged in with "remember" ticked, at the gesture creation page. */
    private static AppHarness rememberAdmin() {
        AppHarness first = AppHarness.launch();
        first.waitForTop(LoginController.class);
        ((CheckBox) first.view(R.id.cb_login_history)).setChecked(true);
        first.login(ADMIN, ADMIN_PASSWORD);
        first.waitForTop(CreateGesturePasswordContrller.class);
        return first;
    }

    /** The administrator, then sales01, logged in with "remember" ticked; the app opened again at login. */
    private static AppHarness rememberAdminThenSales() {
        // restart keeps the database, so the administrator stays remembered when sales01 logs in.
        AppHarness second = rememberAdmin().restart();
        second.login("sales01", "sales123");
        second.waitForTop(CreateGesturePasswordContrller.class);
        AppHarness app = second.restart();
        app.waitForTop(LoginController.class);
        return app;
    }

    @Test
    public void deletingARememberedMerchantHidesItsOwnRow() {
        AppHarness first = rememberAdmin();
        // a merchant remembered from an earlier login, older than this one
        UserInfoDao users = DbManager.getInstance().getDaoSession().getUserInfoDao();
        // A copy of the stored row: a null id makes insert add a new row, and the merchant number
        // is stored encrypted in the holder name.
        AccountDetail other = users.loadAll().get(0);
        other.setAccountId(null);
        other.setHolderName(CryptoUtils.encrypt3DES("800100200399", CommUtils.getNormalKey()));
        // One less than the original, to make the copy the older login as the comment above says.
        other.setBalance(other.getBalance() - 1);
        users.insert(other);
        AppHarness app = first.restart();
        app.waitForTop(LoginController.class);

        app.click(app.view(R.id.iv_login_merchant_more));
        ListView list = (ListView) shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView();
        app.waitFor(() -> list.getChildCount() == 2);
        // performClick is used directly rather than click, so the looper does not run before the
        // first check; allowClick still resets the fast-tap guard.
        AppHarness.allowClick();
        list.getChildAt(0).findViewById(R.id.iv_commauto_cancel).performClick();

        assertEquals(View.GONE, list.getChildAt(0).getVisibility()); // the tapped row hides at once
        // Once the deletion is applied, one merchant is left, and its row is shown.
        app.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getChildAt(0).getVisibility()); // the other merchant's row stays
    }

    /** The administrator logged in and the app opened again: the unlock page. */
    private static AppHarness reopenedAfterLogin() {
        AppHarness app = AppHarness.launch();
        app.loginToMain();
        // restart keeps the stored gesture, so the app opens on the unlock page.
        app = app.restart();
        app.waitForTop(UnlockGesturePasswordContrller.class);
        return app;
    }
}
