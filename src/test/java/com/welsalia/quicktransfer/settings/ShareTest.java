/*
 * Tests the share page: each share target is clicked, the SMS text is compared with one built from
 * the server address, and a sent SMS counts as a share. SmsStore is a fake content provider
 * registered under the "sms" authority; it answers every query with one row whose body is the
 * static sent field. The test fills sent with the text from the SMS intent and then notifies the
 * outbox URI, after which the success toast is expected.
 */
package com.welsalia.quicktransfer.settings;

import static com.welsalia.quicktransfer.settings.SettingsHarness.click;
import static com.welsalia.quicktransfer.settings.SettingsHarness.waitFor;
import static com.welsalia.quicktransfer.settings.SettingsHarness.waitForTop;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.MySharedController;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J31: the share sheet shares the server's content; an SMS sent from the outbox counts as shared. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** The phone's SMS store, holding the one message that was just sent. */
    public static class SmsStore extends ContentProvider {
        /**
         * Static so the test can set it before the provider is queried; it stays null until the
         * test sets it.
         */
        static String sent;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"address", "body"});
            // The URI, the projection and the selection are all ignored, so every query sees this
            // one row.
            cursor.addRow(new Object[]{"13900000000", sent});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theShareSheetSharesTheServersContent() throws Exception {
        // READ_SMS is granted so the app is allowed to read the SMS store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        final Activity activity = SettingsHarness.openSettings();
        click(activity, R.id.I_want_to_share);
        waitForTop(activity, MySharedController.class);

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The click is repeated inside the poll, since a click made before the page is
                // ready may not open the share panel.
                click(activity, R.id.tv_myshared);
                return activity.findViewById(R.id.lineralayout_shared).getVisibility() == View.VISIBLE;
            }
        });
        click(activity, R.id.linearlayout_wechar);
        // Robolectric has no WeChat installed, so the not-installed toast is expected.
        assertEquals(activity.getString(R.string.NonInstallWeChat), ShadowToast.getTextOfLatestToast());
        // The QQ and QQ Zone rows are only clicked; nothing is asserted about them.
        click(activity, R.id.linearlayout_tencentqq);
        click(activity, R.id.linearlayout_qqzone);

        click(activity, R.id.linearlayout_message);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // The expected link is built from the qt.server system property, so it matches the stub
        // server that this run uses.
        String address = "https://" + System.getProperty("qt.server") + "/download/quicktransfer-3.0.3.apk";
        assertEquals("Quick Transfer\r\nTake payments, check transactions and refund from one app\r\n" + address,
                sms.getStringExtra("sms_body"));

        SmsStore.sent = sms.getStringExtra("sms_body");
        // The change is delivered on the main looper; idle lets the app react to it before the
        // latest toast is read.
        activity.getContentResolver().notifyChange(Uri.parse("content://sms/outbox"), null);
        SettingsHarness.idle();
        assertEquals(activity.getString(R.string.ShareSuccessfull), ShadowToast.getTextOfLatestToast());
    }
}
