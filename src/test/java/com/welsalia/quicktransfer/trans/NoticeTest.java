/*
 * Resends a payment notice twice, once from the bell icon on a transactions row and once from the
 * order detail's overflow menu. Each time the test waits for the notice-success toast and checks
 * that the stub's order record gained a noticeSent field. It also checks that an unpaid row shows
 * no bell.
 */
package com.welsalia.quicktransfer.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.OfflineOrderDetailController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J15: resend a payment notice from a list row and from the detail menu. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends TransTestBase {

    @Test
    public void resendFromARowAndFromTheDetailMenu() throws Exception {
        login();
        RecyclerView list = openTransactionsTab();
        assertEquals(View.GONE, row(list, "QT10000120").findViewById(R.id.ivnotice).getVisibility()); // unpaid: no bell
        // The flag is absent before the tap, so the later assertTrue shows that this tap set it.
        assertFalse(order("QT10000157").has("noticeSent"));

        tap(list, rowOf(list, "QT10000157"), R.id.ivnotice);
        app.waitFor(() -> string(R.string.trade_noticeSuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(order("QT10000157").has("noticeSent"));

        // Without this reset, the wait below could match the toast from the first resend.
        ShadowToast.reset();
        tap(list, rowOf(list, "QT10000342"), 0);
        app.waitForTop(OfflineOrderDetailController.class);
        // The detail page adds its menu after it loads, so the menu item is null until then.
        app.waitFor(() -> app.activity.toolbar.getMenu().findItem(R.id.submenu_more) != null);
        click(app.activity.toolbar.getMenu().findItem(R.id.submenu_more).getActionView());
        // tapPopupItem searches the latest pop-up window for its ListView and clicks the row whose
        // menu_name text equals this title.
        tapPopupItem(string(R.string.trade_replaceNotice));
        app.waitFor(() -> string(R.string.trade_noticeSuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(order("QT10000342").has("noticeSent"));
    }
}
