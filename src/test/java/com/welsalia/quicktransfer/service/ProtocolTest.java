/*
 * Exercises the app's service layer directly, with no UI, against the shared stub server. login
 * builds and signs the parameter map, posts it through ServiceFactory, and blocks for the first
 * answer. getUserInfo rebuilds a signed request from values stored with SPUtil, so the session
 * test stores them first. The tests check the decrypted login answer against the server's session
 * record, the wrong-password counter, session expiry forced by zeroing the server's timeout,
 * rejection of another server's certificate, and that no log line holds the dkey.
 */
package com.welsalia.quicktransfer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.os.Build;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.google.gson.Gson;
import com.welsalia.quicktransfer.base.AuthParams;
import com.welsalia.quicktransfer.model.AccountDetail;
import com.welsalia.quicktransfer.status.ResultCode2;
import com.welsalia.quicktransfer.util.AppConstants;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** The app's protocol against the stub server: login, the wrong-password count, sessions, pinning. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    private static final String MERCHANT = "800100200300";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The shared server is kept so tests can read its sessions and change its timeout.
        server = StubServer.shared();
    }

    /** LoginController.login's request, sent through SignUtils and ServiceFactory. */
    private AccountDetail login(String userId, String password) {
        BaseApp app = BaseApp.getInstance();
        Map<String, String> m = new HashMap<String, String>();
        m.put("systemType", "android");
        m.put("versionNo", CommUtils.getAppVersionName());
        m.put("systemVersion", Build.VERSION.RELEASE);
        m.put("screenWidth", String.valueOf(CommUtils.getScreenWidth(app)));
        m.put("screenHeigth", String.valueOf(CommUtils.getScreenHeight(app)));
        m.put("clientId", CommUtils.getUniqueDeviceId(app));
        // The password is sent as its MD5 hex digest, not as typed.
        m.put("password", CryptoUtils.md5Hex(password));
        m.put("userId", userId);
        m.put("merchantId", MERCHANT);
        // The signed result is the only thing posted, wrapped in JSON under the key encrytCode.
        String encryptCode = SignUtils.sign(m, 1);
        Map mp = new HashMap();
        mp.put("encrytCode", encryptCode);
        // toBlocking().first() waits for the single answer, so each test runs its requests in
        // order.
        return ServiceFactory.getUserService().login(new Gson().toJson(mp)).toBlocking().first();
    }

    @Test
    public void loginAnswersTheSessionFieldsDecrypted() {
        AccountDetail account = login("admin", "admin123");

        // Sessions are keyed by merchant id and user id joined with "|".
        StubServer.Session session = server.sessions.get(MERCHANT + "|admin");
        assertEquals(ResultCode2.STATUS_SUCCESS.getCode(), account.getResponseStatus());
        // By these assertions the answer carries the session's authCode in the card expiry field
        // and its dkey in the card number field, already decrypted.
        assertEquals(session.authCode, account.getCardExpiry());
        assertEquals(session.dkey, account.getCardNo());
        assertEquals("0", account.getOwnerPhone());
        assertEquals("Harbour Tea House", account.getBankAccount());
    }

    @Test
    public void wrongPasswordsAreCountedUntilTheRightOne() {
        AccountDetail first = login("sales01", "wrong");
        AccountDetail second = login("sales01", "wrong");

        assertEquals(ResultCode2.MERCAHNT_PWD_ERORR.getCode(), first.getResponseStatus());
        // The failure count arrives through getCvv: 1, then 2. A correct login resets it, so the
        // next wrong one counts 1 again.
        assertEquals("1", first.getCvv());
        assertEquals("2", second.getCvv());
        assertEquals(ResultCode2.STATUS_SUCCESS.getCode(), login("sales01", "sales123").getResponseStatus());
        assertEquals("1", login("sales01", "wrong").getCvv());
    }

    @Test
    public void anIdleSessionAnswersSessionExpired() throws Exception {
        AccountDetail account = login("admin", "admin123");
        String key = CommUtils.getNormalKey();
        // Stored as the app stores them: 3DES-encrypted with the normal key, except userId, which
        // is plain. getUserInfo decrypts them back.
        SPUtil.setValue("authCode", CryptoUtils.encrypt3DES(account.getCardExpiry(), key));
        SPUtil.setValue("merchantId", CryptoUtils.encrypt3DES(MERCHANT, key));
        SPUtil.setValue("userId", "admin");
        SPUtil.setValue("dkey", CryptoUtils.encrypt3DES(account.getCardNo(), key));

        // "0" is the success status.
        assertEquals("0", getUserInfo().getResponseStatus());
        long timeout = server.sessionTimeoutMillis;
        // With the timeout at zero, any idle time exceeds it; the 5 ms sleep makes sure some time
        // passes. The finally block restores the timeout so later tests keep their sessions.
        server.sessionTimeoutMillis = 0;
        Thread.sleep(5);
        try {
            assertEquals(ResultCode2.MERCAHNT_CODE_INVALID.getCode(), getUserInfo().getResponseStatus());
        } finally {
            server.sessionTimeoutMillis = timeout;
        }
    }

    /** ChangePasswordController.refreshUserInfo's request. */
    private AccountDetail getUserInfo() {
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        AuthParams params = new AuthParams();
        // merchantId is decrypted once for the signed parameters and again for the call's own
        // argument.
        params.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        params.put("userId", userId);
        params.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        String sign = SignUtils.sign(params, 0);
        return ServiceFactory.getAccountService().getUserInfo(sign,
                CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId).toBlocking().first();
    }

    @Test
    public void releaseModeRefusesAServerWithAnotherCertificate() throws Exception {
        // Pinning is checked only in release mode, so the test needs isDebug false.
        assertFalse(AppConstants.isDebug);
        OkHttpClient client = BaseApp.getInstance().getOkHttpClient();
        // A 404 from the configured server's unknown path shows the TLS handshake succeeded with
        // the expected certificate.
        assertEquals(404, client.newCall(new Request.Builder()
                .url("https://" + System.getProperty("qt.server") + "/none").build()).execute().code());

        StubServer other = StubServer.start();
        try {
            // A second server with another certificate must fail in the handshake; any response
            // reaches fail instead.
            client.newCall(new Request.Builder().url("https://127.0.0.1:" + other.port() + "/none").build()).execute();
            fail("a server with another certificate was accepted");
        } catch (SSLHandshakeException expected) {
        } finally {
            other.stop();
        }
    }

    @Test
    public void releaseModeLogsNoDecryptedAnswer() {
        String dkey = login("admin", "admin123").getCardNo();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Every log message is scanned for the decrypted dkey, and the offending line is shown
            // on failure.
            assertFalse(item.msg, item.msg.contains(dkey));
        }
    }
}
