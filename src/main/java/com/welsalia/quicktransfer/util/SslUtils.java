/*
 * Builds a TLS socket factory from an optional client key store and an optional server
 * certificate, and resets the app to the login screen when the session is rejected.
 * createSocketFactory loads key managers from a BKS stream and trust managers from a certificate
 * stream, then wraps the first X509 trust manager in FallbackTrustManager, which tries the
 * platform trust store before the supplied certificate. redirectToLogin takes the current activity
 * from BaseApp and reads its Router by reflection. On the UI thread it then makes a new
 * LoginController the root, clears the session fields on BaseApp and shows a message.
 */
package com.welsalia.quicktransfer.util;

import android.app.Activity;
import android.widget.Toast;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.demo.R;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.status.ResultCode2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    /**
     * A null keyStore or bksPass yields no key managers, so no client certificate is offered. The
     * checked exceptions left after the loaders catch their own, including those from the
     * FallbackTrustManager constructor, are rethrown as AssertionError.
     */
    public static SSLSocketFactory createSocketFactory(InputStream trustStore,InputStream keyStore, String bksPass){

        try {

            KeyManager[] keyManagers = loadKeyManagers( keyStore,bksPass);

            TrustManager[] tms  = loadTrustManagers(trustStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // without a trust store the platform's default trust managers are used
            sslContext.init(keyManagers, (tms != null) ? new TrustManager[]{new FallbackTrustManager(findX509TrustManager(tms))} : null, new SecureRandom());

            return sslContext.getSocketFactory();


        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * session  失效，需要跳转到登录界面重新登录
     */
    public static void redirectToLogin() {
        // The flag is cleared before the redirect, so a further call made before it is set again
        // does nothing; this also holds when the field lookup below fails.
        if (SPUtil.getBooleanValue("isInLogin")) {
            final Activity activity = BaseApp.getInstance().activity;

            Class clzz = activity.getClass();
            try {
                SPUtil.setValue("isInLogin", false);
                // getDeclaredField searches only the activity's own class, so the router field
                // must be declared there and not in a superclass.
                Field routerField = clzz.getDeclaredField("router");
                routerField.setAccessible(true);
                final Router router = (Router) routerField.get(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Controller controller = null;
                        try {
                            // LoginController is created by name and needs an accessible
                            // no-argument constructor.
                            controller = (Controller) Class.forName("com.welsalia.quicktransfer.controllers.LoginController").newInstance();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        // setRoot replaces the whole back stack, so Back cannot return to the
                        // screens of the expired session.
                        router.setRoot(RouterTransaction.with(controller));

                        BaseApp.getInstance().DEAuthCode = null;
                        BaseApp.getInstance().isInlogin = false;
                        BaseApp.getInstance().DEmerchantId = null;
                        BaseApp.getInstance().userId = null;
                        BaseApp.getInstance().dkey = null;
                        BaseApp.getInstance().merchantId = null;

                        // The message joins the ResultCode2 text with the logerr2 string; tablets
                        // show it through CommUtils.showToast, phones through a short Toast.
                        String reason = ResultCode2.MERCAHNT_CODE_INVALID.getMessage(activity.getResources()) + activity.getResources().getString(R.string.logerr2);
                        if (CommUtils.isTabletScreen(activity)) {
                            CommUtils.showToast(activity, reason);
                        } else {
                            Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private static TrustManager[] loadTrustManagers(InputStream... certificates)
    {
        TrustManager[] trustManagers = null;
        KeyStore keyStore;
        // A null trustStore arrives as a one-element array holding null, not as a null array, so
        // this check passes and the load is tried; any exception leaves the result null.
        if((certificates != null) && (certificates.length > 0)){

            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) initialises an empty key store to hold the certificates.
                keyStore.load(null);

                int index = 0;
                for( InputStream certificate: certificates ){
                    // Aliases are "0", "1" and so on, in argument order.
                    String certificateAlias = Integer.toString(index++);
                    keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                    if (certificate != null)
                    {
                        try { certificate.close(); } catch (IOException e) { e.printStackTrace(); }
                    }

                }

                TrustManagerFactory trustManagerFactory =  TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                trustManagers = trustManagerFactory.getTrustManagers();


            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return trustManagers;
    }

    private static KeyManager[] loadKeyManagers(InputStream keyStore,String bksPass){
        KeyManager[] keyManagers = null;
        // Returns null when either argument is null or loading fails, for example on a wrong
        // password.
        if((keyStore != null) && (bksPass!=null) ){
            try {
                KeyStore keystore = KeyStore.getInstance("BKS");
                // The same password opens the store and recovers the private key.
                keystore.load(keyStore, bksPass.toCharArray());

                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(keystore, bksPass.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();

            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return keyManagers;
    }

    private static X509TrustManager findX509TrustManager(TrustManager[] tms) {
        // Returns the first X509TrustManager in the array, or null when there is none.
        for (TrustManager tm : tms) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        return null;
    }

    /**
     * Accepts a server chain if the platform trust store accepts it, and otherwise if the supplied
     * certificate's trust manager does; the exception from that second check then propagates.
     */
    private static class FallbackTrustManager implements X509TrustManager {

        private X509TrustManager systemTrustManager;
        private X509TrustManager fallbackTrustManager;

        public FallbackTrustManager(X509TrustManager fallbackTrustManager) throws NoSuchAlgorithmException, KeyStoreException {

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore selects the platform's default CA store.
            tmf.init((KeyStore) null);

            this.systemTrustManager = findX509TrustManager(tmf.getTrustManagers());
            this.fallbackTrustManager = fallbackTrustManager;

        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            try {
                systemTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                // Only reached when the system check rejects the chain; for a server using a
                // certificate from the supplied stream, this is the check that passes.
                fallbackTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

    }
}
