/*
 * Checks that the dashboard avatar opens the profile page and that the profile shows the stub
 * server's record for the administrator. The test logs in through SettingsHarness, clicks the
 * avatar and waits for PersonalInfoController. It then polls until the user name view is filled,
 * since the fields arrive from a server answer, and compares each field with a fixed value, a
 * string resource or the server's own data.
 */
package com.welsalia.quicktransfer.settings;

import static com.welsalia.quicktransfer.settings.SettingsHarness.click;
import static com.welsalia.quicktransfer.settings.SettingsHarness.waitFor;
import static com.welsalia.quicktransfer.settings.SettingsHarness.waitForTop;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.PersonalInfoController;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J27: the dashboard's avatar opens the user's profile as the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theAvatarOpensTheProfileFromTheServer() throws Exception {
        // "2" makes the device row with the gesture switch off, so login goes on to the main page
        // without an unlock step.
        final Activity activity = SettingsHarness.login("admin", "admin123", "2");
        waitForTop(activity, MainController.class);

        click(activity, R.id.iv_index_user_ic);
        waitForTop(activity, PersonalInfoController.class);
        // The fields fill after the server answers; waiting for a non-empty user name keeps the
        // assertions from reading empty views.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(activity, R.id.txt_userName).length() > 0;
            }
        });

        assertEquals("admin", text(activity, R.id.txt_userName));
        assertEquals(activity.getString(R.string.administrator), text(activity, R.id.txt_position));
        // The mobile number is expected masked, with the middle four digits shown as stars.
        assertEquals("138****8000", text(activity, R.id.txt_mobile));
        assertEquals(activity.getString(R.string.user_info_normal), text(activity, R.id.txt_status));
        // The login count is read from the stub server's record rather than fixed, so the check
        // holds whatever count the server has reached by this login.
        assertEquals(SettingsHarness.serverUser("admin").get("loginCount").getAsString(), text(activity, R.id.txt_loginCount));
        assertEquals("127.0.0.1", text(activity, R.id.txt_loginIp));
    }
}
