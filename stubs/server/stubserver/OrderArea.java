/*
 * Stub server area (see StubServer): the orders. The order list (transactionFilterV1.htm) and the
 * disputed orders (arguementFilterV1.htm) filter data.json's orders by date (startTime/endTime, or
 * the quickTime preset of FilterController: "0" today ... "10" last three months; "-1" uses the
 * dates), paymentStatus, settleStatus and orderStatus, newest first, paged by startNumber (1-based)
 * and pageNumber; a salesman (position "3") sees only his own orders. The detail (orderSearch.htm)
 * answers TransferDetail with the fields as the detail screen of the merchant's type reads them
 * (type "0" or empty: OrderDetailController, else OfflineOrderDetailController). resendNotice.htm
 * marks a paid order's notice as sent; applyRefund.htm refunds up to the refundable amount (a
 * frozen or disputed order only in whole) and marks the order as refund applied.
 * Order rows use OrderInfo's names as the screens read them: orderStatus = order id, orderAmount =
 * pay status (0 unpaid, 2 paid, 3 failed, 4 refund applied, 5 refunding, 6 refunded), orderPayer =
 * order status (0 normal, 1 frozen, 2 disputed), orderTime = amount, orderNo = time, orderTitle =
 * merchant order no., orderPayee / orderNote = "1" when the refund / notice icon shows.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welsalia.quicktransfer.status.ResultCode2;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OrderArea implements StubServer.Area {

    private static final Map<String, String> CHANNELS = new HashMap<String, String>();

    static {
        CHANNELS.put("1", "\u5fae\u4fe1\u6536\u6b3e");        // WeChat collection
        CHANNELS.put("2", "\u652f\u4ed8\u5b9d\u6536\u6b3e");  // Alipay collection
        CHANNELS.put("3", "\u5fae\u4fe1\u626b\u7801");        // WeChat scan
        CHANNELS.put("4", "\u667a\u6c47\u5b9d\u6536\u6b3e");  // DDBill collection
    }

    @Override
    public void register(StubServer server) {
        server.session("transactionFilterV1.htm", call -> list(call, false));
        server.session("arguementFilterV1.htm", call -> list(call, true));
        server.session("orderSearch.htm", this::detail);
        server.session("resendNotice.htm", this::notice);
        server.session("applyRefund.htm", this::refund);
    }

    JsonObject list(StubServer.Call call, boolean disputes) {
        Map<String, String> p = call.params;
        String[] range = range(p.get("quickTime"), p.get("startTime"), p.get("endTime"));
        if (range == null) {
            return call.fail(ResultCode2.MERCAHNT_PARAM_ERORR);
        }
        if (!p.containsKey("startNumber") || !p.containsKey("pageNumber")) {
            return call.fail(ResultCode2.MERCAHNT_TRANSFER_PAGE_NULL);
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject order : visible(call)) {
            String time = Data.text(order, "dateTime");
            if (time.compareTo(range[0]) >= 0 && time.compareTo(range[1]) <= 0
                    && matches(p.get("paymentStatus"), payStatus(order))
                    && matches(p.get("settleStatus"), order.get("settled").getAsBoolean() ? "1" : "0")
                    && matches(p.get("orderStatus"), tradeStatus(order))
                    && (!disputes || !"0".equals(tradeStatus(order)))) {
                found.add(order);
            }
        }
        found.sort((a, b) -> Data.text(b, "dateTime").compareTo(Data.text(a, "dateTime")));
        int size = Integer.parseInt(p.get("pageNumber"));
        int from = Math.min(found.size(), (Integer.parseInt(p.get("startNumber")) - 1) * size);
        JsonArray rows = new JsonArray();
        for (JsonObject order : found.subList(from, Math.min(found.size(), from + size))) {
            JsonObject row = new JsonObject();
            row.addProperty("orderStatus", Data.text(order, "orderId"));
            row.addProperty("orderAmount", payStatus(order));
            row.addProperty("orderPayer", tradeStatus(order));
            row.addProperty("orderTime", Data.text(order, "amount"));
            row.addProperty("orderNo", Data.text(order, "dateTime"));
            row.addProperty("orderTitle", Data.text(order, "orderId"));
            row.addProperty("orderPayee", refundable(order).signum() > 0 ? "1" : "0");
            row.addProperty("orderNote", "2".equals(payStatus(order)) ? "1" : "0");
            rows.add(row);
        }
        JsonObject answer = call.ok();
        answer.add("orders", rows);
        return answer;
    }

    JsonObject detail(StubServer.Call call) {
        JsonObject order = find(call);
        if (order == null) {
            return call.fail(ResultCode2.MERCAHNT_SEARCHORDER_NULL);
        }
        String type = Data.text(call.server.data.merchant, "type");
        boolean online = type == null || type.isEmpty() || "0".equals(type);
        BigDecimal amount = new BigDecimal(Data.text(order, "amount"));
        BigDecimal fee = amount.multiply(new BigDecimal("0.006")).setScale(2, BigDecimal.ROUND_HALF_UP);
        String paid = "0".equals(payStatus(order)) || "3".equals(payStatus(order)) ? "" : Data.text(order, "dateTime");
        String settled = order.get("settled").getAsBoolean() ? nextDay(Data.text(order, "dateTime")) : "";
        String refunded = order.has("refundTime") ? Data.text(order, "refundTime") : "";
        int flag = "2".equals(payStatus(order)) ? 1 : 0;
        int refundFlag = refundable(order).signum() > 0 ? 1 : 0;
        JsonObject a = call.ok();
        a.addProperty("bankName", Data.text(order, "orderId"));
        a.addProperty("payeeAccount", Data.text(order, "orderId"));
        a.addProperty("fee", CHANNELS.get(Data.text(order, "channel")));
        a.addProperty("requestNo", Data.text(order, "userId"));
        a.addProperty("expireTime", "0.60%");
        a.addProperty("status", Data.text(order, "currency"));
        a.addProperty("memo", Data.text(order, "amount"));
        a.addProperty("cardNo", tradeStatus(order));
        a.addProperty("email", order.has("noticeSent") ? "1" : "0");
        if (online) {
            a.addProperty("currency", Data.text(order, "dateTime"));
            a.addProperty("remark", paid);
            a.addProperty("transferTime", settled);
            a.addProperty("channel", refunded);
            a.addProperty("orderId", cents(amount));
            a.addProperty("referenceNo", cents(fee));
            a.addProperty("token", cents(refundable(order)));
            a.addProperty("phone", "0");
            a.addProperty("province", payStatus(order));
            a.addProperty("city", order.get("settled").getAsBoolean() ? "1" : "0");
            a.addProperty("merchantId", Data.text(call.server.data.merchant, "name"));
            a.addProperty("receiverTelephone", Data.text(call.server.data.merchant, "mobile"));
            a.addProperty("receiverEmail", Data.text(call.server.data.merchant, "email"));
            a.addProperty("sign", Data.text(order, "payer"));
            a.addProperty("verifyCode", Data.text(order, "remark"));
            a.addProperty("noticeFlag", flag);
            a.addProperty("refundFlag", refundFlag);
        } else {
            a.addProperty("remark", Data.text(order, "dateTime"));
            a.addProperty("transferTime", paid);
            a.addProperty("channel", settled);
            a.addProperty("returnDate", refunded);
            a.addProperty("orderId", amount.toPlainString());
            a.addProperty("referenceNo", fee.toPlainString());
            a.addProperty("token", Data.text(order, "refundAmount"));
            a.addProperty("phone", "0.00");
            a.addProperty("deviceId", Data.text(order, "remark"));
            a.addProperty("city", payStatus(order));
            a.addProperty("settleStatus", order.get("settled").getAsBoolean() ? "1" : "0");
            a.addProperty("pageNo", flag);
            a.addProperty("pageSize", refundFlag);
        }
        return a;
    }

    JsonObject notice(StubServer.Call call) {
        JsonObject order = find(call);
        if (order == null) {
            return call.fail(ResultCode2.MERCAHNT_SEARCHORDER_NULL);
        }
        if (!"2".equals(payStatus(order))) {
            return call.fail(ResultCode2.NOTICE_FAIL);
        }
        order.addProperty("noticeSent", true);
        return call.ok();
    }

    JsonObject refund(StubServer.Call call) {
        JsonObject order = find(call);
        if (order == null) {
            return call.fail(ResultCode2.MERCAHNT_SEARCHORDER_NULL);
        }
        String reason = call.params.get("reason");
        if (reason == null || reason.trim().isEmpty() || reason.length() > 100) {
            return call.fail(ResultCode2.MERCAHNT_PARAM_ERORR);
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.params.get("amount"));
        } catch (RuntimeException e) {
            return call.fail(ResultCode2.AMOUNT_LESS_THAN_ZERO);
        }
        if (amount.signum() <= 0) {
            return call.fail(ResultCode2.AMOUNT_LESS_THAN_ZERO);
        }
        if (!"2".equals(payStatus(order))) {
            return call.fail(ResultCode2.PAYMENT_STATUS_NOT_SUCCESS);
        }
        BigDecimal refundable = refundable(order);
        if (amount.compareTo(refundable) > 0) {
            return call.fail(ResultCode2.REFUND_AMOUNT_GREATER_THAN_ORDER);
        }
        if (!"0".equals(tradeStatus(order)) && amount.compareTo(refundable) != 0) {
            return call.fail(ResultCode2.REFUND_AMOUNT_ALL_FREEZE_ORDER);
        }
        order.addProperty("refundAmount", new BigDecimal(Data.text(order, "refundAmount")).add(amount).toPlainString());
        order.addProperty("refundApplied", true);
        order.addProperty("refundTime", Data.now());
        return call.ok();
    }

    /** The orders this user may see: all of the merchant's, or a salesman's own. */
    static List<JsonObject> visible(StubServer.Call call) {
        if (!"3".equals(Data.text(call.user(), "position"))) {
            return call.server.data.orders;
        }
        List<JsonObject> own = new ArrayList<JsonObject>();
        for (JsonObject order : call.server.data.orders) {
            if (call.session.userId.equals(Data.text(order, "userId"))) {
                own.add(order);
            }
        }
        return own;
    }

    static JsonObject find(StubServer.Call call) {
        for (JsonObject order : visible(call)) {
            if (Data.text(order, "orderId").equals(call.params.get("orderId"))) {
                return order;
            }
        }
        return null;
    }

    static String payStatus(JsonObject order) {
        if (order.has("refundApplied")) {
            return "4";
        }
        switch (Data.text(order, "state")) {
            case "unpaid":
                return "0";
            case "failed":
                return "3";
            case "refunding":
                return "5";
            case "refunded":
                return "6";
            default:
                return "2";
        }
    }

    static String tradeStatus(JsonObject order) {
        String state = Data.text(order, "state");
        return "frozen".equals(state) ? "1" : "disputed".equals(state) ? "2" : "0";
    }

    /** What a paid order can still give back; nothing for other states. */
    static BigDecimal refundable(JsonObject order) {
        if (!"2".equals(payStatus(order))) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(Data.text(order, "amount")).subtract(new BigDecimal(Data.text(order, "refundAmount")));
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static String cents(BigDecimal amount) {
        return amount.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String nextDay(String dateTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar day = Calendar.getInstance();
            day.setTime(format.parse(dateTime));
            day.add(Calendar.DATE, 1);
            return format.format(day.getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first and last second of the asked days, or null when the dates are missing. */
    static String[] range(String quickTime, String startTime, String endTime) {
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        int daysFromMonday = (from.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        switch (quickTime == null ? "-1" : quickTime) {
            case "0":
                break;
            case "1":
                from.add(Calendar.DATE, -1);
                to.add(Calendar.DATE, -1);
                break;
            case "2":
                from.add(Calendar.DATE, -1);
                break;
            case "3":
                from.add(Calendar.DATE, -daysFromMonday);
                break;
            case "4":
                to.add(Calendar.DATE, -daysFromMonday - 1);
                from.add(Calendar.DATE, -daysFromMonday - 7);
                break;
            case "5":
                from.add(Calendar.DATE, -6);
                break;
            case "6":
                from.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case "7":
                from.add(Calendar.MONTH, -1);
                from.set(Calendar.DAY_OF_MONTH, 1);
                to.set(Calendar.DAY_OF_MONTH, 1);
                to.add(Calendar.DATE, -1);
                break;
            case "8":
            case "9":
            case "10":
                from.add(Calendar.MONTH, 7 - Integer.parseInt(quickTime));
                from.add(Calendar.DATE, 1);
                break;
            default:
                String pattern = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";
                if (startTime == null || endTime == null || !startTime.matches(pattern) || !endTime.matches(pattern)) {
                    return null;
                }
                return new String[]{startTime, endTime};
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        return new String[]{day.format(from.getTime()) + " 00:00:00", day.format(to.getTime()) + " 23:59:59"};
    }
}
