/*
 * Rebuilds the home tab's figures from the stub server's orders and compares them with the labels
 * and the chart once all three have loaded. Today's count and amount cover orders in a
 * HomeData.COLLECTED state whose dateTime starts with today's date. The unsettled amount covers
 * paid or refunding orders not yet settled, net of refunds. The second test reruns the first with
 * the default locale set to German and restores the old locale in finally.
 */
package com.welsalia.quicktransfer.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welsalia.quicktransfer.MainActivity;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.chart.AreaChartView;
import com.welsalia.quicktransfer.util.CommUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: the home tab shows today's figures, the unsettled amount and the nine-day chart. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void homeTabShowsTodayUnsettledAndNineDays() throws Exception {
        final MainActivity activity = HomeHarness.loginAs("admin", "admin123");
        final TextView count = (TextView) activity.findViewById(R.id.tv_index_currday_count);
        final TextView unsettled = (TextView) activity.findViewById(R.id.tv_index_nosettled_amount);
        final AreaChartView chart = (AreaChartView) activity.findViewById(R.id.paymentLine);
        // The three figures fill in separately, so all are waited on; the chart counts as loaded
        // once getSeriesValues returns non-null.
        HomeHarness.waitFor("the dashboard figures", () -> count.getText().length() > 0
                && unsettled.getText().length() > 0 && chart.getSeriesValues() != null);

        BigDecimal todayAmount = BigDecimal.ZERO, pending = BigDecimal.ZERO;
        int todayCount = 0;
        for (JsonObject order : HomeData.server().data.orders) {
            String state = order.get("state").getAsString();
            // Today's figures use the gross amount with no refund subtracted, and match the date
            // by string prefix, so dateTime must begin with the yyyy-MM-dd form that
            // HomeData.today gives.
            if (HomeData.COLLECTED.contains(state) && order.get("dateTime").getAsString().startsWith(HomeData.today())) {
                todayAmount = todayAmount.add(HomeData.cny(order, "amount"));
                todayCount++;
            }
            if (("paid".equals(state) || "refunding".equals(state)) && !order.get("settled").getAsBoolean()) {
                // Adds the amount and subtracts the refund, both in CNY: a paid order of 200 with
                // 50 refunded at rate 1 adds 150.
                pending = pending.add(HomeData.cny(order, "amount")).subtract(HomeData.cny(order, "refundAmount"));
            }
        }
        assertEquals(todayCount + " " + activity.getString(R.string.frament_bi), count.getText().toString());
        // The amount label goes through CommUtils.formatMoney after the two-decimal rounding,
        // while the unsettled label below is expected as the rounded string alone.
        assertEquals("￥ " + CommUtils.formatMoney(HomeData.money(todayAmount)),
                ((TextView) activity.findViewById(R.id.tv_index_currday_amount)).getText().toString());
        assertEquals("￥ " + HomeData.money(pending), unsettled.getText().toString());
        List<Double> days = chart.getSeriesValues();
        // Nine points, the last one today's; the 0.011 delta allows about a cent of rounding
        // between the chart value and the exact total.
        assertEquals(9, days.size());
        assertEquals(todayAmount.doubleValue(), days.get(8), 0.011);
    }

    @Test
    public void theNineDaysChartDrawsUnderACommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as the decimal separator, yet the expectations use
        // toPlainString and keep a point, so the same checks must hold under it.
        Locale.setDefault(Locale.GERMANY);
        try {
            homeTabShowsTodayUnsettledAndNineDays();
        } finally {
            // Locale.setDefault is JVM-wide, so it is restored in finally to keep it from carrying
            // into later tests.
            Locale.setDefault(locale);
        }
    }
}
