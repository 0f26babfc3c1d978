/*
 * Logs in as the administrator, opens the balance tile and checks its three figures against totals
 * rebuilt from the stub server's orders. Each order's net amount, converted through HomeData.cny,
 * goes to frozen when its state is frozen or disputed. Otherwise, when the state is in
 * HomeData.COLLECTED, it goes to withdrawable or pending by its settled flag. Orders in any other
 * state are left out.
 */
package com.welsalia.quicktransfer.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welsalia.quicktransfer.MainActivity;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.BalanceController;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: the balance tile shows the withdrawable, pending and frozen amounts of the orders. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    @Test
    public void balanceTileShowsTheThreeAmounts() throws Exception {
        final MainActivity activity = HomeHarness.loginAs("admin", "admin123");
        HomeHarness.tap(activity.findViewById(R.id.lly_index_balance));
        // The screen can be on top before its figures are filled in, so the wait also requires the
        // freeze label to be non-empty.
        HomeHarness.waitFor("the balance", () -> HomeHarness.top(activity) instanceof BalanceController
                && ((TextView) activity.findViewById(R.id.balanceFreeze)).getText().length() > 0);

        BigDecimal withdrawable = BigDecimal.ZERO, pending = BigDecimal.ZERO, frozen = BigDecimal.ZERO;
        for (JsonObject order : HomeData.server().data.orders) {
            String state = order.get("state").getAsString();
            // Net is amount minus refundAmount, both in CNY at the currency's system rate: an
            // order of 100 with 30 refunded at rate 7 adds 490.
            BigDecimal net = HomeData.cny(order, "amount").subtract(HomeData.cny(order, "refundAmount"));
            if ("frozen".equals(state) || "disputed".equals(state)) {
                frozen = frozen.add(net);
            } else if (HomeData.COLLECTED.contains(state)) {
                if (order.get("settled").getAsBoolean()) {
                    withdrawable = withdrawable.add(net);
                } else {
                    pending = pending.add(net);
                }
            }
        }
        // Each label is compared as text with two decimals rounded half up, so a total of 490.005
        // must show as 490.01.
        assertEquals(HomeData.money(withdrawable), ((TextView) activity.findViewById(R.id.tv_balance_withdraw)).getText().toString());
        assertEquals(HomeData.money(pending), ((TextView) activity.findViewById(R.id.balanceNoSettlement)).getText().toString());
        assertEquals(HomeData.money(frozen), ((TextView) activity.findViewById(R.id.balanceFreeze)).getText().toString());
    }
}
