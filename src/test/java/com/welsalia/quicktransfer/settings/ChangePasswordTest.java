/*
 * Robolectric tests of the change-password page, reached from settings through SettingsHarness.
 * page() opens the page and stores the activity that requestCode and error read, so every test
 * calls it first. The success test checks the server user's new password and restores it in
 * finally. The refusal tests check the shown error and that the server's password is unchanged.
 * The last test checks that the stored "Password" preference is not the plain login password.
 */
package com.welsalia.quicktransfer.settings;

import static com.welsalia.quicktransfer.settings.SettingsHarness.click;
import static com.welsalia.quicktransfer.settings.SettingsHarness.serverUser;
import static com.welsalia.quicktransfer.settings.SettingsHarness.type;
import static com.welsalia.quicktransfer.settings.SettingsHarness.waitFor;
import static com.welsalia.quicktransfer.settings.SettingsHarness.waitForTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.ChangePasswordController;
import com.welsalia.quicktransfer.controllers.LoginController;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.UsersArea;

/** J26: the login password changes with the code the server sends to the user's phone. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private Activity activity;

    private View page() throws Exception {
        activity = SettingsHarness.openSettings();
        click(activity, R.id.update_password);
        return waitForTop(activity, ChangePasswordController.class).getView();
    }

    /** Asks for a code and waits until the server has sent it; returns it. */
    private String requestCode() throws Exception {
        // The server's previous code is removed so the wait ends only on a newly sent one.
        serverUser("admin").remove("verifyCode");
        click(activity, R.id.btn_verifyCode);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return UsersArea.sentCode(StubServer.shared(), "13800138000") != null;
            }
        });
        return UsersArea.sentCode(StubServer.shared(), "13800138000");
    }

    private String error() {
        TextView error = (TextView) activity.findViewById(R.id.error_reminder);
        // A hidden error reads as "", so assertions compare against the empty string when nothing
        // is shown.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
    }

    @Test
    public void thePasswordChangesWithTheCodeSent() throws Exception {
        View page = page();
        try {
            type(page, R.id.oldPwd, "admin123");
            type(page, R.id.newPwd, "tea-house-9");
            type(page, R.id.verifyCode, requestCode());
            click(activity, R.id.sure_change);

            // A successful change returns the app to the login page.
            waitForTop(activity, LoginController.class);
            assertEquals("tea-house-9", serverUser("admin").get("password").getAsString());
        } finally {
            // Restored even on failure, because other tests log in with admin123 on the same
            // server.
            serverUser("admin").addProperty("password", "admin123");
        }
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        View page = page();
        type(page, R.id.oldPwd, "admin124");
        type(page, R.id.newPwd, "tea-house-9");
        // No code was requested; the old-password error is asserted right after the click, without
        // waiting.
        type(page, R.id.verifyCode, "123456");

        click(activity, R.id.sure_change);

        assertEquals(activity.getString(R.string.Incorrect_old_password), error());
        assertEquals("admin123", serverUser("admin").get("password").getAsString());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        View page = page();
        String code = requestCode();
        type(page, R.id.oldPwd, "admin123");
        type(page, R.id.newPwd, "tea-house-9");
        // Picks whichever of two codes differs from the one sent, so the code is wrong in every
        // case.
        type(page, R.id.verifyCode, code.equals("111111") ? "222222" : "111111");

        click(activity, R.id.sure_change);

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.code_unlike).equals(error());
            }
        });
        assertEquals("admin123", serverUser("admin").get("password").getAsString());
    }

    @Test
    public void theLoginPasswordIsNotKeptInPlainText() throws Exception {
        page();
        // Only checks that the stored value differs from the plain password.
        assertNotEquals("admin123", SPUtil.getStringValue("Password"));
    }
}
