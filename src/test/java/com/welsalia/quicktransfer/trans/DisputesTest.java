/*
 * Logs in as the administrator and follows the home page's red warning icon to the list of
 * disputed and frozen orders. It checks the page's title and the three orders the list shows. It
 * then narrows the list with the filter to three months and the complaint state, which leaves one
 * order. Finally it tries a partial refund of that order, which should be refused with the dispute
 * warning while the refund page stays open.
 */
package com.welsalia.quicktransfer.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.ConditionOrderController;
import com.welsalia.quicktransfer.controllers.FilterController;
import com.welsalia.quicktransfer.controllers.RefundController;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13: the disputed and frozen orders, their filter, and their refund in whole only. */
@RunWith(RobolectricTestRunner.class)
public class DisputesTest extends TransTestBase {

    @Test
    public void disputedOrdersAreListedFilteredAndRefundedWholeOnly() throws Exception {
        login();
        // the home tab's warning icon shows red while there are disputed or frozen orders
        app.waitFor(() -> app.view(R.id.iv_warn_red).isShown());
        click(app.view(R.id.iv_warn_red));
        // click only settles the looper for a while, so the test waits until the condition list is
        // on top before reading its view.
        app.waitForTop(ConditionOrderController.class);
        RecyclerView list = listOnTop();

        assertEquals(string(R.string.index_dispute), app.activity.toolbar.getTitle().toString());
        // ids cuts the length of the trade_detail_SJOrder string off the front of each row title,
        // so only the bare order numbers are compared, in list order.
        assertEquals(Arrays.asList("QT10000453", "QT10000527", "QT10000860"), ids(list));

        // the filter offers no pay state, and of the order states only frozen and complaint
        click(app.activity.toolbar.getMenu().findItem(R.id.filter_item).getActionView());
        View filter = app.waitForTop(FilterController.class).getView();
        assertEquals(View.GONE, filter.findViewById(R.id.lly_filter_paystate).getVisibility());
        click(filter.findViewById(R.id.lly_filter_quickdate));
        RecyclerView times = choices();
        // The index of the three-month label among the choice names is the position tapped;
        // childId 0 taps the whole row rather than a child view.
        tap(times, column(times, R.id.tv_filteritem_name).indexOf(string(R.string.trade_filter_threeMouth)), 0);
        click(app.waitForTop(FilterController.class).getView().findViewById(R.id.lly_filter_orderstate));
        RecyclerView states = choices();
        assertEquals(Arrays.asList(string(R.string.whole), string(R.string.trade_filter_freeze), string(R.string.trade_filter_complaints)),
                column(states, R.id.tv_filteritem_name));
        // Position 2 in the list just asserted (whole, freeze, complaint) is the complaint state.
        tap(states, 2, 0);
        // Picking a choice returns to the filter page, and the save item must be tapped there.
        app.waitForTop(FilterController.class);
        click(app.activity.toolbar.getMenu().findItem(R.id.save_filter_item).getActionView());
        app.waitForTop(ConditionOrderController.class);
        // The list reloads after the filter is saved, so reading ids before the count drops to one
        // could still see the three unfiltered rows.
        app.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("QT10000527"), ids(list));

        // a disputed order is refunded in whole only
        tap(list, 0, R.id.ivrefund);
        // The amount "100" is submitted with the reason "Partly". For a disputed order the test
        // expects the dispute warning instead of a refund.
        RefundTest.submit(app.waitForTop(RefundController.class).getView(), "100", "Partly");
        assertEquals(string(R.string.dispute_warn), RefundTest.dialogText());
        // The refund page is still on top, so the refund was not sent and the page did not close.
        assertTrue(RefundController.class.isInstance(app.top()));
    }
}
