/*
 * Tests the update offer from Settings and at login, each ending with the downloaded package
 * handed to the installer. In Settings, confirming the prompt leads to a VIEW intent for the
 * package. At login, confirming records a start of DownloadFileService, which Robolectric does not
 * run by itself, so the test builds the service from the recorded intent and delivers the start
 * commands. Each path ends by reading the file the installer intent points to and comparing it
 * with the stub's package text.
 */
package com.welsalia.quicktransfer.settings;

import static com.welsalia.quicktransfer.settings.SettingsHarness.click;
import static com.welsalia.quicktransfer.settings.SettingsHarness.dialog;
import static com.welsalia.quicktransfer.settings.SettingsHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.service.DownloadFileService;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3: the server offers 3.0.3 to the installed 3.0.2; its package is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void checkingInSettingsDownloadsThePackageAndOpensTheInstaller() throws Exception {
        final Activity activity = SettingsHarness.openSettings();

        click(activity, R.id.about_check_txt);
        // The prompt is found by its OK button and must carry the update_found text.
        Dialog prompt = dialog(R.id.btn_show_sure);
        assertEquals(activity.getString(R.string.update_found),
                ((TextView) prompt.findViewById(R.id.tv_show_content)).getText().toString());
        click(prompt.findViewById(R.id.btn_show_sure));

        // The download finishes off the main thread; the poll waits until an activity start has
        // been recorded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The file at the intent's data path must hold exactly the package body that the stub
        // server serves.
        assertEquals("Quick Transfer 3.0.3 package\n", new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath())));
    }

    @Test
    public void theCheckAtLoginDownloadsInTheBackground() throws Exception {
        // No login is done: the check runs as the app starts, and its prompt shows over the login
        // page.
        SettingsHarness.startAtLogin();

        click(dialog(R.id.btn_show_sure).findViewById(R.id.btn_show_sure));

        // The OK click only records the service start; nothing runs the service until it is built
        // here.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadFileService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) delivers the start with flags 0 and start id 1.
        Robolectric.buildService(DownloadFileService.class, start).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("Quick Transfer 3.0.3 package\n", new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath())));
    }

    @Test
    public void aSecondStartWhileDownloadingKeepsTheOneDownload() throws Exception {
        SettingsHarness.startAtLogin();
        click(dialog(R.id.btn_show_sure).findViewById(R.id.btn_show_sure));

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Two commands, with start ids 1 and 2, reach the same service instance; the single
        // package file must still come out whole.
        Robolectric.buildService(DownloadFileService.class, start).create().startCommand(0, 1).startCommand(0, 2);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Quick Transfer 3.0.3 package\n", new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath())));
    }
}
