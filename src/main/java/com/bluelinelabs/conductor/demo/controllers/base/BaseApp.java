/*
 * Application subclass that, on start, builds the shared OkHttp client and Retrofit instance,
 * applies the saved or device UI language and configures the logger. In release builds it also
 * installs a crash handler. Other code reaches it through the static instance set in onCreate and
 * calls getRetrofit or getOkHttpClient for network work. It also reads merchant, user and key
 * values from SPUtil preferences; some are stored 3DES-encrypted and are decrypted on demand. An
 * inner network interceptor adds fixed headers, and the needDecrypt flag kept here is read by the
 * response converter.
 */
package com.bluelinelabs.conductor.demo.controllers.base;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import okio.Buffer;

import com.orhanobut.logger.Logger;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.bluelinelabs.conductor.rxlifecycle.RxController;
import com.welsalia.quicktransfer.util.AppConstants;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.util.SslUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class BaseApp extends Application {

    /**
     * Assigned in onCreate; getInstance constructs a new BaseApp and stores it here if this is
     * still null.
     */
    public static BaseApp mBaseApplication;
    private OkHttpClient mOkHttpClient;
    private static Retrofit mRetrofit;
    /**
     * Caches filled by the getters below. Every getter except getDkey re-reads preferences on each
     * call and overwrites its field.
     */
    public String merchantId, userId, dkey, DEmerchantId, DEAuthCode;
    public Activity activity;
    private final String SDK_CLIENT_SYSNAME = "client-sysName";
    /**
     * Starts true, so responses are decrypted until setNeedDecrypt(false) is called;
     * JsonResponseBodyConverter reads it for each response.
     */
    private boolean needDecrypt = true;

    /**
     * Null means not yet loaded. isInlogin reads the preference once and caches it, so setting
     * this back to null forces a fresh read.
     */
    public Boolean isInlogin;
    private RxController rxController;
    @Override
    public void onCreate() {
        super.onCreate();
        mBaseApplication = this;
        initHttp();
        initLanguage();
        initLogger();

        if (AppConstants.isDebug) {
            StrictMode.enableDefaults();
        }
        initApplication();

        // Repeats the language choice after initLanguage, and isZh now reads the locale that
        // initLanguage already applied. A Chinese result also records defaultZh under the default
        // preference, and a saved language wins last. Example: with a saved en on a Chinese
        // device, initLanguage applies English, isZh returns false, and English stays.
        if (isZh()) {
            setLanguage("zh");
            SPUtil.setValue("default", "defaultZh");
        } else {
            setLanguage("en");
        }
        String language = SPUtil.getStringValue("language");
        if (language != null && !language.equals("") && !language.equals(" ")) {
            setLanguage(language);
        }
    }

    private void initLogger(){
        // Log tag, with three stack frames per entry shown after an offset of two and thread info
        // hidden.
        Logger.init("examplecorp").methodCount(3).hideThreadInfo().methodOffset(2);
    }

    /**
     * 初始化语言
     */
    private void initLanguage() {
        String language = SPUtil.getStringValue("language");
        // A missing, empty or single-space value counts as no saved choice, so the device locale
        // decides between zh and en.
        if (language != null && !language.equals("") && !language.equals(" ")) {
            setLanguage(language);
        } else {
            if (isZh()) {
                setLanguage("zh");
            } else {
                setLanguage("en");
            }
        }
    }

    /**
     * 判断当前语言
     */
    public boolean isZh() {
        // Reads the live configuration locale, so the answer changes once setLanguage has run.
        String language = getResources().getConfiguration().locale.getLanguage();
        if (language.endsWith("defaultZh") || language.equals("zh")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 重置语言
     * @param language en或zh
     */
    public void setLanguage(String language) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Both zh and defaultZh map to Simplified Chinese, and any other value falls back to
        // English. The locale is written into this application's Resources configuration, so
        // resources loaded afterwards use it.
        if (language.equals("zh") || language.equals("defaultZh")) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            configuration.locale = Locale.ENGLISH;
        }
        resources.updateConfiguration(configuration, dm);
    }

    private void initHttp() {
        // Outside debug builds the interceptor keeps its default level, NONE, and logs nothing.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Request and response bodies carry credentials, so they are only logged in debug builds
        if (AppConstants.isDebug) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        if (AppConstants.isDebug) {
            mOkHttpClient = new OkHttpClient.Builder().sslSocketFactory(SslUtils.createSocketFactory(null, null, null)).hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            }).connectionSpecs(Collections.singletonList(getConnectionSpec()))
                    .retryOnConnectionFailure(true)
                    .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .addNetworkInterceptor(new Interceptors())
                    .build();
        } else {
            // Release builds build the socket factory from the certificate text returned by
            // CommUtils.getCertK, fed in as a stream through an Okio Buffer.
            mOkHttpClient = new OkHttpClient.Builder().sslSocketFactory(SslUtils.createSocketFactory(new Buffer().writeUtf8(CommUtils.getCertK()).inputStream(), null, null)).connectionSpecs(Collections.singletonList(getConnectionSpec()))
                    .retryOnConnectionFailure(true)
                    .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .addNetworkInterceptor(new Interceptors())
                    .build();
        }

        // The host comes from the qt.server system property when set, otherwise from the default
        // host. The trailing slash is needed because Retrofit resolves endpoint paths against a
        // base URL ending in a slash.
        mRetrofit = new Retrofit.Builder()
                .baseUrl("https://" + System.getProperty("qt.server", "merchantmobile.examplecorp.example") + "/")
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JsonConverterFactory.create())
                .build();
    }

    private static ConnectionSpec getConnectionSpec() {
        return new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                .cipherSuites(CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA256,
                        CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA256,
                        CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA)
                .build();
    }

    /**
     * Registered as a network interceptor, so the headers go on every request actually sent,
     * retries included. addHeader appends, so a header the caller already set is kept and a second
     * value is added.
     */
    class Interceptors implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request sign = request.newBuilder()
                    .addHeader("Accept", "text/xml,text/javascript,text/html,application/xhtml+xml,application/xml")
                    .addHeader(SDK_CLIENT_SYSNAME, "android")
                    .addHeader("client-sysVersion", Build.VERSION.RELEASE)
                    .addHeader("Accept-Encoding", "gzip")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .addHeader("User-Agent", "ExamplecorpPlatformAndroidSDK").build();
            return chain.proceed(sign);
        }
    }

    public Retrofit getRetrofit() {
        // Rebuilds both the client and Retrofit through initHttp if they have not been created
        // yet.
        if (mRetrofit == null) {
            initHttp();
        }
        return mRetrofit;
    }

    private void initApplication() {
        if (!AppConstants.isDebug) {
            // The crash handler is installed only when AppConstants.isDebug is false.
            BugCrashHandler.getInstance().init(getApplicationContext());
        }
    }

    public OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            initHttp();
        }
        return mOkHttpClient;
    }

    public String getMerchantId() {
        merchantId = SPUtil.getStringValue("merchantId");
        return merchantId;
    }

    public String getCurrentUserId() {
        userId = SPUtil.getStringValue("userId");
        return userId;
    }

    public String getDEmerchantId() {
        // Decrypts the stored merchant ID again on every call with the shared normal key, going
        // through getInstance rather than this.
        DEmerchantId = CryptoUtils.decrypt3DES(getInstance().getMerchantId(), CommUtils.getNormalKey());
        return DEmerchantId;
    }

    public String getDEAuthCode() {
        DEAuthCode = CryptoUtils.decrypt3DES(SPUtil.getStringValue("authCode"), CommUtils.getNormalKey());
        return DEAuthCode;
    }

    public String getDkey() {
        // Cached after the first decrypt. When the preference is empty, null is returned and
        // nothing is cached, so the next call reads it again. A later change to the stored dkey
        // isn't seen while this field holds a value.
        if (dkey == null) {
            String edkey = SPUtil.getStringValue("dkey");
            if (SignUtils.isEmpty(edkey)) {
                return null;
            }
            dkey = CryptoUtils.decrypt3DES(edkey, CommUtils.getNormalKey());
        }
        return dkey;
    }


    public RxController getRxController() {
        return rxController;
    }

    public void setRxController(RxController rxController) {
        this.rxController = rxController;
    }

    public boolean isInlogin() {
        if (isInlogin == null) {
            isInlogin = SPUtil.getBooleanValue("isInLogin");
        }
        return isInlogin;
    }

    public boolean isNeedDecrypt() {
        return needDecrypt;
    }

    public void setNeedDecrypt(boolean needDecrypt) {
        this.needDecrypt = needDecrypt;
    }

    public static BaseApp getInstance() {
        // Returns the instance registered in onCreate, or constructs and stores a new one with new
        // if onCreate has not run.
        if (mBaseApplication == null) {
            mBaseApplication = new BaseApp();
        }
        return mBaseApplication;
    }


}
