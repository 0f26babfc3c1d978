/*
 * Shows one announcement. The Bundle supplies its id, title and time, and initData requests the
 * body through the message service. The success callback fills the title and time views, then
 * loads the body into the WebView as HTML after adding a padded style to plain <p> paragraphs.
 * Server values for title and time take priority over the Bundle ones.
 */
package com.welsalia.quicktransfer.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.SalesmanInfo;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class AnnounceDetailController extends BaseController {

    /**
     * Raw HTML body from the last successful response, set in handleAnnounce just before it is
     * split into paragraphs.
     */
    private String announceContent;// 公告内容
    @BindView(R.id.tv_announce_title)
    TextView tv_announce_title;// 公告标题
    @BindView(R.id.tv_announce_time)
    TextView tv_announce_time;// 公告发布时间
    @BindView(R.id.wv_detail)
    WebView webView;// 公告详细

    /**
     * Read from the constructor Bundle and null when no Bundle or key was given; title and time
     * are only fallbacks for empty server values.
     */
    private String announceId;
    private String announceTitle;
    private String announceTime;

    /**
     * MIME type and encoding used when the rewritten HTML is loaded into the WebView.
     */
    private final String contentType = "text/html";
    private final String charset = "utf-8";

    public AnnounceDetailController(){
    }

    /**
     * Reads the keys announceId, announceTitle and announceTime; a null Bundle leaves all three
     * fields null.
     */
    public AnnounceDetailController(Bundle args) {
        if (args != null) {
            announceId = args.getString("announceId");
            announceTitle = args.getString("announceTitle");
            announceTime = args.getString("announceTime");
        }
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.notice_detail);
        // On phones the toolbar, which was just made visible, is shifted by -48 through ViewUtils;
        // tablets keep it in place.
        if (!CommUtils.isTabletScreen(mainActivity)) {
            if (toolbar.getVisibility() == View.VISIBLE) {
                ViewUtils.setupToolbarOffset(toolbar, -48.0F);
            }
        }
    }

    @Override
    protected void initView(@NonNull View view) {
        webView.getSettings().setJavaScriptEnabled(false);// 禁用JS
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染优先级
        webView.getSettings().setLayoutAlgorithm
                (WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 自适应屏幕类型
        webView.getSettings().setBuiltInZoomControls(false);// 禁用内置缩放控件
        webView.getSettings().setSupportZoom(false);// 不支持缩放
        // The WebView shows an empty document until the response arrives and handleAnnounce
        // replaces it.
        webView.loadData("", contentType, null);
        webView.loadUrl("javascript:alert(injectedObject.toString())");
        if (!CommUtils.isTabletScreen(mainActivity)) {
            webView.getSettings().setDefaultFontSize(16);// 设置字体大小
        } else {
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);// 设置字体大小
        }
    }

    @Override
    protected void initData() {
        fetchAnnounceDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_announce_detail;
    }

    /**
     * merchantId and authCode are stored encrypted in preferences and are decrypted with the
     * normal key before signing, while userId is used as stored. announcementId goes into the
     * signed map, but the call itself receives only the signature, merchantId and userId.
     */
    private void fetchAnnounceDetail(){
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map<String,String> params = new HashMap<String,String>();
        params.put("merchantId", CryptoUtils.decrypt3DES(merchantId,CommUtils.getNormalKey()));
        params.put("userId", userId);
        params.put("authCode", CryptoUtils.decrypt3DES(authCode,CommUtils.getNormalKey()));
        params.put("announcementId",announceId);
        String sign = SignUtils.sign(params, 0);

        ServiceFactory
                .getMessageService()
                .getAnnouncementContent(sign,CryptoUtils.decrypt3DES(merchantId,CommUtils.getNormalKey()),userId)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver()
                {
                    @Override
                    public void onSuccess(ResultCode resultDto) {
                        // The result is cast to SalesmanInfo: its address holds the body, its
                        // userName the title and its email the time.
                        SalesmanInfo announceInfo = (SalesmanInfo) resultDto;
                        handleAnnounce(announceInfo);
                    }

                    public void handleAnnounce(SalesmanInfo announceInfo){
                        announceContent = announceInfo.getAddress();
                        // A non-empty server value wins, otherwise the Bundle value is used; if
                        // both are empty the view keeps its layout text.
                        if(!TextUtils.isEmpty(announceInfo.getUserName())){
                            tv_announce_title.setText(announceInfo.getUserName());
                        }else if(!TextUtils.isEmpty(announceTitle)){
                            tv_announce_title.setText(announceTitle);
                        }

                        if(!TextUtils.isEmpty(announceInfo.getEmail())){
                            tv_announce_time.setText(announceInfo.getEmail());
                        }else if(!TextUtils.isEmpty(announceTime)){
                            tv_announce_time.setText(announceTime);
                        }

                        // 按</p>拆分段落，为没有样式的<p>段落补充换行和内边距样式
                        String html = "";
                        // announceContent must be non-null here. Example: "<p>Hi there</p><p
                        // style=\"x\">B</p>" splits into "<p>Hi there" and "<p style=\"x\">B". The
                        // first piece is rewritten with the padded style and gets its </p> back.
                        // The second contains style= and is appended as split, without a closing
                        // tag.
                        String[] paragraphs = announceContent.split("</p>");
                        for (int i = 0; i < paragraphs.length; i++) {
                            if (!paragraphs[i].contains("word-break: break-word;") && !paragraphs[i].contains("style=")) {
                                // 段落以<p>开头时，改为<p style="word-break:break-all; padding:12px;">
                                if (paragraphs[i].length() > 6 && paragraphs[i].trim().startsWith("<p>")) {
                                    StringBuffer sb = new StringBuffer();
                                    sb.append("<p style=\"word-break:break-all; " +
                                            "padding:12px;\">")
                                            .append(paragraphs[i].trim().substring(3))
                                            .append("</p>");
                                    paragraphs[i] = sb.toString();
                                }
                            }
                            html += paragraphs[i];
                        }
                        // Pieces are joined with no separator; the base and history URLs are null
                        // and the bytes are read as utf-8.
                        webView.loadDataWithBaseURL(null, html, contentType, charset, null);
                    }
                });
    }

}
