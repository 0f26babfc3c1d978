/*
 * Stand-in data of the merchant server (see StubServer): the merchant, its users, orders,
 * announcements and notices, kept in memory as loaded from data.json. Dates are written there as
 * days before today ("daysAgo") and a time of day ("time"); loading turns them into "dateTime"
 * (yyyy-MM-dd HH:mm:ss), so the orders always span the last months.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Data {

    /** The whole file, for the parts that only one area reads. */
    public final JsonObject root;
    public final JsonObject merchant;
    public final List<JsonObject> users, orders, announcements, notices;

    Data(JsonObject root) {
        this.root = root;
        merchant = root.getAsJsonObject("merchant");
        users = list(root, "users");
        orders = list(root, "orders");
        announcements = list(root, "announcements");
        notices = list(root, "notices");
    }

    static Data load(File file) throws Exception {
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
        reader.close();
        return new Data(root);
    }

    /** The user of this merchant with this user id, or null. */
    public JsonObject user(String merchantId, String userId) {
        if (merchant.get("merchantId").getAsString().equals(merchantId)) {
            for (JsonObject user : users) {
                if (user.get("userId").getAsString().equals(userId)) {
                    return user;
                }
            }
        }
        return null;
    }

    public static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
    }

    private static List<JsonObject> list(JsonObject root, String name) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement element : root.getAsJsonArray(name)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("daysAgo")) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, -item.get("daysAgo").getAsInt());
                item.addProperty("dateTime", new SimpleDateFormat("yyyy-MM-dd ").format(day.getTime()) + text(item, "time"));
            }
            list.add(item);
        }
        return list;
    }
}
