/*
 * Checks that picking Chinese or English on the language page changes the app's text. choose opens
 * the language page from the settings row, clicks one language and waits for the main page to come
 * back. settingsTitle then opens Settings again and joins the password row's text and the toolbar
 * title with a bar, so each language is checked with a single string compare.
 */
package com.welsalia.quicktransfer.settings;

import static com.welsalia.quicktransfer.settings.SettingsHarness.click;
import static com.welsalia.quicktransfer.settings.SettingsHarness.toolbar;
import static com.welsalia.quicktransfer.settings.SettingsHarness.waitForTop;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.LanguageController;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.SetController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J30: the app shows Chinese or English as chosen. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * Choosing a language lands on the main page, not on Settings, so any later read of Settings
     * must open it again first.
     */
    private static void choose(Activity activity, int language) throws Exception {
        click(activity, R.id.set_language);
        waitForTop(activity, LanguageController.class);
        click(activity, language);
        waitForTop(activity, MainController.class);
        SettingsHarness.idle();
    }

    private static String settingsTitle(Activity activity) throws Exception {
        click(activity, R.id.set);
        waitForTop(activity, SetController.class);
        // The bar lets one assertEquals cover both the row text and the toolbar title.
        return ((TextView) activity.findViewById(R.id.tv_update_Password)).getText() + "|" + toolbar(activity).getTitle();
    }

    @Test
    public void switchingToEnglishShowsEnglishText() throws Exception {
        Activity activity = SettingsHarness.openSettings();

        // Chinese is chosen first, so the English strings that follow can only come from a switch
        // away from it.
        choose(activity, R.id.language_cn);
        assertEquals("修改密码|设置", settingsTitle(activity));

        choose(activity, R.id.language_en);
        assertEquals("Change password|Settings", settingsTitle(activity));
    }
}
