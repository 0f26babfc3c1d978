/*
 * Refunds orders through the refund page opened from a row's refund icon. A valid refund returns
 * to the main page, records the amount on the stub's order and changes the row's state. An amount
 * too high or a blank reason leaves the page open with an error dialog and the stored refund at
 * "0.00". The static submit and dialogText helpers are also used by the dispute and order detail
 * tests.
 */
package com.welsalia.quicktransfer.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.RefundController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;

/** J16: refund an order from its list row, and the refund page's checks. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest extends TransTestBase {

    /**
     * Taps the refund icon of the row whose title ends with orderId and waits for the refund page.
     */
    View openRefund(RecyclerView list, String orderId) throws Exception {
        tap(list, rowOf(list, orderId), R.id.ivrefund);
        return app.waitForTop(RefundController.class).getView();
    }

    /**
     * Fills the amount and reason fields and taps the confirm button; click then settles the
     * looper so the request can answer.
     */
    static void submit(View refund, String amount, String reason) throws Exception {
        ((EditText) refund.findViewById(R.id.amountEdit)).setText(amount);
        ((EditText) refund.findViewById(R.id.resultEdit)).setText(reason);
        click(refund.findViewById(R.id.sureBtn));
    }

    static String dialogText() {
        // The check dialogs are taken to be MaterialDialogs; the latest one shown is read for its
        // content text.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    @Test
    public void refundFromARowMarksTheRow() throws Exception {
        login();
        RecyclerView list = openTransactionsTab();

        submit(openRefund(list, "QT10000379"), "100.00", "The customer returned one item");
        // A successful refund closes the refund page and returns to the main page.
        app.waitForTop(MainController.class);

        assertEquals(string(R.string.refundSuc), ShadowToast.getTextOfLatestToast());
        // The stub stores the submitted amount string as it was entered, so "100.00" is compared
        // exactly.
        assertEquals("100.00", Data.text(order("QT10000379"), "refundAmount"));
        View row = row(list, "QT10000379");
        // The refunded row now shows the apply-refund state and hides its refund icon.
        assertEquals(string(R.string.trade_filter_applyRefund), text(row, R.id.tvstate));
        assertEquals(View.GONE, row.findViewById(R.id.ivrefund).getVisibility());
    }

    @Test
    public void refundAboveTheAmountIsRefused() throws Exception {
        login();
        RecyclerView list = openTransactionsTab();

        // The test takes 5000 to be above this order's amount, and the refund is refused.
        submit(openRefund(list, "QT10000416"), "5000", "Too much");

        assertEquals(string(R.string.RefundAmountMax), dialogText());
        assertTrue(RefundController.class.isInstance(app.top()));
        assertEquals("0.00", Data.text(order("QT10000416"), "refundAmount"));
    }

    @Test
    public void refundWithoutReasonIsRefused() throws Exception {
        login();
        RecyclerView list = openTransactionsTab();

        // A reason of spaces only is expected to count as missing.
        submit(openRefund(list, "QT10000416"), "10", "  ");

        assertEquals(string(R.string.MissingReason), dialogText());
        assertTrue(RefundController.class.isInstance(app.top()));
        assertEquals("0.00", Data.text(order("QT10000416"), "refundAmount"));
    }
}
