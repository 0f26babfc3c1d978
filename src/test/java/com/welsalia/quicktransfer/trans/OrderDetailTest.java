/*
 * Checks which order detail page opens, chosen by the merchant type that the stub returns at
 * login. Type "0" gives the tabbed online detail with its overflow menu and a whole-order refund.
 * Type "1", the stub's usual value, gives the offline detail. It also checks the home page's
 * search box: an order number with a bad character is refused with a toast, a known number opens
 * its detail, and an unknown number opens the page in its no-order state.
 */
package com.welsalia.quicktransfer.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.OfflineOrderDetailController;
import com.welsalia.quicktransfer.controllers.OrderDetailController;
import com.welsalia.quicktransfer.controllers.RefundController;
import com.welsalia.quicktransfer.util.CommUtils;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;

/** J14: an order's details, offline or online by the merchant's type, and the search by order number. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends TransTestBase {

    @Test
    public void onlineMerchantSeesTheTabbedDetailAndItsMenu() throws Exception {
        // The stub's merchant type must be changed before login so the app receives "0". The
        // finally block sets it back to "1" because StubServer.shared() holds one data set for all
        // the tests.
        data().merchant.addProperty("type", "0");
        try {
            login();
            RecyclerView list = openTransactionsTab();
            tap(list, rowOf(list, "QT10000490"), 0);
            View detail = app.waitForTop(OrderDetailController.class).getView();
            // The detail fills in after its request answers; an empty order id means it has not
            // loaded yet.
            app.waitFor(() -> text(detail, R.id.txt_orderId).length() > 0);

            ViewGroup tabs = (ViewGroup) detail.findViewById(R.id.tl_3);
            assertEquals(5, tabs.getChildCount());
            assertEquals(string(R.string.transportation_detail), ((TextView) tabs.getChildAt(4)).getText().toString());
            // The stub's amount string is turned into cents for formatAmount: "12.34" moves two
            // places to 1234. Any digits past the second decimal are dropped by intValue.
            int cents = new BigDecimal(Data.text(order("QT10000490"), "amount")).movePointRight(2).intValue();
            assertEquals(CommUtils.formatAmount(cents), text(detail, R.id.txt_orderAmount));
            assertEquals(string(R.string.trade_filter_paySuccess), text(detail, R.id.txt_paymentState));
            assertEquals(string(R.string.trade_HKD), text(detail, R.id.txt_accountCurrency));
            assertEquals(string(R.string.trade_noReceive), text(detail, R.id.txt_receiveNotify));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.menuItemOverFlow).getVisibility());

            // the menu's refund takes the row's amount: the whole order is refunded
            click(detail.findViewById(R.id.menuItemOverFlow));
            tapPopupItem(string(R.string.balanceRefund));
            // The full stored amount is submitted, so the test expects refundAmount afterwards to
            // equal amount.
            RefundTest.submit(app.waitForTop(RefundController.class).getView(), Data.text(order("QT10000490"), "amount"), "Order cancelled");
            app.waitFor(() -> string(R.string.refundSuc).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(Data.text(order("QT10000490"), "amount"), Data.text(order("QT10000490"), "refundAmount"));
        } finally {
            data().merchant.addProperty("type", "1");
        }
    }

    @Test
    public void searchByOrderNumberFromTheHomeBox() throws Exception {
        login();
        EditText box = (EditText) app.view(R.id.edt_index_search);

        box.setText("QT1000#");
        click(app.view(R.id.btn_index_search));
        // The test expects the invalid-number toast, and the main page stays on top with no detail
        // pushed.
        assertEquals(string(R.string.orderNo_no_LawlessStr), ShadowToast.getTextOfLatestToast());
        assertTrue(MainController.class.isInstance(app.top()));

        box.setText("QT10000305"); // the stub's merchant is of type "1": the offline detail
        click(app.view(R.id.btn_index_search));
        View detail = app.waitForTop(OfflineOrderDetailController.class).getView();
        app.waitFor(() -> text(detail, R.id.txt_orderId).length() > 0);
        assertEquals("QT10000305", text(detail, R.id.txt_orderId));
        assertEquals(Data.text(order("QT10000305"), "dateTime"), text(detail, R.id.txt_orderDate));
        // The offline page shows the stub's amount string with thousands separators, not amount in
        // cents run through formatAmount.
        assertEquals(CommUtils.formatAmountWithSeparators(Data.text(order("QT10000305"), "amount")), text(detail, R.id.txt_orderAmount));
        assertEquals(string(R.string.trade_filter_refunded), text(detail, R.id.txt_paymentState));
        assertEquals(string(R.string.trade_USD), text(detail, R.id.txt_accountCurrency));
        assertEquals(Data.text(order("QT10000305"), "remark"), text(detail, R.id.txt_remark));

        // The search box belongs to the main page, so the test goes back to it before the next
        // search.
        app.activity.onBackPressed();
        app.waitForTop(MainController.class);
        box.setText("QT99999999");
        click(app.view(R.id.btn_index_search));
        // An unknown number still opens the offline detail; the test waits for its no-order layout
        // to show and checks that the detail layout is hidden.
        View missing = app.waitForTop(OfflineOrderDetailController.class).getView();
        app.waitFor(() -> missing.findViewById(R.id.layout_order_no_exist).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, missing.findViewById(R.id.layout_deatial).getVisibility());
    }
}
