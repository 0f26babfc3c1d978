/*
 * Stub server area (see StubServer): the merchant's users as an administrator manages them
 * (list, enable/disable/delete, details, add) and the SMS verification code.
 * Answers use UserManageInfo's field names: loginName, position (administrator, leader, finance,
 * business for data.json's positions 0 to 3), status ("1" active, "9" stopped, "8" deleted),
 * adminFlag ("1" while the user has a session: online), createTime and lastLoginDate (ms), and in
 * the details mobile = the login count (UserDetailController shows it as such).
 * getMobileVerifyCode.htm serves two callers: the add-user form sends the number in "mobile"; the
 * password change sends none and the code goes to the user's own mobile. The code is kept on the
 * requesting user (verifyMobile, verifyCode), printed as the SMS would carry it, and read back
 * with sentCode(server, mobile).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welsalia.quicktransfer.status.ResultCode2;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class UsersArea implements StubServer.Area {

    static final List<String> POSITIONS = Arrays.asList("administrator", "leader", "finance", "business");
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(StubServer server) {
        server.session("queryMerOwnUsers.htm", this::list);
        server.session("changeMerUserStatus.htm", this::operate);
        server.session("queryMerUserDetail.htm", this::detail);
        server.session("getMobileVerifyCode.htm", this::sendCode);
        server.session("merAddUser.htm", this::add);
    }

    /** The last code sent to this mobile, or null. */
    public static String sentCode(StubServer server, String mobile) {
        for (JsonObject user : server.data.users) {
            if (mobile.equals(Data.text(user, "verifyMobile"))) {
                return Data.text(user, "verifyCode");
            }
        }
        return null;
    }

    JsonObject list(StubServer.Call call) {
        JsonArray users = new JsonArray();
        for (JsonObject user : call.server.data.users) {
            if (!"8".equals(Data.text(user, "status"))) {
                users.add(info(call, user));
            }
        }
        JsonObject answer = call.ok();
        answer.add("users", users);
        return answer;
    }

    JsonObject operate(StubServer.Call call) {
        if (!"0".equals(Data.text(call.user(), "position"))) {
            return call.fail(ResultCode2.ADMINISTRATION_DELETE_POWER);
        }
        JsonObject user = call.server.data.user(call.session.merchantId, call.params.get("queryUserId"));
        if (user == null || "8".equals(Data.text(user, "status"))) {
            return call.fail(ResultCode2.USER_NOTEXIST);
        }
        if (online(call, user)) {
            return call.fail(ResultCode2.ONLINE_USER_OPERATE);
        }
        String operate = call.params.get("operate");
        if ("3".equals(operate) && "0".equals(Data.text(user, "position"))) {
            return call.fail(ResultCode2.ADMIN_FORBIDDEN_DELETE);
        }
        String status = "1".equals(operate) ? "1" : "2".equals(operate) ? "9" : "3".equals(operate) ? "8" : null;
        if (status == null) {
            return call.fail(ResultCode2.MERCAHNT_PARAM_ERORR);
        }
        user.addProperty("status", status);
        return call.ok();
    }

    JsonObject detail(StubServer.Call call) {
        JsonObject user = call.server.data.user(call.session.merchantId, call.params.get("queryUserId"));
        if (user == null) {
            return call.fail(ResultCode2.USER_NOTEXIST);
        }
        JsonObject info = info(call, user);
        info.addProperty("mobile", user.has("loginCount") ? Data.text(user, "loginCount") : "0");
        JsonObject answer = call.ok();
        answer.add("userDetail", info);
        return answer;
    }

    JsonObject sendCode(StubServer.Call call) {
        JsonObject user = call.user();
        String mobile = call.params.containsKey("mobile") ? call.params.get("mobile") : Data.text(user, "mobile");
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        user.addProperty("verifyMobile", mobile);
        user.addProperty("verifyCode", code);
        System.out.println("stub server: SMS to " + mobile + ": verification code " + code);
        return call.ok();
    }

    JsonObject add(StubServer.Call call) {
        JsonObject admin = call.user();
        if (!"0".equals(Data.text(admin, "position"))) {
            return code("B000047");
        }
        String userId = call.params.get("createUserId");
        if (call.server.data.user(call.session.merchantId, userId) != null) {
            return code("B000045");
        }
        if (Data.text(admin, "verifyCode") == null) {
            return code("B000054");
        }
        if (!Data.text(admin, "verifyCode").equals(call.params.get("verifyCode"))
                || !Data.text(admin, "verifyMobile").equals(call.params.get("mobile"))) {
            return code("B000048");
        }
        int position = POSITIONS.indexOf(call.params.get("position"));
        if (position < 0) {
            return call.fail(ResultCode2.MERCAHNT_PARAM_ERORR);
        }
        admin.remove("verifyMobile");
        admin.remove("verifyCode");
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("password", StubServer.randomText(8));
        user.addProperty("position", String.valueOf(position));
        user.addProperty("status", "1");
        user.addProperty("mobile", call.params.get("mobile"));
        user.addProperty("email", "");
        user.addProperty("remark", call.params.get("remark"));
        user.addProperty("dateTime", Data.now());
        call.server.data.users.add(user);
        System.out.println("stub server: SMS to " + Data.text(user, "mobile") + ": user " + userId
                + ", initial password " + Data.text(user, "password"));
        return call.ok();
    }

    private static JsonObject info(StubServer.Call call, JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("loginName", Data.text(user, "userId"));
        info.addProperty("position", POSITIONS.get(Integer.parseInt(Data.text(user, "position"))));
        info.addProperty("status", Data.text(user, "status"));
        info.addProperty("adminFlag", online(call, user) ? "1" : "0");
        info.addProperty("createTime", millis(Data.text(user, "dateTime")));
        info.addProperty("lastLoginDate", millis(Data.text(user, "loginTime")));
        return info;
    }

    private static boolean online(StubServer.Call call, JsonObject user) {
        return call.server.sessions.containsKey(call.session.merchantId + "|" + Data.text(user, "userId"));
    }

    private static Long millis(String dateTime) {
        try {
            return dateTime == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /** An answer code the app knows but ResultCode2 does not name (add user: B000045 to B000054). */
    private static JsonObject code(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseStatus", code);
        return answer;
    }
}
