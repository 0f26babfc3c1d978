/*
 * Stub server area (see StubServer): the home dashboard and taking money. Every figure is computed
 * from data.json's orders and merchant; amounts are in CNY (an order's amount times its currency's
 * system rate), with two decimals. Answers use the models' field names:
 *   workSpace.htm (OrderDetail): channel = unread announcements and notices, payerName/finishTime =
 *     today's collected amount/count, payerAccount/orderId = this month's, orderStatus/orderTime =
 *     disputed/frozen order counts, orderItems (zh) / refundItems (en) = banners (productName = image
 *     address, productCode = link, both on this server: a placeholder image shipped beside data.json
 *     and a page of the banner's title and image); unread by the user's read marks (MessageArea).
 *   transactionGraphs.htm (TradeLists): openTrades = one group per channel (groupCode), nine items
 *     for the last nine days (itemLabel MM-dd, itemAmount).
 *   queryBalance.htm (ApplyInfo): applyId = withdrawable (settled), applyName = pending settlement,
 *     idCard = frozen (frozen and disputed orders).
 *   getBizConfig.htm (TerritoryMark), for the currencyCode asked: territoryId2 "0" multi-currency /
 *     "1" CNY only, territoryName/parentId/territoryId/description = WeChat/DDBill/Alipay/card enabled
 *     ("1"), level = scan enabled, currencyCodes (primaryKey name, secondaryKey code), path/mark/remark
 *     = the currency's system rate, custom rate and rate type.
 *   generateQRCode.htm (QRCodeInfo): a pending ("unpaid") order; tradeNo, tradeTime, amount (at the payRate
 *     sent), codeUrl.
 *   scanPay.htm (BankAccountInfo): the payer's code (18 digits, 10 to 15 first) pays at once, answer
 *     accountNo = order id, branch = time; above the merchant's scanConfirmAbove the payer must confirm:
 *     B000035 and a pending order. A bad code: TRANSFER_REJECTED. Both QR and scan check the rate sent against
 *     the currency's: another rate type B000037, another rate B000036 (rate and type in the answer).
 *   getRateV1.htm / setRateV1.htm (ContactInfo): email = rate type, name = system rate, phone = custom
 *     rate, kept per currency; a custom rate must be a number with at most 4 decimals, above 0 and
 *     below 999999.99 (else B000044).
 * The payer is simulated by payPendingOrder(tradeNo): the order becomes paid and the result goes
 * over every WebSocket that the app opened on wss://<qt.server>/order/md5(merchantId#tradeNo); a
 * WebSocket opened for an order already paid gets the result at once.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welsalia.quicktransfer.status.ResultCode2;
import com.welsalia.quicktransfer.util.CryptoUtils;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class HomeArea implements StubServer.Area {

    static final List<String> COLLECTED = Arrays.asList("paid", "refunding", "refunded", "frozen", "disputed");
    private final Map<String, List<WebSocket>> sockets = new ConcurrentHashMap<String, List<WebSocket>>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.session("workSpace.htm", this::workSpace);
        server.session("transactionGraphs.htm", this::graphs);
        server.session("queryBalance.htm", this::balance);
        server.session("getBizConfig.htm", this::bizConfig);
        server.session("generateQRCode.htm", this::createQrCode);
        server.session("scanPay.htm", this::scanPay);
        server.session("getRateV1.htm", this::rate);
        server.session("setRateV1.htm", this::setRate);
        server.socket("order/", this::openSocket);
        for (com.google.gson.JsonElement element : server.data.merchant.getAsJsonArray("banners")) {
            JsonObject banner = element.getAsJsonObject();
            server.file(Data.text(banner, "image"), StubServer.art(Data.text(banner, "image")));
            server.file(Data.text(banner, "link"), ("<html><body><h3>" + Data.text(banner, "title") + "</h3><img src=\"/"
                    + Data.text(banner, "image") + "\"></body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    JsonObject workSpace(StubServer.Call call) {
        String today = day(0), month = today.substring(0, 8);
        BigDecimal dayAmount = BigDecimal.ZERO, monthAmount = BigDecimal.ZERO;
        int dayCount = 0, monthCount = 0, disputed = 0, frozen = 0;
        for (JsonObject order : call.server.data.orders) {
            String time = Data.text(order, "dateTime"), state = Data.text(order, "state");
            if (COLLECTED.contains(state) && time.startsWith(month)) {
                monthAmount = monthAmount.add(cny(order, "amount"));
                monthCount++;
                if (time.startsWith(today)) {
                    dayAmount = dayAmount.add(cny(order, "amount"));
                    dayCount++;
                }
            }
            disputed += "disputed".equals(state) ? 1 : 0;
            frozen += "frozen".equals(state) ? 1 : 0;
        }
        int unread = MessageArea.unread(call, MessageArea.ANNOUNCEMENTS).size() + MessageArea.unread(call, MessageArea.NOTICES).size();
        JsonObject answer = call.ok();
        answer.addProperty("channel", String.valueOf(unread));
        answer.addProperty("payerName", money(dayAmount));
        answer.addProperty("finishTime", String.valueOf(dayCount));
        answer.addProperty("payerAccount", money(monthAmount));
        answer.addProperty("orderId", String.valueOf(monthCount));
        answer.addProperty("orderStatus", String.valueOf(disputed));
        answer.addProperty("orderTime", String.valueOf(frozen));
        answer.add("orderItems", banners(call, "zh"));
        answer.add("refundItems", banners(call, "en"));
        return answer;
    }

    JsonObject graphs(StubServer.Call call) {
        JsonObject answer = call.ok();
        answer.add("openTrades", trend(call, Calendar.DAY_OF_MONTH));
        answer.add("closedTrades", trend(call, Calendar.WEEK_OF_YEAR));
        answer.add("pendingTrades", trend(call, Calendar.MONTH));
        return answer;
    }

    /**
     * One group per channel (groupCode / groupRemark = its Chinese / English name, StatsArea.CHANNELS),
     * nine items for the last nine days, weeks (from Monday) or months (itemLabel MM-dd, MM-dd of the
     * Monday, yyyy-MM).
     */
    private JsonArray trend(StubServer.Call call, int unit) {
        TreeSet<String> channels = new TreeSet<String>();
        for (JsonObject order : call.server.data.orders) {
            channels.add(Data.text(order, "channel"));
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        JsonArray groups = new JsonArray();
        for (String channel : channels) {
            JsonArray items = new JsonArray();
            for (int back = 8; back >= 0; back--) {
                Calendar from = Calendar.getInstance();
                if (unit == Calendar.WEEK_OF_YEAR) {
                    from.add(Calendar.DAY_OF_MONTH, -((from.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                } else if (unit == Calendar.MONTH) {
                    from.set(Calendar.DAY_OF_MONTH, 1);
                }
                from.add(unit, -back);
                Calendar to = (Calendar) from.clone();
                to.add(unit, 1);
                String start = format.format(from.getTime()), end = format.format(to.getTime());
                BigDecimal sum = BigDecimal.ZERO;
                for (JsonObject order : call.server.data.orders) {
                    String time = Data.text(order, "dateTime");
                    if (channel.equals(Data.text(order, "channel")) && COLLECTED.contains(Data.text(order, "state"))
                            && time.compareTo(start) >= 0 && time.compareTo(end) < 0) {
                        sum = sum.add(cny(order, "amount"));
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("itemAmount", sum.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                item.addProperty("itemLabel", unit == Calendar.MONTH ? start.substring(0, 7) : start.substring(5));
                items.add(item);
            }
            JsonObject group = new JsonObject();
            group.addProperty("groupCode", StatsArea.CHANNELS.get(channel)[1]);
            group.addProperty("groupRemark", StatsArea.CHANNELS.get(channel)[2]);
            group.add("groupItems", items);
            groups.add(group);
        }
        return groups;
    }

    JsonObject balance(StubServer.Call call) {
        BigDecimal withdrawable = BigDecimal.ZERO, pending = BigDecimal.ZERO, frozen = BigDecimal.ZERO;
        for (JsonObject order : call.server.data.orders) {
            String state = Data.text(order, "state");
            BigDecimal net = cny(order, "amount").subtract(cny(order, "refundAmount"));
            if ("frozen".equals(state) || "disputed".equals(state)) {
                frozen = frozen.add(net);
            } else if (COLLECTED.contains(state)) {
                if (order.get("settled").getAsBoolean()) {
                    withdrawable = withdrawable.add(net);
                } else {
                    pending = pending.add(net);
                }
            }
        }
        JsonObject answer = call.ok();
        answer.addProperty("applyId", money(withdrawable));
        answer.addProperty("applyName", money(pending));
        answer.addProperty("idCard", money(frozen));
        return answer;
    }

    JsonObject bizConfig(StubServer.Call call) {
        String code = call.params.containsKey("currencyCode") ? call.params.get("currencyCode") : "CNY";
        JsonObject currency = currency(code);
        if (currency == null) {
            return call.fail(ResultCode2.MERCAHNT_PARAM_ERORR);
        }
        JsonObject biz = call.server.data.merchant.getAsJsonObject("biz");
        JsonObject answer = call.ok();
        answer.addProperty("territoryId2", Data.text(biz, "multiCurrency"));
        answer.addProperty("territoryName", Data.text(biz, "wechat"));
        answer.addProperty("parentId", Data.text(biz, "ddbill"));
        answer.addProperty("territoryId", Data.text(biz, "alipay"));
        answer.addProperty("description", Data.text(biz, "card"));
        answer.addProperty("level", Data.text(biz, "scan"));
        JsonArray codes = new JsonArray();
        for (JsonObject each : currencies()) {
            JsonObject pair = new JsonObject();
            pair.addProperty("primaryKey", Data.text(each, "name"));
            pair.addProperty("secondaryKey", Data.text(each, "code"));
            codes.add(pair);
        }
        answer.add("currencyCodes", codes);
        answer.addProperty("path", Data.text(currency, "systemRate"));
        answer.addProperty("mark", Data.text(currency, "customRate"));
        answer.addProperty("remark", Data.text(currency, "rateType"));
        return answer;
    }

    JsonObject createQrCode(StubServer.Call call) {
        String[] flags = {null, "wechat", "ddbill", "alipay"};
        String payType = call.params.get("payType");
        JsonObject biz = call.server.data.merchant.getAsJsonObject("biz");
        if (!payType.matches("[123]") || !"1".equals(Data.text(biz, flags[Integer.parseInt(payType)]))) {
            return call.fail(ResultCode2.NOT_OPEN_PAY_BUSINESS);
        }
        JsonObject mismatch = checkRate(call, "rate", "rateType");
        if (mismatch != null) {
            return mismatch;
        }
        JsonObject order = newOrder(call, payType, "unpaid");
        if (order == null) {
            return call.fail(ResultCode2.MERCAHNT_PARAM_ERORR);
        }
        JsonObject answer = call.ok();
        answer.addProperty("tradeNo", Data.text(order, "orderId"));
        answer.addProperty("tradeTime", Data.text(order, "dateTime"));
        answer.addProperty("amount", money(new BigDecimal(Data.text(order, "amount")).multiply(new BigDecimal(call.params.get("payRate")))));
        answer.addProperty("codeUrl", "qtpay://order/" + Data.text(order, "orderId"));
        return answer;
    }

    JsonObject scanPay(StubServer.Call call) {
        JsonObject biz = call.server.data.merchant.getAsJsonObject("biz");
        if (!"1".equals(Data.text(biz, "scan"))) {
            return call.fail(ResultCode2.NOT_OPEN_PAY_BUSINESS);
        }
        JsonObject mismatch = checkRate(call, "bankName", "serialNo");
        if (mismatch != null) {
            return mismatch;
        }
        String qrCode = call.params.get("qrCode");
        if (qrCode == null || !qrCode.matches("1[0-5][0-9]{16}")) {
            return call.fail(ResultCode2.TRANSFER_REJECTED);
        }
        JsonObject order = newOrder(call, "1", "paid");
        if (order == null) {
            return call.fail(ResultCode2.MERCAHNT_PARAM_ERORR);
        }
        boolean confirm = cny(order, "amount").compareTo(new BigDecimal(Data.text(biz, "scanConfirmAbove"))) > 0;
        if (confirm) {
            order.addProperty("state", "unpaid");
        }
        JsonObject answer = confirm ? code("B000035") : call.ok();
        answer.addProperty("accountNo", Data.text(order, "orderId"));
        answer.addProperty("branch", Data.text(order, "dateTime"));
        return answer;
    }

    JsonObject rate(StubServer.Call call) {
        JsonObject currency = currency(call.params.get("currencyCode"));
        return currency == null ? call.fail(ResultCode2.MERCAHNT_PARAM_ERORR) : rateAnswer(call, currency);
    }

    JsonObject setRate(StubServer.Call call) {
        JsonObject currency = currency(call.params.get("currencyCode"));
        String type = call.params.get("rateType");
        if (currency == null || !("0".equals(type) || "1".equals(type))) {
            return call.fail(ResultCode2.MERCAHNT_PARAM_ERORR);
        }
        if ("1".equals(type)) {
            BigDecimal rate;
            try {
                rate = new BigDecimal(call.params.get("rate"));
            } catch (RuntimeException e) {
                return call.fail(ResultCode2.MERCAHNT_PARAM_ERORR);
            }
            if (rate.scale() > 4) {
                return call.fail(ResultCode2.MERCAHNT_PARAM_ERORR);
            }
            if (rate.signum() <= 0 || rate.compareTo(new BigDecimal("999999.99")) >= 0) {
                return call.fail(ResultCode2.RATE_SET_TOO_LARGE);
            }
            currency.addProperty("customRate", rate.setScale(4).toPlainString());
        }
        currency.addProperty("rateType", type);
        return rateAnswer(call, currency);
    }

    /** The simulated payer pays a pending order; false when there is none with this number. */
    public synchronized boolean payPendingOrder(String tradeNo) {
        for (JsonObject order : server.data.orders) {
            if (tradeNo.equals(Data.text(order, "orderId")) && "unpaid".equals(Data.text(order, "state"))) {
                order.addProperty("state", "paid");
                order.addProperty("payer", "Simulated payer");
                for (WebSocket socket : socketsOf(channel(tradeNo))) {
                    socket.send(result(tradeNo));
                }
                return true;
            }
        }
        return false;
    }

    /** How many of the app's listeners are open on an order's channel. */
    public int listeners(String tradeNo) {
        return socketsOf(channel(tradeNo)).size();
    }

    /** The app's listener for one order: wss://<qt.server>/order/<md5(merchantId#tradeNo)>. */
    WebSocketListener openSocket(String path) {
        final String channel = path.substring("order/".length());
        final List<WebSocket> list = socketsOf(channel);
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (HomeArea.this) { // with payPendingOrder: the result goes once, from one or the other
                    list.add(webSocket);
                    for (JsonObject order : server.data.orders) { // paid before the app listened
                        if ("paid".equals(Data.text(order, "state")) && channel.equals(channel(Data.text(order, "orderId")))) {
                            webSocket.send(result(Data.text(order, "orderId")));
                        }
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                list.remove(webSocket);
                webSocket.close(code, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                list.remove(webSocket);
            }
        };
    }

    private String channel(String tradeNo) {
        return CryptoUtils.md5Hex(Data.text(server.data.merchant, "merchantId") + "#" + tradeNo);
    }

    private static String result(String tradeNo) {
        JsonObject result = new JsonObject();
        result.addProperty("tradeNo", tradeNo);
        result.addProperty("state", "paid");
        return result.toString();
    }

    private List<WebSocket> socketsOf(String channel) {
        List<WebSocket> list = sockets.get(channel);
        if (list == null) {
            sockets.putIfAbsent(channel, new CopyOnWriteArrayList<WebSocket>());
            list = sockets.get(channel);
        }
        return list;
    }

    /** Null when the rate sent is the currency's, else the answer with the currency's rate and type. */
    private JsonObject checkRate(StubServer.Call call, String rateField, String typeField) {
        if (!"0".equals(Data.text(server.data.merchant.getAsJsonObject("biz"), "multiCurrency"))) {
            return null;
        }
        JsonObject currency = currency(call.params.get("currencyCode"));
        if (currency == null) {
            return call.fail(ResultCode2.MERCAHNT_PARAM_ERORR);
        }
        String type = Data.text(currency, "rateType");
        String rate = Data.text(currency, "0".equals(type) ? "systemRate" : "customRate");
        JsonObject answer;
        if (!type.equals(call.params.get("rateType"))) {
            answer = call.fail(ResultCode2.CURRENCY_TYPE_NOT_MATCH);
        } else if (!sameNumber(rate, call.params.get("payRate"))) {
            answer = call.fail(ResultCode2.CURRENCY_NOT_MATCH);
        } else {
            return null;
        }
        answer.addProperty(rateField, rate);
        answer.addProperty(typeField, type);
        return answer;
    }

    /** A new order of the session's user, or null when the amount is not a positive number. */
    private JsonObject newOrder(StubServer.Call call, String channel, String state) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.params.get("payAmount")).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return null;
        }
        String code = call.params.containsKey("currencyCode") ? call.params.get("currencyCode") : "CNY";
        if (amount.signum() <= 0 || currency(code) == null) {
            return null;
        }
        int last = 0;
        for (JsonObject order : call.server.data.orders) {
            last = Math.max(last, Integer.parseInt(Data.text(order, "orderId").substring(2)));
        }
        String now = Data.now();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "QT" + (last + 1));
        order.addProperty("userId", call.session.userId);
        order.addProperty("daysAgo", 0);
        order.addProperty("time", now.substring(11));
        order.addProperty("dateTime", now);
        order.addProperty("amount", amount.toPlainString());
        order.addProperty("currency", code);
        order.addProperty("channel", channel);
        order.addProperty("state", state);
        order.addProperty("settled", false);
        order.addProperty("refundAmount", "0.00");
        order.addProperty("payer", "");
        order.addProperty("remark", call.params.containsKey("remark") ? call.params.get("remark") : "");
        call.server.data.orders.add(0, order);
        return order;
    }

    private JsonObject rateAnswer(StubServer.Call call, JsonObject currency) {
        JsonObject answer = call.ok();
        answer.addProperty("email", Data.text(currency, "rateType"));
        answer.addProperty("name", Data.text(currency, "systemRate"));
        answer.addProperty("phone", Data.text(currency, "customRate"));
        return answer;
    }

    private JsonArray banners(StubServer.Call call, String language) {
        JsonArray list = new JsonArray();
        for (com.google.gson.JsonElement element : call.server.data.merchant.getAsJsonArray("banners")) {
            JsonObject banner = element.getAsJsonObject();
            if (language.equals(Data.text(banner, "lang"))) {
                JsonObject entry = new JsonObject();
                entry.addProperty("productName", "https://127.0.0.1:" + call.server.port() + "/" + Data.text(banner, "image"));
                entry.addProperty("productCode", "https://127.0.0.1:" + call.server.port() + "/" + Data.text(banner, "link"));
                list.add(entry);
            }
        }
        return list;
    }

    private List<JsonObject> currencies() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (com.google.gson.JsonElement element : server.data.merchant.getAsJsonArray("currencies")) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private JsonObject currency(String code) {
        for (JsonObject currency : currencies()) {
            if (Data.text(currency, "code").equals(code)) {
                return currency;
            }
        }
        return null;
    }

    /** The order's amount (or refund) in CNY at its currency's system rate. */
    private BigDecimal cny(JsonObject order, String field) {
        JsonObject currency = currency(Data.text(order, "currency"));
        return new BigDecimal(Data.text(order, field)).multiply(new BigDecimal(Data.text(currency, "systemRate")));
    }

    private static boolean sameNumber(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static JsonObject code(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseStatus", status);
        return answer;
    }

    private static String day(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }
}
