/*
 * Stub server area (see StubServer): login, logout, the user's information and the login password
 * check. Passwords arrive as CryptoUtils.md5Hex of the typed text. Each wrong one is counted and
 * answered in cvv; the sixth in a row locks the user (status "2"); a right one clears the count.
 * A stopped ("9") or deleted ("8") user's login is refused with B00003.
 * Login answers the session fields that LoginController stores (AccountDetail's names):
 * cardExpiry = authCode, cardNo = dkey (the key of the later answers), ownerPhone = position,
 * note = merchant type, bankAccount = merchant name, bankName = user id, reference = mobile.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.welsalia.quicktransfer.status.ResultCode2;
import com.welsalia.quicktransfer.util.CryptoUtils;

class AccountArea implements StubServer.Area {

    static final int MAX_WRONG_PASSWORDS = 6;

    @Override
    public void register(StubServer server) {
        server.open("login.htm", this::login);
        server.session("logout.htm", this::logout);
        server.session("getUserInfo.htm", this::userInfo);
        server.session("checkLoginPwd.htm", this::checkPassword);
    }

    JsonObject login(StubServer.Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return call.fail(ResultCode2.MERCAHNT_USER_NULL);
        }
        if ("9".equals(Data.text(user, "status")) || "8".equals(Data.text(user, "status"))) {
            return call.fail(ResultCode2.MERCAHNT_USER_EXCEPTION);
        }
        JsonObject answer = checkPassword(call);
        if (!answer.get("responseStatus").getAsString().equals(ResultCode2.STATUS_SUCCESS.getCode())) {
            return answer;
        }
        StubServer.Session session = new StubServer.Session(call.params.get("merchantId"), call.params.get("userId"));
        call.server.sessions.put(session.merchantId + "|" + session.userId, session);
        user.addProperty("loginCount", user.has("loginCount") ? user.get("loginCount").getAsInt() + 1 : 1);
        user.addProperty("loginTime", Data.now());
        user.addProperty("loginIp", call.clientIp);
        JsonObject merchant = call.server.data.merchant;
        answer.addProperty("cardExpiry", session.authCode);
        answer.addProperty("cardNo", session.dkey);
        answer.addProperty("ownerPhone", Data.text(user, "position"));
        answer.addProperty("note", Data.text(merchant, "type"));
        answer.addProperty("bankAccount", Data.text(merchant, "name"));
        answer.addProperty("bankName", session.userId);
        answer.addProperty("reference", Data.text(user, "mobile"));
        return answer;
    }

    JsonObject logout(StubServer.Call call) {
        call.server.sessions.remove(call.session.merchantId + "|" + call.session.userId);
        return call.ok();
    }

    JsonObject userInfo(StubServer.Call call) {
        JsonObject user = call.user();
        JsonObject answer = call.ok();
        answer.addProperty("ownerPhone", Data.text(user, "position"));
        answer.addProperty("bankName", Data.text(user, "userId"));
        answer.addProperty("reference", Data.text(user, "mobile"));
        answer.addProperty("ownerEmail", Data.text(user, "email"));
        answer.addProperty("region", Data.text(user, "status"));
        answer.addProperty("ownerAddress", Data.text(user, "dateTime"));
        answer.addProperty("bankCity", Data.text(user, "loginTime"));
        answer.addProperty("postcode", Data.text(user, "loginIp"));
        answer.addProperty("currency", Data.text(user, "loginCount"));
        return answer;
    }

    JsonObject checkPassword(StubServer.Call call) {
        JsonObject user = call.user();
        if ("2".equals(Data.text(user, "status"))) {
            return call.fail(ResultCode2.MERCAHNT_IS_LOCKED);
        }
        if (CryptoUtils.md5Hex(Data.text(user, "password")).equals(call.params.get("password"))) {
            user.addProperty("wrongPasswords", 0);
            return call.ok();
        }
        int wrong = (user.has("wrongPasswords") ? user.get("wrongPasswords").getAsInt() : 0) + 1;
        user.addProperty("wrongPasswords", wrong);
        if (wrong >= MAX_WRONG_PASSWORDS) {
            user.addProperty("status", "2");
        }
        JsonObject answer = call.fail(ResultCode2.MERCAHNT_PWD_ERORR);
        answer.addProperty("cvv", String.valueOf(wrong));
        return answer;
    }
}
