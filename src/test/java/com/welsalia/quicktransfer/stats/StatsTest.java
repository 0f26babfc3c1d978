/*
 * Tests the statistics lists, the summary pie and the transaction trend charts against the orders
 * held by the stub server. Expected figures are computed, not fixed: sum goes over the server's
 * orders, skips unpaid and failed ones, converts each amount by its currency's systemRate and
 * rounds to cents, and row formats the result the way the screen does. addOrder puts extra orders
 * for today into the shared order list and keeps them in added, which removeOrders takes out again
 * after each test. Dates are compared as zero-padded yyyy-MM-dd HH:mm:ss strings, so string order
 * is time order.
 */
package com.welsalia.quicktransfer.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bluelinelabs.conductor.Controller;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsalia.quicktransfer.AppHarness;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.chart.AreaChartView;
import com.welsalia.quicktransfer.chart.StatisticsView;
import com.welsalia.quicktransfer.controllers.QcodeGetMoneyController;
import com.welsalia.quicktransfer.controllers.StatisticsController;
import com.welsalia.quicktransfer.controllers.SummaryGraphsController;
import com.welsalia.quicktransfer.controllers.TradeChartController;
import com.welsalia.quicktransfer.fragment.MonthFragment;
import com.welsalia.quicktransfer.fragment.TodayFragment;
import com.welsalia.quicktransfer.fragment.TradeChartFrament;
import com.welsalia.quicktransfer.fragment.WeekFragment;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.DateUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Data;

/** J18, J19 and J20 from MainActivity against the stub server's orders. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    /** channel -> the statistics row's title, and the summary's English label (the server's name as the chart maps it) */
    private static final Map<String, Integer> TITLES = new LinkedHashMap<String, Integer>();
    /**
     * Both maps are LinkedHashMaps, so they iterate in put order: TITLES gives the order of the
     * rows after the total, and LABELS decides ties in largest.
     */
    private static final Map<String, String> LABELS = new LinkedHashMap<String, String>();

    static {
        TITLES.put("1", R.string.wechayPay_sta);
        TITLES.put("4", R.string.WeChat_Scan);
        TITLES.put("3", R.string.Alipay);
        TITLES.put("2", R.string.DDBil_Pay);
        LABELS.put("1", "WeChat Pay");
        LABELS.put("4", "WeChat Scan");
        LABELS.put("3", "Alipay");
        LABELS.put("2", "Northwind Pay");
    }

    /**
     * The orders this test added, taken out of the server's list after the test.
     */
    private final List<JsonObject> added = new ArrayList<JsonObject>();

    @After
    public void removeOrders() {
        AppHarness.server().data.orders.removeAll(added);
    }

    /** An order of the test, taken today. */
    private void addOrder(String userId, String channel, String amount, String state) {
        JsonObject order = new JsonObject();
        // Ids run QT90, QT91 and so on from the count so far, so they differ within a test.
        order.addProperty("orderId", "QT9" + added.size());
        order.addProperty("userId", userId);
        order.addProperty("daysAgo", 0);
        order.addProperty("time", "08:00:00");
        // Today's date at 08:00 puts the order inside the today, week and month windows alike.
        order.addProperty("dateTime", day(Calendar.getInstance()) + " 08:00:00");
        order.addProperty("amount", amount);
        order.addProperty("currency", "CNY");
        order.addProperty("channel", channel);
        order.addProperty("state", state);
        order.addProperty("settled", false);
        order.addProperty("refundAmount", "0.00");
        order.addProperty("payer", "");
        order.addProperty("remark", "");
        added.add(order);
        AppHarness.server().data.orders.add(order);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The start of the summary's line for a channel and figure: "label figure unit,". */
    private static String info(String[] largest) {
        // For {"Alipay", "321.45"} this gives "Alipay 321.45 " followed by the app_money_unit text
        // and a comma.
        return largest[0] + " " + largest[1] + " " + string(R.string.app_money_unit) + ",";
    }

    private static String day(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /** {amount in CNY, count} of the server's collected orders that match. */
    private static BigDecimal[] sum(Predicate<JsonObject> filter) {
        BigDecimal amount = BigDecimal.ZERO, count = BigDecimal.ZERO;
        for (JsonObject order : AppHarness.server().data.orders) {
            String state = Data.text(order, "state");
            // Unpaid and failed orders are left out; refunded ones count with their full amount.
            if (!"unpaid".equals(state) && !"failed".equals(state) && filter.test(order)) {
                // An order whose currency is not in the merchant's list adds no amount but is
                // still counted.
                for (JsonElement currency : AppHarness.server().data.merchant.getAsJsonArray("currencies")) {
                    if (Data.text(currency.getAsJsonObject(), "code").equals(Data.text(order, "currency"))) {
                        // An amount of 100.00 at a systemRate of 1 adds 100.00; at other rates the
                        // product is kept unrounded until the end.
                        amount = amount.add(new BigDecimal(Data.text(order, "amount"))
                                .multiply(new BigDecimal(Data.text(currency.getAsJsonObject(), "systemRate"))));
                    }
                }
                count = count.add(BigDecimal.ONE);
            }
        }
        // Half-up to two places: a total of 12.345 becomes 12.35; the count is returned as it is.
        return new BigDecimal[]{amount.setScale(2, BigDecimal.ROUND_HALF_UP), count};
    }

    private static Predicate<JsonObject> since(String start) {
        // A bare yyyy-MM-dd start sorts before every time on that day, so "day 00:00:00" and "day"
        // select alike.
        return order -> Data.text(order, "dateTime").compareTo(start) >= 0;
    }

    /** A statistics row as the screen shows it: title, amount, count. */
    private static List<String> row(String title, BigDecimal[] sum) {
        // The amount goes through the app's CommUtils formatter, so the expected text matches the
        // screen's separators exactly.
        return Arrays.asList(title, "¥ " + CommUtils.formatAmountWithSeparators(sum[0].toPlainString()),
                sum[1].intValue() + " " + string(R.string.frament_bi_sta));
    }

    private static List<List<String>> rows(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rl_statistics_List);
        List<List<String>> rows = new ArrayList<List<String>>();
        // Only the rows the RecyclerView has laid out are children, so the result holds just those
        // rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(Arrays.asList(text(row, R.id.textView_trade_statistics_title), text(row, R.id.total_money),
                    text(row, R.id.total_number)));
        }
        return rows;
    }

    private static List<String> titles(Fragment fragment) {
        List<String> titles = new ArrayList<String>();
        for (List<String> row : rows(fragment)) {
            titles.add(row.get(0));
        }
        return titles;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T fragment(AppHarness app, Class<T> type) {
        // Returns the first fragment of the type, or null while none is attached yet.
        for (Fragment fragment : app.activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void statisticsShowTodayWeekAndMonthByChannelThenByUserAndTerminal() {
        addOrder("admin", "3", "321.45", "paid");
        addOrder("admin", "1", "100.00", "refunded");
        // One paid, one refunded and one failed order of today; the failed one must leave every
        // figure unchanged.
        addOrder("admin", "3", "50.00", "failed");
        AppHarness app = AppHarness.launch();
        app.loginToMain();
        // home: take money by QR code, then the statistics item of its toolbar
        app.view(R.id.lly_index_erwm).performClick();
        app.waitForTop(QcodeGetMoneyController.class);
        // The statistics item appears in the toolbar menu only after the page shows, so it is
        // polled for.
        app.waitFor(() -> app.activity.toolbar.getMenu().findItem(R.id.statistics_item) != null);
        app.activity.toolbar.getMenu().findItem(R.id.statistics_item).getActionView().performClick();
        app.waitForTop(StatisticsController.class);

        Calendar now = Calendar.getInstance();
        String today = day(now) + " 00:00:00";
        Calendar monday = Calendar.getInstance();
        // (DAY_OF_WEEK + 5) % 7 is the number of days since Monday: Sunday (1) gives 6, Monday (2)
        // gives 0, Saturday (7) gives 5.
        monday.add(Calendar.DAY_OF_MONTH, -((now.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        String week = day(monday) + " 00:00:00";
        // substring(0, 8) keeps "yyyy-MM-", so adding "01 00:00:00" gives the first of the month
        // at midnight.
        String month = day(now).substring(0, 8) + "01 00:00:00";
        Predicate<JsonObject> admin = order -> "admin".equals(Data.text(order, "userId"));
        // Five rows in each list: the total and the four channels of TITLES.
        app.waitFor(() -> fragment(app, MonthFragment.class) != null && fragment(app, MonthFragment.class).getView() != null
                && rows(fragment(app, TodayFragment.class)).size() == 5 && rows(fragment(app, WeekFragment.class)).size() == 5
                && rows(fragment(app, MonthFragment.class)).size() == 5);
        TodayFragment todayFragment = fragment(app, TodayFragment.class);
        List<List<String>> expected = new ArrayList<List<String>>();
        // The today list must be the total followed by each channel in TITLES order, all for admin
        // alone.
        expected.add(row(string(R.string.Total), sum(admin.and(since(today)))));
        for (String channel : TITLES.keySet()) {
            expected.add(row(string(TITLES.get(channel)), sum(admin.and(since(today))
                    .and(order -> channel.equals(Data.text(order, "channel"))))));
        }
        assertEquals(expected, rows(todayFragment));
        // The week and month lists are only checked on their total row.
        assertEquals(row(string(R.string.Total), sum(admin.and(since(week)))), rows(fragment(app, WeekFragment.class)).get(0));
        assertEquals(row(string(R.string.Total), sum(admin.and(since(month)))), rows(fragment(app, MonthFragment.class)).get(0));

        // the menu: all users, then all terminals (sales01 collects on terminal POS-0001, admin on his phone)
        app.view(R.id.menuItemOverFlow).performClick();
        // Item 1 of the overflow popup groups the lists by user; item 2, used below, groups them
        // by terminal.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(1);
        app.waitFor(() -> titles(todayFragment).contains("sales01") && titles(fragment(app, MonthFragment.class)).contains("sales01"));
        Predicate<JsonObject> sales01 = order -> "sales01".equals(Data.text(order, "userId"));
        // Grouped by user, the total covers every user's orders of today, not admin's alone.
        assertTrue(rows(todayFragment).containsAll(Arrays.asList(row(string(R.string.Total), sum(since(today))),
                row("sales01", sum(sales01.and(since(today)))), row("admin", sum(admin.and(since(today)))))));
        assertTrue(rows(fragment(app, MonthFragment.class)).contains(row("sales01", sum(sales01.and(since(month))))));

        app.view(R.id.menuItemOverFlow).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(2);
        app.waitFor(() -> titles(todayFragment).contains("POS-0001"));
        // By terminal, sales01's orders are expected under POS-0001 and admin's under his phone
        // number.
        assertTrue(rows(todayFragment).containsAll(Arrays.asList(row("POS-0001", sum(sales01.and(since(today)))),
                row("13800138000", sum(admin.and(since(today)))))));
    }

    /** The label (of LABELS, in the server's order) of the first channel with the largest figure, and the figure. */
    private static String[] largest(Predicate<JsonObject> period, boolean counts) {
        String label = null;
        BigDecimal max = BigDecimal.ZERO;
        for (String channel : LABELS.keySet()) {
            BigDecimal figure = sum(period.and(order -> channel.equals(Data.text(order, "channel"))))[counts ? 1 : 0];
            // Strictly greater, so on a tie the earlier channel of LABELS wins; if every figure is
            // zero, the label stays null.
            if (figure.compareTo(max) > 0) {
                label = LABELS.get(channel);
                max = figure;
            }
        }
        // setScale(2) pads counts as well, so a count of 3 becomes "3.00"; amounts already have
        // two places.
        return new String[]{label, max.setScale(2).toPlainString()};
    }

    /** The More tab of the bottom bar, then one of its rows. */
    private static void openMoreRow(AppHarness app, int row) {
        app.view(R.id.linear_seting).performClick();
        // The row is waited for until it is shown, since the More tab's content appears after the
        // click.
        app.waitFor(() -> app.view(row) != null && app.view(row).isShown());
        app.view(row).performClick();
    }

    private static String shown(AppHarness app, int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void theSummaryFigureShowsEachMonthsLargestChannelByMeasure() {
        AppHarness app = AppHarness.launch();
        app.loginToMain();
        openMoreRow(app, R.id.summary_figure);
        app.waitForTop(SummaryGraphsController.class);

        Calendar month = Calendar.getInstance();
        String thisMonth = day(month).substring(0, 8);
        // false selects the amount, so this is the channel with the largest amount this month.
        String[] largest = largest(order -> Data.text(order, "dateTime").startsWith(thisMonth), false);
        // startsWith is used because the info text goes on after the comma.
        app.waitFor(() -> shown(app, R.id.text_item_info).startsWith(info(largest)));
        // Calendar.MONTH counts from 0, so 1 is added before formatting.
        assertEquals(DateUtil.formatMonth(month.get(Calendar.MONTH) + 1, false), shown(app, R.id.tv_chart_curr));

        month.add(Calendar.MONTH, -1);
        String lastMonth = day(month).substring(0, 8);
        // After this click, the tv_chart_next label is expected to read the previous month's name.
        app.view(R.id.tv_chart_next).performClick();
        String[] last = largest(order -> Data.text(order, "dateTime").startsWith(lastMonth), false);
        app.waitFor(() -> shown(app, R.id.text_item_info).startsWith(info(last)));
        assertEquals(DateUtil.formatMonth(month.get(Calendar.MONTH) + 1, false), shown(app, R.id.tv_chart_next));

        // the measure selector: the number of collections
        app.view(R.id.spi).performClick();
        // Item 1 of the measure list is the number of collections, so largest is called with
        // counts set to true.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(1);
        String[] most = largest(order -> Data.text(order, "dateTime").startsWith(lastMonth), true);
        app.waitFor(() -> shown(app, R.id.text_item_info).startsWith(info(most)));
        assertEquals(string(R.string.spinner_text2), shown(app, R.id.summary_select_type_tv));

        app.activity.onBackPressed();
        // chartType is static, so it would carry over into the next opening of the page; leaving
        // the page must reset it to 0.
        assertEquals(0, SummaryGraphsController.chartType);
    }

    /** The chart of each channel in a trend tab, by the channel's English name in lower case. */
    private static Map<String, AreaChartView> charts(TradeChartFrament tab) {
        LinearLayout list = tab.getView().findViewById(R.id.ly);
        Map<String, AreaChartView> charts = new LinkedHashMap<String, AreaChartView>();
        for (int i = 0; i < list.getChildCount(); i++) {
            AreaChartView chart = list.getChildAt(i).findViewById(R.id.payment1);
            // The key is the axis name trimmed and lower-cased, the same form as the names map
            // below.
            charts.put(chart.getAxisName().trim().toLowerCase(), chart);
        }
        return charts;
    }

    /** The controller's view is the front one of the router's container (none left over it). */
    private static void assertInFront(Controller controller) {
        ViewGroup container = (ViewGroup) controller.getView().getParent();
        // The last child of the container is drawn on top, so it must be this controller's view.
        assertEquals(controller.getView(), container.getChildAt(container.getChildCount() - 1));
    }

    @Test
    public void theTransactionFigureChartsEachChannelOverNineDaysWeeksAndMonths() {
        AppHarness app = AppHarness.launch();
        app.loginToMain();
        openMoreRow(app, R.id.transaction_figure);
        app.waitForTop(TradeChartController.class);
        ViewPager pager = app.view(R.id.viewpagers);
        app.waitFor(() -> pager.getAdapter() != null);

        Map<String, String> names = new LinkedHashMap<String, String>();
        names.put("1", "wechat pay");
        names.put("4", "wechat scan");
        names.put("3", "alipay");
        names.put("2", "northwind qr code payment");
        // Tab 0 buckets by day, tab 1 by week and tab 2 by month.
        int[] units = {Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH};
        for (int tab = 0; tab < 3; tab++) {
            TradeChartFrament fragment = (TradeChartFrament) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
            app.waitFor(() -> fragment.getView() != null && charts(fragment).size() == names.size());
            for (Map.Entry<String, String> channel : names.entrySet()) {
                List<Double> expected = new ArrayList<Double>();
                // back from 8 down to 0 gives nine buckets, oldest first, ending with the current
                // day, week or month.
                for (int back = 8; back >= 0; back--) {
                    Calendar from = Calendar.getInstance();
                    if (units[tab] == Calendar.WEEK_OF_YEAR) {
                        // The week buckets start on Monday, with the same offset as in the
                        // statistics test.
                        from.add(Calendar.DAY_OF_MONTH, -((from.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                    } else if (units[tab] == Calendar.MONTH) {
                        // The month buckets start on the first day of the month.
                        from.set(Calendar.DAY_OF_MONTH, 1);
                    }
                    // For the week tab with back 8, the start is this Monday moved eight weeks
                    // earlier, and to lies one week after it.
                    from.add(units[tab], -back);
                    Calendar to = (Calendar) from.clone();
                    to.add(units[tab], 1);
                    String start = day(from), end = day(to);
                    // The start is inclusive and the end exclusive, and day() drops the time, so
                    // each bucket runs from midnight to midnight.
                    expected.add(sum(since(start).and(order -> Data.text(order, "dateTime").compareTo(end) < 0)
                            .and(order -> channel.getKey().equals(Data.text(order, "channel"))))[0].doubleValue());
                }
                // The chart's series must equal the nine expected amounts, in order, for this
                // channel and tab.
                assertEquals(channel.getValue() + " tab " + tab, expected, charts(fragment).get(channel.getValue()).getSeriesValues());
            }
            // and each chart is laid out with a height, so it draws its area
            app.waitFor(() -> charts(fragment).values().stream().allMatch(chart -> chart.getHeight() > 0));
        }

        // the tabs, then the menu item to the summary figure and back
        ((ViewGroup) app.view(R.id.tl_1)).getChildAt(2).performClick();
        // Clicking the third child of tl_1 must select pager page 2.
        assertEquals(2, pager.getCurrentItem());
        // The trades menu item opens the summary figure page, which must be in front.
        app.activity.toolbar.getMenu().performIdentifierAction(R.id.trades, 0);
        assertInFront(app.waitForTop(SummaryGraphsController.class));
        MenuBuilder menu = (MenuBuilder) app.activity.toolbar.getMenu();
        // Menu item 0 of the summary page opens a trend page again.
        menu.performItemAction(menu.getItem(0), 0);
        assertInFront(app.waitForTop(TradeChartController.class));
        // the new page's pager shows its own charts, not the first page's left-over ones
        ViewPager again = app.view(R.id.viewpagers);
        app.waitFor(() -> again.getAdapter() != null);
        // Page 0 of the new adapter must get its own four charts.
        TradeChartFrament first = (TradeChartFrament) ((FragmentPagerAdapter) again.getAdapter()).getItem(0);
        app.waitFor(() -> first.getView() != null && charts(first).size() == names.size());
    }

    @Test
    public void theSummaryPieOfAnotherMeasureGivesNoSliceToChannelsWithoutIt() {
        // A paid WeChat Pay order of today, so the pie's total is above zero.
        addOrder("admin", "1", "100.00", "paid");
        AppHarness app = AppHarness.launch();
        app.loginToMain();
        openMoreRow(app, R.id.summary_figure);
        app.waitForTop(SummaryGraphsController.class);
        StatisticsView pie = app.view(R.id.chart_view);
        app.waitFor(() -> pie.getTotal() > 0);

        // the refunded amounts: the slices add up to their total
        app.view(R.id.spi).performClick();
        // Item 2 switches the pie to refunded amounts.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(2);
        // The slice values must add up to the total within 0.001, so channels without refunds give
        // no value to the slices.
        assertEquals(pie.getTotal(), Arrays.stream(pie.getItems()).sum(), 0.001);
        app.activity.onBackPressed();
    }
}
