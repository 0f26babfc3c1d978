/*
 * Drives the app under Robolectric through its order lists and checks each list's ids, order and
 * paging against expectations computed by ordersSince from the stub server's orders. Most tests
 * log in, open a list (the transactions tab, the salesman's list or a home tile's list) and then
 * wait on the adapter's item count, because answers arrive asynchronously. A first page shows 20
 * rows, and scrolling to row 19 fetches the next page. Filter tests open FilterController from the
 * toolbar, pick choices, save, and wait for the list to reload. Helpers such as login,
 * openTransactionsTab, row, text and settle are inherited from TransTestBase.
 */
package com.welsalia.quicktransfer.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.welsalia.quicktransfer.AppHarness;
import com.welsalia.quicktransfer.MainActivity;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.ConditionOrderController;
import com.welsalia.quicktransfer.controllers.FilterController;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.TransactionController;
import com.welsalia.quicktransfer.util.CommUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** J12: the transactions tab, the salesman's list, the home tab's presets and the filter. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest extends TransTestBase {

    /** The ids of the stub's orders (a salesman's own only) from this day on, newest first. */
    static List<String> ordersSince(Calendar from, String userId) throws Exception {
        // The day is formatted as yyyy-MM-dd so that plain string comparison orders dates.
        // Provided dateTime starts in the same form, a dateTime beginning with this very day
        // compares greater or equal, since a longer string with the same prefix sorts after it.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(from.getTime());
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject order : data().orders) {
            // A null userId keeps every user's orders.
            if (Data.text(order, "dateTime").compareTo(day) >= 0 && (userId == null || userId.equals(Data.text(order, "userId")))) {
                found.add(order);
            }
        }
        // Sorts in descending order, newest first, because b is compared with a. List.sort is
        // stable, so orders with equal dateTime keep the data's order.
        found.sort((a, b) -> Data.text(b, "dateTime").compareTo(Data.text(a, "dateTime")));
        List<String> ids = new ArrayList<String>();
        for (JsonObject order : found) {
            ids.add(Data.text(order, "orderId"));
        }
        return ids;
    }

    /** The lists' default range, as they compute it: three months back plus a day. */
    static Calendar threeMonthsBack() {
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MONTH, -3);
        // Adds one day through DAY_OF_YEAR. Calendar is lenient by default, so a day past the
        // year's last day rolls into the next year.
        from.set(Calendar.DAY_OF_YEAR, from.get(Calendar.DAY_OF_YEAR) + 1);
        return from;
    }

    @Test
    public void transactionsTabPagesAndRefreshes() throws Exception {
        login();
        RecyclerView list = openTransactionsTab();
        List<String> expected = ordersSince(threeMonthsBack(), null);
        // More than 20 orders are needed so that a second page exists.
        assertTrue(expected.size() > 20);

        // Only the first page, 20 rows, is loaded at first.
        assertEquals(20, list.getAdapter().getItemCount());
        // The newest order's amount is shown as "¥ " followed by the amount with separators.
        assertEquals("¥ " + CommUtils.formatAmountWithSeparators(Data.text(order(expected.get(0)), "amount")),
                text(row(list, 0), R.id.tvmoney));

        list.scrollToPosition(19); // the page's last row asks for the next page
        // The wait ends only once every expected order is listed.
        app.waitFor(() -> list.getAdapter().getItemCount() == expected.size());
        assertEquals(expected, ids(list));

        // SwipeRefreshLayout starts a refresh only when its child cannot scroll further up, so the
        // list is brought back to its top before the pull.
        list.scrollToPosition(0);
        settle();
        pull(app.view(R.id.swipeLayout_transaction_List));
        // A refresh replaces the rows with the first page alone.
        app.waitFor(() -> list.getAdapter().getItemCount() == 20); // the first page again
        // The order row reads the order label string followed by the order id.
        assertEquals(string(R.string.trade_detail_SJOrder) + expected.get(0), text(row(list, 0), R.id.tvorder));
    }

    @Test
    public void salesmanSeesHisOwnOrders() throws Exception {
        RecyclerView list = openSalesmanList();

        // The whole list is compared, so this holds only while sales01's orders fit on the first
        // page. aFilterAfterTheLastPageStillPages adds three copies to go past that.
        assertEquals(ordersSince(threeMonthsBack(), "sales01"), ids(list));
    }

    @Test
    @Config(qualifiers = "xlarge") // the month tile is a tablet's
    public void homeTodayAndMonthTiles() throws Exception {
        login();
        RecyclerView today = openFromHome(R.id.lly_index_currday);
        assertEquals(string(R.string.order_detail_today), app.activity.toolbar.getTitle().toString());
        // The today tile lists every order from today on, with no cap applied here.
        assertEquals(ordersSince(Calendar.getInstance(), null), ids(today));

        // Going back returns to MainController before the month tile is opened.
        app.activity.onBackPressed();
        app.waitForTop(MainController.class);
        RecyclerView month = openFromHome(R.id.lly_index_currmonth);
        Calendar first = Calendar.getInstance();
        // Sets the first day of the current month; the time of day is irrelevant because only the
        // formatted day is compared.
        first.set(Calendar.DAY_OF_MONTH, 1);
        List<String> expected = ordersSince(first, null);
        // Only the first page is loaded, so at most 20 ids are expected. Math.min covers a month
        // with fewer orders.
        assertEquals(expected.subList(0, Math.min(20, expected.size())), ids(month));
    }

    @Test
    public void filterResultReloadsTheTabAndCollectionResetsIt() throws Exception {
        login();
        RecyclerView list = openTransactionsTab();
        View filter = openFilter();

        click(filter.findViewById(R.id.lly_filter_paystate));
        RecyclerView choices = choices();
        // Finds the row whose name is the pay-success string and taps it.
        tap(choices, column(choices, R.id.tv_filteritem_name).indexOf(string(R.string.trade_filter_paySuccess)), 0);
        app.waitForTop(FilterController.class);
        assertEquals(string(R.string.trade_filter_paySuccess), text(filter, R.id.tv_filter_paystate));
        // The toolbar's save action applies the filter.
        click(app.activity.toolbar.getMenu().findItem(R.id.save_filter_item).getActionView());
        app.waitForTop(MainController.class);

        // the filter's dates are yesterday and today unless others are picked
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        List<String> expected = new ArrayList<String>();
        for (String id : ordersSince(yesterday, null)) {
            String state = Data.text(order(id), "state");
            // This is the set the test takes the pay-success filter to return: state paid, frozen
            // or disputed, with no refundApplied property.
            if (!order(id).has("refundApplied") && (state.equals("paid") || state.equals("frozen") || state.equals("disputed"))) {
                expected.add(id);
            }
        }
        app.waitFor(() -> list.getAdapter().getItemCount() == expected.size());
        assertEquals(expected, ids(list));
        // Every row's state reads the pay-success string.
        for (String state : column(list, R.id.tvstate)) {
            assertEquals(string(R.string.trade_filter_paySuccess), state);
        }

        // A "Collection" post on RxBus drops the filter and reloads the unfiltered first page of
        // 20.
        RxBus.get().post("Collection"); // as the payment result page does
        app.waitFor(() -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void filterWithStartDateAndNoEndDateIsRefused() throws Exception {
        login();
        openTransactionsTab();
        View filter = openFilter();
        // a quick time clears both dates; then only a start date is picked
        click(filter.findViewById(R.id.lly_filter_quickdate));
        tap(choices(), 0, 0);
        app.waitForTop(FilterController.class);
        click(filter.findViewById(R.id.lly_filter_startdate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker date = picker.getDatePicker();
        // Keeps the picker's year and month and picks day 1.
        date.updateDate(date.getYear(), date.getMonth(), 1);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The end date stays empty after only a start date is picked.
        assertEquals("", text(filter, R.id.tv_filter_enddate));

        click(app.activity.toolbar.getMenu().findItem(R.id.save_filter_item).getActionView());

        // Saving is refused with a toast, and the filter page stays on top.
        assertEquals(string(R.string.finishdata_no_null), ShadowToast.getTextOfLatestToast());
        assertTrue(FilterController.class.isInstance(app.top()));
    }

    View openFilter() throws Exception {
        // Clicks the toolbar's filter action and returns the filter page's view once
        // FilterController is on top.
        click(app.activity.toolbar.getMenu().findItem(R.id.filter_item).getActionView());
        return app.waitForTop(FilterController.class).getView();
    }

    /** A tile of the home tab: its list of orders. */
    RecyclerView openFromHome(int tile) throws Exception {
        // Clicks the tile and returns the list of the ConditionOrderController that it opens.
        click(app.view(tile));
        app.waitForTop(ConditionOrderController.class);
        return listOnTop();
    }

    /** A finger pulling the list down from its top. */
    static void pull(View swipe) throws Exception {
        // Sends a drag of 590 pixels down the middle: a down at y 10, thirty moves from y 20 to
        // 600 in steps of 20 with event times t+20 to t+600 ms, then an up at t+620.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, x, 600, 0));
        // the spinner then settles in an animation that tells the listener at its end; views are
        // not drawn here, so its end is stood in for
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        // mListener is private, so it is read by reflection, which ties this to the support
        // library's field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle();
    }

    /** A filter chosen after the list's last page was reached pages again. */
    @Test
    public void aFilterAfterTheLastPageStillPages() throws Exception {
        // Three deep copies of one order get new ids ending in 0 to 2. deepCopy keeps addProperty
        // from changing the original order.
        List<JsonObject> copies = new ArrayList<JsonObject>();
        for (int i = 0; i < 3; i++) { // the salesman's list then has more than a page
            copies.add(order("QT10000157").deepCopy());
            copies.get(i).addProperty("orderId", "QT2000000" + i);
        }
        // The copies go into the shared data, and the finally block removes them so later tests
        // see the unchanged orders.
        data().orders.addAll(copies);
        try {
            RecyclerView list = openSalesmanList();
            // Counted after the copies are added, so it includes them.
            int all = ordersSince(threeMonthsBack(), "sales01").size();
            list.scrollToPosition(19);
            app.waitFor(() -> list.getAdapter().getItemCount() == all);
            // A scroll to the last row asks for one more page. Its empty answer marks the end, and
            // waitForAnswers lets that answer arrive.
            list.scrollToPosition(all - 1); // the next page is empty: the end
            app.waitForAnswers();

            View filter = openFilter();
            click(filter.findViewById(R.id.lly_filter_quickdate));
            RecyclerView choices = choices();
            // Chooses the three-month quick date.
            tap(choices, column(choices, R.id.tv_filteritem_name).indexOf(string(R.string.trade_filter_threeMouth)), 0);
            app.waitForTop(FilterController.class);
            click(app.activity.toolbar.getMenu().findItem(R.id.save_filter_item).getActionView());
            // The salesman's list belongs to TransactionController, which is on top again after
            // saving.
            app.waitForTop(TransactionController.class);
            // The reload shows a first page of 20, and the next scroll pages to the end again, so
            // the earlier end-of-list state did not stick.
            app.waitFor(() -> list.getAdapter().getItemCount() == 20);
            list.scrollToPosition(19);
            app.waitFor(() -> list.getAdapter().getItemCount() == all);
        } finally {
            data().orders.removeAll(copies);
        }
    }

    /** The main page made anew on its transactions tab (the device turned) still switches its tabs. */
    @Test
    public void theMainPageTurnedOnItsTransactionsTabStillSwitchesTabs() throws Exception {
        login();
        openTransactionsTab();
        // Robolectric's recreate builds a new MainActivity as a configuration change would.
        MainActivity turned = app.controller.recreate().get();
        settle();
        // Switches to the home tab and back to the transactions tab in the new activity.
        click(turned.findViewById(R.id.linear_index));
        click(turned.findViewById(R.id.linear_rade));
        RecyclerView list = (RecyclerView) turned.findViewById(R.id.rv_transaction_List);
        app.waitFor(() -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void closingTheAppWhileAFilteredListLoadsDropsItsAnswer() throws Exception {
        login();
        openTransactionsTab();
        openFilter();
        // Work scheduled on Schedulers.io() is queued on this TestScheduler and runs only when
        // triggerActions is called.
        TestScheduler network = new TestScheduler(); // holds the calls until the app is closed
        RxJavaHooks.setOnIOScheduler(io -> network);
        try {
            AppHarness.allowClick();
            // The save action is clicked directly, so the filtered request is queued but not yet
            // run.
            app.activity.toolbar.getMenu().findItem(R.id.save_filter_item).getActionView().performClick();
            settle();
            // The activity is paused, stopped and destroyed while the request is held.
            app.controller.pause().stop().destroy();
        } finally {
            // Clearing the hook in finally returns Schedulers.io() to its default for later tests.
            RxJavaHooks.setOnIOScheduler(null);
        }
        // Runs the held request only after the activity is gone.
        network.triggerActions();
        settle();
        // No net_error toast appears, so the late answer was not shown.
        assertNotEquals(string(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }
}
