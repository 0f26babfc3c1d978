/*
 * Robolectric tests of the customer-service item in settings. On the default configuration a click
 * must start an ACTION_DIAL intent with a tel: URI. Under the xlarge qualifier it must instead
 * show a dialog that its i_konw button dismisses, with no activity started.
 */
package com.welsalia.quicktransfer.settings;

import static com.welsalia.quicktransfer.settings.SettingsHarness.click;
import static com.welsalia.quicktransfer.settings.SettingsHarness.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.welsalia.quicktransfer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J34: customer service is dialled on a phone; a tablet shows the number in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void aPhoneOpensTheDialer() throws Exception {
        Activity activity = SettingsHarness.openSettings();

        click(activity, R.id.other);

        // The dial intent is the next activity Robolectric recorded as started.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555010", dial.getDataString());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void aTabletShowsADialog() throws Exception {
        Activity activity = SettingsHarness.openSettings();

        click(activity, R.id.other);
        // The dialog is found through its i_konw button, which is then clicked to dismiss it.
        Dialog info = dialog(R.id.i_konw);
        click(info.findViewById(R.id.i_konw));

        assertFalse(info.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
