/*
 * Shows one notice in full: the title and time passed from the list are held as fallbacks,
 * initView sets up a WebView without JavaScript and with a font size chosen by screen type, and
 * initData requests the notice's HTML content with the stored signed credentials. On success the
 * reply's title and time are preferred, each plain paragraph is rewritten with wrapping and
 * padding styles, and the joined HTML is loaded into the WebView.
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
import com.welsalia.quicktransfer.model.TradeInfo;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class NoticeDetailController extends BaseController {

    @BindView(R.id.webview_notice_detail)
    WebView webView;
    @BindView(R.id.tv_notice_title)
    TextView tv_notice_title;
    @BindView(R.id.tv_notice_time)
    TextView tv_notice_time;
    private String noticeContent;//公告内容
    private final String mimeType = "text/html";
    private final String encoding = "utf-8";
    private String noticeId;
    private String noticeTitle;
    private String noticeTime;

    public NoticeDetailController() {
    }

    /**
     * Missing arguments leave id, title and time null; the id is still put into the request as it
     * is.
     */
    public NoticeDetailController(Bundle args) {
        if (args != null) {
            noticeId = args.getString("noticeId");
            noticeTitle = args.getString("noticeTitle");
            noticeTime = args.getString("noticeTime");
        }
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.message_tarde);
        // On phones only, the toolbar is given an offset of -48 through ViewUtils.
        if (!CommUtils.isTabletScreen(mainActivity) && toolbar.getVisibility() == View.VISIBLE) {
            ViewUtils.setupToolbarOffset(toolbar, -48.0F);
        }
    }

    @Override
    protected void initView(@NonNull View view) {
        //设置不支持JavaScript
        webView.getSettings().setJavaScriptEnabled(false);
        //关闭缩放按钮
        webView.getSettings().setBuiltInZoomControls(false);
        // 组件加载内容样式优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Starts the view from an empty document before the content arrives.
        webView.loadData("", mimeType, null);
        webView.loadUrl("javascript:alert(injectedObject.toString())");
        // 对组件内容支持样式字体大小
        if (!CommUtils.isTabletScreen(mainActivity)) {
            webView.getSettings().setDefaultFontSize(16);
        } else {
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        }
        // 对组件内容字体的排列方式设置
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    @Override
    protected void initData() {
        loadNoticeDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    /**
     * Carries the same signed credentials as the list request plus noticeId; the reply is cast to
     * TradeInfo.
     */
    private void loadNoticeDetail() {
        String authCode = SPUtil.getStringValue("authCode");
        String merId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("merchantId", CryptoUtils.decrypt3DES(merId, CommUtils.getNormalKey()));
        parameters.put("userId", userId);
        parameters.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        parameters.put("noticeId", noticeId);
        String paramsString = SignUtils.sign(parameters, 0);
        ServiceFactory.getMessageService().getNotificationContent(paramsString, CryptoUtils.decrypt3DES(merId, CommUtils.getNormalKey()), userId).compose(RxObserver.applySchedulers()).subscribe(new RxObserver<ResultCode>() {
            @Override
            public void onSuccess(ResultCode result) {
                onDetailLoaded((TradeInfo) result);
            }

            public void onDetailLoaded(TradeInfo detailInfo) {
                String noticeDetail = "";
                noticeContent = detailInfo.getNoticeContent();
                // Server title and time win when non-empty; otherwise the values passed from the
                // list are shown, and if both are empty the text is left as laid out.
                if (!TextUtils.isEmpty(detailInfo.getNoticeTitle())) {
                    tv_notice_title.setText(detailInfo.getNoticeTitle());
                } else {
                    if (!TextUtils.isEmpty(noticeTitle)) {
                        tv_notice_title.setText(noticeTitle);
                    }
                }
                if (!TextUtils.isEmpty(detailInfo.getNoticeTime())) {
                    tv_notice_time.setText(detailInfo.getNoticeTime());
                } else {
                    if (!TextUtils.isEmpty(noticeTime)) {
                        tv_notice_time.setText(noticeTime);
                    }
                }
                // Splitting on "</p>" drops that tag; a chunk longer than 6 characters that starts
                // with "<p>" after trimming and has no inline style is rebuilt with a styled
                // opening tag and the closing tag restored, e.g. "<p>Hello</p><p style='x'>Hi</p>"
                // becomes a styled Hello paragraph followed by "<p style='x'>Hi" appended
                // unchanged.
                String[] paragraphs = noticeContent.split("</p>");
                for (int i = 0; i < paragraphs.length; i++) {
                    if (!paragraphs[i].contains("word-break: break-word;") && !paragraphs[i].contains("style=")
                            && paragraphs[i].length() > 6 && paragraphs[i].trim().startsWith("<p>")) {
                        StringBuffer paragraph = new StringBuffer();
                        paragraph.append("<p style=\"word-break:break-all; padding:12px;\">")
                                .append(paragraphs[i].trim().substring(3)).append("</p>");
                        paragraphs[i] = paragraph.toString();
                    }
                    noticeDetail += paragraphs[i];
                }
                // Loaded as text/html in utf-8 with a null base URL and a null history URL.
                webView.loadDataWithBaseURL(null, noticeDetail, mimeType, encoding, null);
            }
        });
    }
}
