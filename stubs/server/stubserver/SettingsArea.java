/*
 * Stub server area (see StubServer): the settings screens. From data.json's "releases" (the last
 * one is the newest) and "share":
 *   clientVersionCheck.htm  a newer release than the request's versionNo answers downUrl, the address
 *                           of its package, which this server serves (download/quicktransfer-<v>.apk);
 *   getVerDiscribe.htm      the notes of the request's version as an HTML page (content), unsealed;
 *   pushSet.htm             keeps the user's pushType (0 none, 1 instant, 2 timed) and push hours;
 *   userModPwd.htm          checks the code that getMobileVerifyCode.htm (UsersArea) sent to the
 *                           user's own mobile (verifyMobile, verifyCode) and the old password, then
 *                           keeps the new one;
 *   shareContent.htm        the share title and summary in the request's language, the image and the
 *                           address of the newest package (AddressInfo: province, city, district, street).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsalia.quicktransfer.status.ResultCode2;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class SettingsArea implements StubServer.Area {

    @Override
    public void register(StubServer server) {
        server.openOrSession("clientVersionCheck.htm", this::checkVersion);
        server.sessionPlain("getVerDiscribe.htm", this::versionDescription);
        server.session("pushSet.htm", this::pushSettings);
        server.session("userModPwd.htm", this::changePassword);
        server.session("shareContent.htm", this::shareContent);
        JsonObject newest = newest(server.data);
        server.file(packagePath(newest), ("Quick Transfer " + Data.text(newest, "versionNo") + " package\n").getBytes());
        try {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", image);
            server.file("files/share.png", image.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject checkVersion(StubServer.Call call) {
        JsonObject newest = newest(call.server.data);
        JsonObject answer = call.ok();
        if (compare(Data.text(newest, "versionNo"), call.params.get("versionNo")) > 0) {
            answer.addProperty("downUrl", address(call, packagePath(newest)));
        }
        return answer;
    }

    JsonObject versionDescription(StubServer.Call call) {
        for (JsonElement element : call.server.data.root.getAsJsonArray("releases")) {
            JsonObject release = element.getAsJsonObject();
            if (Data.text(release, "versionNo").equals(call.params.get("versionNo"))) {
                StringBuilder html = new StringBuilder("<html><body><h3>Version " + Data.text(release, "versionNo") + "</h3><ul>");
                for (JsonElement note : release.getAsJsonArray("notes")) {
                    html.append("<li>").append(note.getAsString()).append("</li>");
                }
                JsonObject answer = call.ok();
                answer.addProperty("content", html.append("</ul></body></html>").toString());
                return answer;
            }
        }
        return call.fail(ResultCode2.VERSION_ERROR);
    }

    JsonObject pushSettings(StubServer.Call call) {
        String type = call.params.get("pushType");
        String start = call.params.get("pushStartTime");
        String end = call.params.get("pushEndTime");
        if (type == null || !type.matches("[012]") || start == null || !start.matches("\\d{1,2}:\\d{2}")
                || end == null || !end.matches("\\d{1,2}:\\d{2}")) {
            return call.fail(ResultCode2.MERCAHNT_PARAM_ERORR);
        }
        JsonObject user = call.user();
        user.addProperty("pushType", type);
        user.addProperty("pushStartTime", start);
        user.addProperty("pushEndTime", end);
        return call.ok();
    }

    JsonObject changePassword(StubServer.Call call) {
        JsonObject user = call.user();
        String sent = Data.text(user, "verifyCode");
        String newPwd = call.params.get("newPwd");
        if (sent == null || !String.valueOf(Data.text(user, "mobile")).equals(Data.text(user, "verifyMobile"))) {
            return code("B000054"); // no code sent
        } else if (!sent.equals(call.params.get("verifyCode"))) {
            return code("B000055"); // wrong code
        } else if (!Data.text(user, "password").equals(call.params.get("oldPwd"))) {
            return code("B000056"); // wrong old password
        } else if (newPwd == null || newPwd.isEmpty()) {
            return code("B000057"); // no new password
        } else if (newPwd.equals(Data.text(user, "userId"))) {
            return code("B000059"); // new password is the user id
        }
        user.remove("verifyCode");
        user.addProperty("password", newPwd);
        return call.ok();
    }

    JsonObject shareContent(StubServer.Call call) {
        JsonObject share = call.server.data.root.getAsJsonObject("share");
        JsonObject text = share.getAsJsonObject("zh".equals(call.params.get("language")) ? "zh" : "en");
        JsonObject answer = call.ok();
        answer.addProperty("province", Data.text(text, "title"));
        answer.addProperty("city", Data.text(text, "summary"));
        answer.addProperty("district", address(call, "files/share.png"));
        answer.addProperty("street", address(call, packagePath(newest(call.server.data))));
        return answer;
    }

    private static JsonObject newest(Data data) {
        JsonArray releases = data.root.getAsJsonArray("releases");
        return releases.get(releases.size() - 1).getAsJsonObject();
    }

    private static String packagePath(JsonObject release) {
        return "download/quicktransfer-" + Data.text(release, "versionNo") + ".apk";
    }

    private static String address(StubServer.Call call, String path) {
        return "https://127.0.0.1:" + call.server.port() + "/" + path;
    }

    /** Version numbers compared part by part (3.0.10 after 3.0.9); a missing one is the oldest. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static JsonObject code(String responseStatus) {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseStatus", responseStatus);
        return answer;
    }
}
