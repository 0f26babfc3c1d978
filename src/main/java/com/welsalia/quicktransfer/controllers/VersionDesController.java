/*
 * Shows the release notes for the installed app version as HTML in a WebView. initView starts
 * loadVersionDescription, which signs the version number and stored credentials and asks the
 * server for the notes; on success the returned content is rendered, and on a Throwable error a
 * copy saved under the VersionDes key is rendered once and then removed. BaseApp's needDecrypt
 * flag is set to false before the request and back to true in both onSuccess and
 * onError(Throwable). A back press first steps back through the WebView's history before leaving
 * the screen.
 */
package com.welsalia.quicktransfer.controllers;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.MessageResult;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

public class VersionDesController extends BaseController {
    private static final int REQUEST_CODE_FIRST = 1000;
    private static final int REQUEST_CODE_SECOND = 1001;
    @BindView(R.id.wv_version_des)
    WebView wvVersionDes;

    @Override
    protected void initView(@NonNull View view) {
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.about_version_des_txt);
        // Loading starts from initView because wvVersionDes is bound by then and loadHtml writes
        // into it.
        loadVersionDescription();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_version_des;
    }

    /**
     * 加载html模板
     *
     * @param html 版本说明html
     */
    private void loadHtml(String html) {
        // 支持js脚本
        WebSettings webSettings = wvVersionDes.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 默认缩放按钮
        webSettings.setBuiltInZoomControls(true);
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        wvVersionDes.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // With a null base URL the HTML loads as about:blank, so relative links in it have no real
        // page to resolve against.
        wvVersionDes.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        //重新为它定义一个WebViewClient, 即辅助WebView处理各种通知、请求事件的
        wvVersionDes.setWebViewClient(new WebViewClient() {

            /**
             * 拦截页面跳转：电话和邮件链接交给系统处理，其余在当前WebView中打开
             **/
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // tel: links open through ACTION_VIEW and mailto: links through ACTION_SENDTO; if
                // starting the activity throws, for example when no app handles the link, the
                // exception is swallowed and nothing happens.
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if (url.startsWith("mailto:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    view.loadUrl(url);
                }

                // Returning true tells the WebView the URL was handled here, so tel: and mailto:
                // are never loaded as pages and all other links go through the explicit loadUrl
                // call.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //加载完成后，关闭等待对话框
                dismissDialog();
            }
        });
    }

    /**
     * 获取当前版本的版本说明并显示
     */
    private void loadVersionDescription() {
        BaseApp.getInstance().setNeedDecrypt(false);
        // If no package info comes back, versionName is empty and that empty string is still sent
        // as versionNo.
        PackageInfo packageInfo = CommUtils.getInstalledPackageInfo(mainActivity, null);

        // 获取当前APP版本
        String versionName = packageInfo != null ? packageInfo.versionName : "";
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        //加密
        Map<String, String> paramsEnc = new HashMap<String, String>();
        paramsEnc.put("clientOs", "android");
        paramsEnc.put("versionNo", versionName);
        paramsEnc.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        paramsEnc.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        paramsEnc.put("userId", userId);
        // clientOs, versionNo and authCode reach the server only inside this signature, because
        // getVersionDes is called with just the signature, the decrypted merchantId and userId.
        String sign = SignUtils.sign(paramsEnc, 0);
        ServiceFactory.getMerchantService().getVersionDes(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId)
                .compose(RxObserver.applySchedulers()).subscribe(new RxObserver
                () {

            @Override
            public void onSuccess(ResultCode model) {
                handleVersionSuccess((MessageResult) model);
            }

            @Override
            public void onError(Throwable e) {
                // The fallback copy is removed after it is shown, so saved notes are displayed at
                // most once.
                String html = SPUtil.getStringValue("VersionDes");
                if (!SignUtils.isEmpty(html)) {
                    loadHtml(html);
                    //用后销毁sp
                    SPUtil.remove("VersionDes");
                }

                BaseApp.getInstance().setNeedDecrypt(true);
            }

            public void handleVersionSuccess(final MessageResult ret) {
                BaseApp.getInstance().setNeedDecrypt(true);
                String html = ret.getContent();
                // Empty content leaves the WebView blank and sends nothing to loadHtml.
                if (!SignUtils.isEmpty(html)) {
                    loadHtml(html);
                }
            }
        });
    }

    @Override
    public boolean handleBack() {
        // Always returns true so the router never handles back on its own; if the WebView is
        // already unbound, the press does nothing.
        if (wvVersionDes != null) {
            if (wvVersionDes.canGoBack()) {
                wvVersionDes.goBack();
            } else {
                getRouter().popCurrentController();
            }
        }
        return true;
    }
}
