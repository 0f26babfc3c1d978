/*
 * Checks that the push mode and the push hours chosen in Settings reach the stub server and show
 * on the settings rows, and that the push hours page comes back after a process restart. turn
 * moves a NumberPicker and then calls its private change listener by reflection, because
 * NumberPicker.setValue does not notify the listener. The first test goes through the mode dialog,
 * the server, the hours page and back to Settings, polling serverUser after each change. The
 * second test saves the activity state into a Bundle and builds a new MainActivity from it.
 */
package com.welsalia.quicktransfer.settings;

import static com.welsalia.quicktransfer.settings.SettingsHarness.click;
import static com.welsalia.quicktransfer.settings.SettingsHarness.dialog;
import static com.welsalia.quicktransfer.settings.SettingsHarness.router;
import static com.welsalia.quicktransfer.settings.SettingsHarness.serverUser;
import static com.welsalia.quicktransfer.settings.SettingsHarness.waitFor;
import static com.welsalia.quicktransfer.settings.SettingsHarness.waitForTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welsalia.quicktransfer.MainActivity;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.Push_timeController;
import com.welsalia.quicktransfer.controllers.SetController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J25: the push mode and the push hours reach the server and show on the settings rows. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

    /** Turns a picker as a finger does: the new value and the picker's change listener. */
    private static void turn(NumberPicker picker, int value) throws Exception {
        int old = picker.getValue();
        picker.setValue(value);
        // mOnValueChangeListener is a private platform field; if it is missing or null, the lookup
        // or the call throws and the test fails.
        Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        listener.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) listener.get(picker)).onValueChange(picker, old, value);
    }

    @Test
    public void thePushModeAndHoursAreSavedAndShown() throws Exception {
        final Activity activity = SettingsHarness.openSettings();

        click(activity, R.id.push_way);
        // dialog polls until a showing dialog holds rb_2, so a prompt shown over the mode dialog
        // does not get in the way.
        Dialog modes = dialog(R.id.rb_2);
        click(modes.findViewById(R.id.rb_2));
        click(modes.findViewById(R.id.btn_push_ok));
        // The row text changes at once on OK, while the server write is polled for separately just
        // below.
        assertEquals(activity.getString(R.string.push_punctual_txt), ((TextView) activity.findViewById(R.id.push)).getText().toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // has is checked first because Gson's get returns null for a missing key; the
                // second radio button is expected to be stored as "1".
                return serverUser("admin").has("pushType") && "1".equals(serverUser("admin").get("pushType").getAsString());
            }
        });

        click(activity, R.id.push_time);
        waitForTop(activity, Push_timeController.class);
        click(activity, R.id.push_startTime);
        AlertDialog picker = (AlertDialog) dialog(R.id.np_hour);
        // Hour 7 and minute 45 must come back as the zero-padded text "07:45".
        turn((NumberPicker) picker.findViewById(R.id.np_hour), 7);
        turn((NumberPicker) picker.findViewById(R.id.np_minute), 45);
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("07:45", ((TextView) activity.findViewById(R.id.startTime)).getText().toString());
        // The time is shown on the hours page before going back; the Settings row and the server
        // are checked only after SetController is on top again.
        router(activity).handleBack();

        waitForTop(activity, SetController.class);
        assertEquals("07:45", ((TextView) activity.findViewById(R.id.start)).getText().toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "07:45".equals(serverUser("admin").get("pushStartTime").getAsString());
            }
        });
        // Setting the hours must leave the push mode chosen earlier as it was.
        assertEquals("1", serverUser("admin").get("pushType").getAsString());
        click(activity, R.id.push_way);
        // Opening the mode dialog again must show the stored mode as checked.
        assertTrue(((RadioButton) dialog(R.id.rb_2).findViewById(R.id.rb_2)).isChecked());
    }

    @Test
    public void thePushHoursPageComesBackAfterTheProcessIsGone() throws Exception {
        Activity activity = SettingsHarness.openSettings();
        // The start row's text before leaving Settings is what the restored hours page must show.
        String start = ((TextView) activity.findViewById(R.id.start)).getText().toString();
        click(activity, R.id.push_time);
        waitForTop(activity, Push_timeController.class);

        // the system keeps the pages' state, ends the process, then starts the app again from that state
        Bundle state = new Bundle();
        // callActivityOnSaveInstanceState fills the Bundle the way the system does before it ends
        // the process.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        // setup(state) creates, starts, restores and resumes a new activity from the saved Bundle,
        // and the hours page is expected on top again without any navigation.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        waitForTop(again, Push_timeController.class);
        assertEquals(start, ((TextView) again.findViewById(R.id.startTime)).getText().toString());
    }
}
