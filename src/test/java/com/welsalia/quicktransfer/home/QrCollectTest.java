/*
 * Drives the collection keypad opened from the home tab's QR tile. Each flow logs in, opens the
 * keypad, keys an amount one key at a time and taps a payment tile, then reads the trade number
 * from the QR screen and looks the order up on the stub server. The first test has the stub pay
 * the pending order, then waits for the result screen and for the stub's listener count on that
 * trade to reach zero. The third checks that zero or a lone point gets a toast and leaves the
 * order count unchanged. RateTest and ScanCollectTest reuse openKeypad and key.
 */
package com.welsalia.quicktransfer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.welsalia.quicktransfer.MainActivity;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.QcodeGetMoneyController;
import com.welsalia.quicktransfer.controllers.QrcodeDisplayController;
import com.welsalia.quicktransfer.controllers.QrcodePayResultController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.HomeArea;

/** J9: keying an amount and a tile shows a QR code of a pending order; the payer's payment is pushed. */
@RunWith(RobolectricTestRunner.class)
public class QrCollectTest {

    static MainActivity openKeypad() throws Exception {
        final MainActivity activity = HomeHarness.loginAs("admin", "admin123");
        // Waits until the tile exists before tapping it, since tapping a null view would throw.
        HomeHarness.waitFor("the home tab", () -> activity.findViewById(R.id.lly_index_erwm) != null);
        HomeHarness.tap(activity.findViewById(R.id.lly_index_erwm));
        HomeHarness.waitFor("the keypad", () -> HomeHarness.top(activity) instanceof QcodeGetMoneyController);
        return activity;
    }

    static void key(MainActivity activity, int... keys) {
        for (int key : keys) {
            // Keys are clicked back to back with plain performClick and no idling between them;
            // only the tiles go through HomeHarness.tap.
            activity.findViewById(key).performClick();
        }
    }

    @Test
    public void shownCodeIsPaidAndThePushedResultShows() throws Exception {
        final MainActivity activity = openKeypad();
        // The keys 1, 2, point and 5 make 12.5, which the order stores as "12.50".
        key(activity, R.id.one, R.id.two, R.id.point, R.id.five);
        HomeHarness.tap(activity.findViewById(R.id.ll_wechat));
        HomeHarness.waitFor("the QR code", () -> HomeHarness.top(activity) instanceof QrcodeDisplayController);

        String tradeNo = ((TextView) activity.findViewById(R.id.tradeDeal_value)).getText().toString();
        // The order is already on the stub as unpaid while the code is shown, and the trade number
        // on screen is its orderId.
        assertEquals("unpaid", HomeData.order(tradeNo).get("state").getAsString());
        assertEquals("12.50", HomeData.order(tradeNo).get("amount").getAsString());
        assertNotNull(((ImageView) activity.findViewById(R.id.qcodeImg)).getDrawable());

        // Has the stub pay the order as the payer would; the app learns of it only through what
        // the stub pushes, so the next wait depends on that push.
        assertTrue(HomeData.server().area(HomeArea.class).payPendingOrder(tradeNo));
        HomeHarness.waitFor("the pushed result", () -> HomeHarness.top(activity) instanceof QrcodePayResultController);
        assertEquals(activity.getString(R.string.paymentuccessful),
                ((TextView) activity.findViewById(R.id.tv_busPay_result)).getText().toString());
        assertEquals(tradeNo, ((TextView) activity.findViewById(R.id.tradeDeal_value)).getText().toString());
        assertEquals("paid", HomeData.order(tradeNo).get("state").getAsString());
        // the code's page is gone, and its listener with it
        HomeHarness.waitFor("the listener closed", () -> HomeData.server().area(HomeArea.class).listeners(tradeNo) == 0);
    }

    @Test
    public void theCardTileShowsACode() throws Exception {
        final MainActivity activity = openKeypad();
        key(activity, R.id.eight);
        // Key 8 alone gives 8, stored as "8.00".
        HomeHarness.tap(activity.findViewById(R.id.Credit_Card));
        HomeHarness.waitFor("the QR code", () -> HomeHarness.top(activity) instanceof QrcodeDisplayController);

        String tradeNo = ((TextView) activity.findViewById(R.id.tradeDeal_value)).getText().toString();
        assertEquals("8.00", HomeData.order(tradeNo).get("amount").getAsString());
    }

    /** Zero, and a lone point on the QR and the scan tiles, get the app's answers and no order. */
    @Test
    public void anAmountOfZeroOrALonePointIsRefused() throws Exception {
        MainActivity activity = openKeypad();
        // The camera permission is granted first, so the scan tile's answer below comes from the
        // amount check and not from a permission request.
        shadowOf((Application) BaseApp.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        int orders = HomeData.server().data.orders.size();
        // Zero on the QR tile gets amount_not_less_equal_0; only the latest toast text is checked
        // here.
        key(activity, R.id.zero);
        HomeHarness.tap(activity.findViewById(R.id.ll_wechat));

        assertEquals(activity.getString(R.string.amount_not_less_equal_0), ShadowToast.getTextOfLatestToast());
        // Delete removes the zero and the point leaves a lone "." in the input, which both tiles
        // must refuse with scan_input_error.
        key(activity, R.id.delete, R.id.point);
        for (int tile : new int[] {R.id.ll_wechat, R.id.ll_wechatScan}) {
            int toasts = ShadowToast.shownToastCount();
            HomeHarness.tap(activity.findViewById(tile));
            // The count check makes sure each tap raised a new toast, since the latest text alone
            // would still match the previous tile's.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.scan_input_error), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(HomeHarness.top(activity) instanceof QcodeGetMoneyController);
        // No activity started means the scan tile did not reach the scanner, and the unchanged
        // order count shows that neither tile created an order.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(orders, HomeData.server().data.orders.size());
    }
}
