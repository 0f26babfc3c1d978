/*
 * Stub server area (see StubServer): the messages, from data.json's announcements and notices.
 * Each user keeps the ids it has read (in its data as readAnnouncements / readNotices); reading a
 * content marks it read, the read-all calls mark every one. Lists are newest first and paged by
 * startNumber (page, from 1) and pageNumber (page size); isRead = "0" keeps the unread ones.
 * The answers use the models' names: an announcement is a SalesmanInfo (userId = id, userName =
 * title, email = date, address = content, phone = read flag "1"/"0"), a notice a TradeInfo
 * (noticeId, noticeTitle, noticeTime, noticeContent, isRead); msgList counts the unread ones as
 * NamedCount {name "1" announcements, "2" notices, count}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.welsalia.quicktransfer.status.ResultCode2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MessageArea implements StubServer.Area {

    static final String ANNOUNCEMENTS = "readAnnouncements", NOTICES = "readNotices";

    @Override
    public void register(StubServer server) {
        server.session("msgList.htm", this::counts);
        server.session("getLastUnreadAnnoucement.htm", this::lastUnreadAnnouncement);
        server.session("announcement.htm", call -> page(call, ANNOUNCEMENTS, "items"));
        server.session("announcementContent.htm", call -> content(call, ANNOUNCEMENTS, "announcementId"));
        server.session("readAllAnnouncement.htm", call -> readAll(call, ANNOUNCEMENTS));
        server.session("notification.htm", call -> page(call, NOTICES, "noticeList"));
        server.session("notificationContent.htm", call -> content(call, NOTICES, "noticeId"));
        server.session("readAllNotification.htm", call -> readAll(call, NOTICES));
    }

    JsonObject counts(StubServer.Call call) {
        JsonArray counts = new JsonArray();
        counts.add(count("1", unread(call, ANNOUNCEMENTS).size()));
        counts.add(count("2", unread(call, NOTICES).size()));
        JsonObject answer = call.ok();
        answer.add("counts", counts);
        return answer;
    }

    JsonObject lastUnreadAnnouncement(StubServer.Call call) {
        List<JsonObject> unread = unread(call, ANNOUNCEMENTS);
        if (unread.isEmpty()) {
            return call.fail(ResultCode2.SYSNOTICE_NULL);
        }
        JsonObject answer = call.ok();
        fill(answer, unread.get(0), ANNOUNCEMENTS, false, true);
        return answer;
    }

    JsonObject page(StubServer.Call call, String kind, String listName) {
        List<JsonObject> rows = "0".equals(call.params.get("isRead")) ? unread(call, kind) : messages(call, kind);
        int size = Integer.parseInt(call.params.get("pageNumber"));
        int from = (Integer.parseInt(call.params.get("startNumber")) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, rows.size()); i++) {
            JsonObject row = new JsonObject();
            fill(row, rows.get(i), kind, isRead(call, kind, rows.get(i)), false);
            list.add(row);
        }
        JsonObject answer = call.ok();
        answer.add(listName, list);
        return answer;
    }

    JsonObject content(StubServer.Call call, String kind, String idName) {
        for (JsonObject message : messages(call, kind)) {
            if (Data.text(message, "id").equals(call.params.get(idName))) {
                markRead(call, kind, message);
                JsonObject answer = call.ok();
                fill(answer, message, kind, true, true);
                return answer;
            }
        }
        return call.fail(ResultCode2.MERCAHNT_PARAM_ERORR);
    }

    JsonObject readAll(StubServer.Call call, String kind) {
        for (JsonObject message : messages(call, kind)) {
            markRead(call, kind, message);
        }
        return call.ok();
    }

    /** The announcements or notices, newest first. */
    private static List<JsonObject> messages(StubServer.Call call, String kind) {
        List<JsonObject> list = new ArrayList<JsonObject>(kind.equals(ANNOUNCEMENTS) ? call.server.data.announcements : call.server.data.notices);
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Data.text(b, "dateTime").compareTo(Data.text(a, "dateTime"));
            }
        });
        return list;
    }

    static List<JsonObject> unread(StubServer.Call call, String kind) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject message : messages(call, kind)) {
            if (!isRead(call, kind, message)) {
                list.add(message);
            }
        }
        return list;
    }

    private static boolean isRead(StubServer.Call call, String kind, JsonObject message) {
        JsonObject user = call.user();
        return user.has(kind) && user.getAsJsonArray(kind).contains(new JsonPrimitive(Data.text(message, "id")));
    }

    private static void markRead(StubServer.Call call, String kind, JsonObject message) {
        JsonObject user = call.user();
        if (!user.has(kind)) {
            user.add(kind, new JsonArray());
        }
        if (!isRead(call, kind, message)) {
            user.getAsJsonArray(kind).add(Data.text(message, "id"));
        }
    }

    private static void fill(JsonObject row, JsonObject message, String kind, boolean read, boolean withContent) {
        String flag = read ? "1" : "0";
        if (kind.equals(ANNOUNCEMENTS)) {
            row.addProperty("userId", Data.text(message, "id"));
            row.addProperty("userName", Data.text(message, "title"));
            row.addProperty("email", Data.text(message, "dateTime"));
            row.addProperty("phone", flag);
            if (withContent) row.addProperty("address", Data.text(message, "content"));
        } else {
            row.addProperty("noticeId", Data.text(message, "id"));
            row.addProperty("noticeTitle", Data.text(message, "title"));
            row.addProperty("noticeTime", Data.text(message, "dateTime"));
            row.addProperty("isRead", flag);
            if (withContent) row.addProperty("noticeContent", Data.text(message, "content"));
        }
    }

    private static JsonElement count(String name, int count) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("count", count);
        return item;
    }
}
