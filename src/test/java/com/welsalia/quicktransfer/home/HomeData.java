/*
 * Test-side helpers that read the shared stub server's data and turn it into the values the
 * screens should show. cny converts an order field through the merchant's currency list, order
 * looks an order up by id, and money rounds for display. The tests combine these to rebuild the
 * app's totals.
 */
package com.welsalia.quicktransfer.home;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

/** Figures of the stub server's data, as the tests expect to see them. */
class HomeData {

    /**
     * States the tests treat as collected; BalanceTest sets frozen and disputed apart from the
     * rest.
     */
    static final List<String> COLLECTED = Arrays.asList("paid", "refunding", "refunded", "frozen", "disputed");

    static StubServer server() throws Exception {
        return StubServer.shared();
    }

    static String today() {
        // Formatted with the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    }

    /** An order's field in CNY at its currency's system rate. */
    static BigDecimal cny(JsonObject order, String field) throws Exception {
        // Finds the order's currency by code and multiplies the field by its systemRate: amount
        // "10.00" at rate "7.1" gives 71.000, with a scale that money later rounds.
        for (JsonElement currency : server().data.merchant.getAsJsonArray("currencies")) {
            if (currency.getAsJsonObject().get("code").getAsString().equals(order.get("currency").getAsString())) {
                return new BigDecimal(order.get(field).getAsString())
                        .multiply(new BigDecimal(currency.getAsJsonObject().get("systemRate").getAsString()));
            }
        }
        // An order whose currency is not in the merchant's list throws rather than counting as
        // zero.
        throw new IllegalArgumentException(order.toString());
    }

    static JsonObject order(String orderId) throws Exception {
        for (JsonObject order : server().data.orders) {
            if (order.get("orderId").getAsString().equals(orderId)) {
                return order;
            }
        }
        // Null when no order has the id, so callers that chain get(...) fail with a
        // NullPointerException.
        return null;
    }

    static String money(BigDecimal value) {
        // Two decimals rounded half up, as plain digits with no exponent: 71.000 gives "71.00" and
        // 2.345 gives "2.35".
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
