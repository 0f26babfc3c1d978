/*
 * Opens the version description page from Settings and checks that the HTML loaded into its
 * WebView names version 3.0.2 and one of its listed changes. The test polls the WebView shadow
 * until loadDataWithBaseURL has been called, then reads the data that was passed to it.
 */
package com.welsalia.quicktransfer.settings;

import static com.welsalia.quicktransfer.settings.SettingsHarness.click;
import static com.welsalia.quicktransfer.settings.SettingsHarness.waitFor;
import static com.welsalia.quicktransfer.settings.SettingsHarness.waitForTop;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.VersionDesController;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J32: the server's page of the installed version (3.0.2) shows. */
@RunWith(RobolectricTestRunner.class)
public class VersionDescriptionTest {

    @Test
    public void theVersionPageShows() throws Exception {
        Activity activity = SettingsHarness.openSettings();

        click(activity, R.id.about_version_des);
        waitForTop(activity, VersionDesController.class);
        final WebView page = (WebView) activity.findViewById(R.id.wv_version_des);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A null result means the page has not loaded any data yet.
                return shadowOf(page).getLastLoadDataWithBaseURL() != null;
            }
        });

        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The html is also the assertion message, so a failure prints the whole page.
        assertTrue(html, html.contains("<h3>Version 3.0.2</h3>"));
        assertTrue(html, html.contains("<li>Share the app by WeChat, QQ or SMS</li>"));
    }
}
