/*
 * Stub server area (see StubServer): the collection statistics (getOffLineReceiveSumV1.htm) and the
 * monthly summary by channel (summaryGraphs.htm), added up from data.json's orders.
 * As in HomeArea, an order counts when its state is one of HomeArea.COLLECTED, and amounts are in
 * CNY (the amount times its currency's system rate). An order's "channel" is the payType of the QR
 * screen: "1" WeChat Pay, "2" Northwind (DDBill) Pay, "3" Alipay, "4" WeChat Scan; the statistics
 * rows name them with StatisticsAdapter's item types ("1", "5", "3", "2"), the summary with the
 * Chinese (code) and English (parentCode) names.
 * An order was taken on the merchant's terminal that lists its user (merchant "terminals"), else on
 * its user's phone (named by the user's mobile).
 * getOffLineReceiveSumV1.htm: orders from startTime to endTime; type "4" the session user's by
 * channel, "2" every user's by user, "3" by terminal. Answer (GoodsListResult): cursor = total
 * amount, message = total count, items = GoodsItem rows (itemType = channel/user/terminal,
 * itemSpec = amount, quantity = count, itemImage = "0" terminal / "1" phone).
 * summaryGraphs.htm: the merchant's orders of this month (pendingList), last month (failedList)
 * and the month before (successList), one LocationInfo per channel: fullName = month number,
 * altitude = amount, accuracy = count, latitude = refunded amount, longitude = refund count.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsalia.quicktransfer.status.ResultCode2;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

class StatsArea implements StubServer.Area {

    /** channel -> {statistics item type, Chinese name, English name} */
    static final Map<String, String[]> CHANNELS = new LinkedHashMap<String, String[]>();

    static {
        CHANNELS.put("1", new String[]{"1", "微信收款", "WXSCAN PAY"});
        CHANNELS.put("4", new String[]{"2", "微信扫码", "WeChat Scan"});
        CHANNELS.put("3", new String[]{"3", "支付宝收款", "AliPay"});
        CHANNELS.put("2", new String[]{"5", "北风扫码支付", "Northwind QR Code Payment"});
    }

    @Override
    public void register(StubServer server) {
        server.session("getOffLineReceiveSumV1.htm", this::receiveSum);
        server.session("summaryGraphs.htm", this::summaryGraphs);
    }

    static boolean collected(JsonObject order) {
        return HomeArea.COLLECTED.contains(Data.text(order, "state"));
    }

    /** The order's amount (or refund) in CNY at its currency's system rate. */
    static BigDecimal cny(Data data, JsonObject order, String field) {
        for (JsonElement currency : data.merchant.getAsJsonArray("currencies")) {
            if (Data.text(currency.getAsJsonObject(), "code").equals(Data.text(order, "currency"))) {
                return new BigDecimal(Data.text(order, field)).multiply(new BigDecimal(Data.text(currency.getAsJsonObject(), "systemRate")));
            }
        }
        throw new IllegalArgumentException(Data.text(order, "currency"));
    }

    JsonObject receiveSum(StubServer.Call call) {
        String type = call.params.get("type");
        String start = call.params.get("startTime"), end = call.params.get("endTime");
        Map<String, JsonObject> rows = new LinkedHashMap<String, JsonObject>();
        if ("4".equals(type)) {
            for (String[] channel : CHANNELS.values()) {
                rows.put(channel[0], row(channel[0], null));
            }
        }
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        for (JsonObject order : call.server.data.orders) {
            String time = Data.text(order, "dateTime");
            if (!collected(order) || time.compareTo(start) < 0 || time.compareTo(end) > 0
                    || "4".equals(type) && !call.session.userId.equals(Data.text(order, "userId"))) {
                continue;
            }
            String key, image = null;
            if ("4".equals(type)) {
                key = CHANNELS.get(Data.text(order, "channel"))[0];
            } else if ("2".equals(type)) {
                key = Data.text(order, "userId");
            } else if ("3".equals(type)) {
                JsonObject terminal = terminal(call.server.data, Data.text(order, "userId"));
                key = terminal != null ? Data.text(terminal, "terminalId")
                        : Data.text(call.server.data.user(call.session.merchantId, Data.text(order, "userId")), "mobile");
                image = terminal != null ? "0" : "1";
            } else {
                return call.fail(ResultCode2.MERCAHNT_PARAM_ERORR);
            }
            JsonObject row = rows.get(key);
            if (row == null) {
                rows.put(key, row = row(key, image));
            }
            BigDecimal amount = cny(call.server.data, order, "amount");
            row.addProperty("itemSpec", new BigDecimal(row.get("itemSpec").getAsString()).add(amount).toPlainString());
            row.addProperty("quantity", row.get("quantity").getAsInt() + 1);
            total = total.add(amount);
            count++;
        }
        JsonArray items = new JsonArray();
        for (JsonObject row : rows.values()) {
            row.addProperty("itemSpec", money(new BigDecimal(row.get("itemSpec").getAsString())));
            items.add(row);
        }
        JsonObject answer = call.ok();
        answer.addProperty("cursor", money(total));
        answer.addProperty("message", String.valueOf(count));
        answer.add("items", items);
        return answer;
    }

    /** The merchant's terminal that lists this user, or null (the user collects on a phone). */
    static JsonObject terminal(Data data, String userId) {
        for (JsonElement terminal : data.merchant.getAsJsonArray("terminals")) {
            for (JsonElement user : terminal.getAsJsonObject().getAsJsonArray("userIds")) {
                if (user.getAsString().equals(userId)) {
                    return terminal.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static JsonObject row(String itemType, String itemImage) {
        JsonObject row = new JsonObject();
        row.addProperty("itemType", itemType);
        row.addProperty("itemSpec", "0.00");
        row.addProperty("quantity", 0);
        if (itemImage != null) {
            row.addProperty("itemImage", itemImage);
        }
        return row;
    }

    JsonObject summaryGraphs(StubServer.Call call) {
        JsonObject answer = call.ok();
        String[] lists = {"pendingList", "failedList", "successList"};
        for (int back = 0; back < lists.length; back++) {
            Calendar month = Calendar.getInstance();
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.add(Calendar.MONTH, -back);
            String prefix = new SimpleDateFormat("yyyy-MM").format(month.getTime());
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String[]> channel : CHANNELS.entrySet()) {
                BigDecimal amount = BigDecimal.ZERO, refunded = BigDecimal.ZERO;
                int count = 0, refunds = 0;
                for (JsonObject order : call.server.data.orders) {
                    if (collected(order) && Data.text(order, "dateTime").startsWith(prefix)
                            && channel.getKey().equals(Data.text(order, "channel"))) {
                        amount = amount.add(cny(call.server.data, order, "amount"));
                        count++;
                        BigDecimal refund = cny(call.server.data, order, "refundAmount");
                        if (refund.signum() > 0) {
                            refunded = refunded.add(refund);
                            refunds++;
                        }
                    }
                }
                JsonObject info = new JsonObject();
                info.addProperty("fullName", String.valueOf(month.get(Calendar.MONTH) + 1));
                info.addProperty("code", channel.getValue()[1]);
                info.addProperty("parentCode", channel.getValue()[2]);
                info.addProperty("altitude", money(amount));
                info.addProperty("accuracy", count);
                info.addProperty("latitude", money(refunded));
                info.addProperty("longitude", refunds);
                list.add(info);
            }
            answer.add(lists[back], list);
        }
        return answer;
    }
}
