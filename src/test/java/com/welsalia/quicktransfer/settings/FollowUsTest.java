/*
 * Opens settings, clicks the follow item, and expects MyFocusController on top with the
 * Follow_Welsalia string as the toolbar title.
 */
package com.welsalia.quicktransfer.settings;

import static com.welsalia.quicktransfer.settings.SettingsHarness.click;
import static com.welsalia.quicktransfer.settings.SettingsHarness.toolbar;
import static com.welsalia.quicktransfer.settings.SettingsHarness.waitForTop;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.MyFocusController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J33: "Follow us" opens its page. */
@RunWith(RobolectricTestRunner.class)
public class FollowUsTest {

    @Test
    public void followUsOpensItsPage() throws Exception {
        Activity activity = SettingsHarness.openSettings();

        click(activity, R.id.Focus_on_ddbill);

        waitForTop(activity, MyFocusController.class);
        assertEquals(activity.getString(R.string.Follow_Welsalia), toolbar(activity).getTitle().toString());
    }
}
