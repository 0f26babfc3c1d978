/*
 * Tests the gesture settings page: turning the trace and the gesture off and on, where each
 * gesture change needs the login password typed into a dialog. enterPassword finds the password
 * prompt through SettingsHarness.dialog, types into the prompt's own view tree and presses its OK
 * button. Results are read back from the local user row in DbManager (OpenDate for the gesture
 * switch, LastUpdate after the trace row) and from the stub server's user record for the count of
 * wrong passwords. The wrong-password test changes the shared server user, so it puts status and
 * count back in a finally block.
 */
package com.welsalia.quicktransfer.settings;

import static com.welsalia.quicktransfer.settings.SettingsHarness.click;
import static com.welsalia.quicktransfer.settings.SettingsHarness.dialog;
import static com.welsalia.quicktransfer.settings.SettingsHarness.router;
import static com.welsalia.quicktransfer.settings.SettingsHarness.serverUser;
import static com.welsalia.quicktransfer.settings.SettingsHarness.type;
import static com.welsalia.quicktransfer.settings.SettingsHarness.waitFor;
import static com.welsalia.quicktransfer.settings.SettingsHarness.waitForTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.widget.TextView;

import com.welsalia.quicktransfer.AppHarness;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.CreateGesturePasswordContrller;
import com.welsalia.quicktransfer.controllers.LoginController;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.SafeManageController;
import com.welsalia.quicktransfer.controllers.SetController;
import com.welsalia.quicktransfer.controllers.UnlockGesturePasswordContrller;
import com.welsalia.quicktransfer.util.DbManager;

import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** J6: the gesture switch, the trace and a new gesture, each behind the login password. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    private void enterPassword(String password) {
        Dialog prompt = dialog(R.id.edt_login_pwd_dialog2);
        // The field is looked up in the dialog's decor view because it belongs to the dialog's
        // window, not to the activity's views.
        type(prompt.getWindow().getDecorView(), R.id.edt_login_pwd_dialog2, password);
        click(prompt.findViewById(R.id.btn_validate_ok2));
    }

    @Test
    public void theGestureIsTurnedOffAndSetAgainWithTheLoginPassword() throws Exception {
        // Gesture on ("1") stores the pattern "01258" on the device row; the unlock test draws
        // that same pattern.
        final Activity activity = SettingsHarness.openSettings("1");
        assertEquals(activity.getString(R.string.open), ((TextView) activity.findViewById(R.id.open_or_close)).getText().toString());
        click(activity, R.id.safe_gesturepwd);
        waitForTop(activity, SafeManageController.class);

        click(activity, R.id.lly_safemanage_paint);
        // The trace row needs no password: LastUpdate goes from the harness's "1" to "2" at once.
        assertEquals("2", DbManager.getInstance().getCurrentUserInfo().getLastUpdate());

        click(activity, R.id.lly_safemanage_gesturepwd);
        enterPassword("admin123");
        // OpenDate becomes "2" (off) only after the password has been checked, so the test polls
        // for it instead of asserting at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(DbManager.getInstance().getCurrentUserInfo().getOpenDate());
            }
        });
        // With the gesture off, the trace row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.lly_safemanage_paint).getVisibility());

        // Turning the gesture on again also asks for the password, and then opens the page for
        // drawing a new gesture.
        click(activity, R.id.lly_safemanage_gesturepwd);
        enterPassword("admin123");
        waitForTop(activity, CreateGesturePasswordContrller.class);

        // Two backs leave the creation page and the gesture page without drawing, so the switch
        // row on Settings must still read closed.
        router(activity).handleBack();
        router(activity).handleBack();
        waitForTop(activity, SetController.class);
        assertEquals(activity.getString(R.string.close), ((TextView) activity.findViewById(R.id.open_or_close)).getText().toString());
    }

    @Test
    public void withTheTraceOffTheUnlockPageDrawsNoTraceAndUnlocks() throws Exception {
        Activity activity = SettingsHarness.openSettings("1");
        click(activity, R.id.safe_gesturepwd);
        waitForTop(activity, SafeManageController.class);
        click(activity, R.id.lly_safemanage_paint);

        // A second launch, with the gesture still on in the device row, must stop at the unlock
        // page.
        AppHarness app = AppHarness.launch();
        app.waitForTop(UnlockGesturePasswordContrller.class);
        // inStealthMode is read from the lock view by reflection; true means the view draws no
        // trace.
        assertTrue(ReflectionHelpers.<Boolean>getField(app.view(R.id.gesturepwd_unlock_lockview), "inStealthMode"));
        app.drawPattern(R.id.gesturepwd_unlock_lockview, "01258");
        app.waitForTop(MainController.class);
    }

    @Test
    public void sixWrongPasswordsReturnToLogin() throws Exception {
        Activity activity = SettingsHarness.openSettings("1");
        click(activity, R.id.safe_gesturepwd);
        waitForTop(activity, SafeManageController.class);
        try {
            for (int i = 0; i < 6; i++) {
                // Each round must start on the gesture page, so a jump to login before the sixth
                // attempt fails here.
                assertEquals("SafeManageController", SettingsHarness.top(activity).getClass().getSimpleName());
                click(activity, R.id.lly_safemanage_gesturepwd);
                enterPassword("wrong" + i);
                // wrong is a final copy of i + 1 for the anonymous class; the server's count must
                // reach 1, then 2, and so on up to 6.
                final int wrong = i + 1;
                waitFor(new Callable<Boolean>() {
                    public Boolean call() throws Exception {
                        return serverUser("admin").get("wrongPasswords").getAsInt() == wrong;
                    }
                });
            }
            // After the sixth wrong password the app is expected on the login page.
            waitForTop(activity, LoginController.class);
        } finally {
            // The stub server's user is shared by the tests, so status and the wrong count are
            // reset whether the test passes or fails.
            serverUser("admin").addProperty("status", "1");
            serverUser("admin").addProperty("wrongPasswords", 0);
        }
    }

    @Test
    public void theGestureSwitchRowKeepsItsStateWhenTheAppComesBack() throws Exception {
        // Gesture off; a pause followed by a resume, as when the app leaves the foreground and
        // comes back, must not change the switch row's text.
        Activity activity = SettingsHarness.openSettings("2");
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        SettingsHarness.idle();
        assertEquals(activity.getString(R.string.close), ((TextView) activity.findViewById(R.id.open_or_close)).getText().toString());
    }
}
