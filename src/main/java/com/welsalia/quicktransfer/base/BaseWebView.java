/*
 * RelativeLayout that wraps a WebView with a thin horizontal progress bar and a text error
 * overlay. Construction builds the WebView with JavaScript on and cache-first loading, then adds
 * it as child 0 and the bar as child 1; the error view is added only when a load fails and is
 * removed once progress starts again. A WebChromeClient drives the bar and forwards progress to an
 * optional listener, while PageWebClient keeps all navigation inside the view and can run an image
 * script after each page. JavaScript bridge callbacks post to a Handler, which then calls into the
 * page or the image hook.
 */
package com.welsalia.quicktransfer.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalia.quicktransfer.R;

import java.util.Locale;
import java.util.Map;

/**
 * 通用web控件，可填充h5的页面
 */
public class BaseWebView extends RelativeLayout {

    private WebView webView = null;
    private Context context;
    private boolean imageLoadEnabled;
    private ProgressBar progressBar = null;
    private View errorView;
    /**
     * Height in pixels, read once when initWebView adds the bar.
     */
    private int barHeight = 8;
    ProgressListener progressListener;
    private boolean errorShown;
    /**
     * Changed only by loadUrl and loadUrlWithHeaders: links followed through PageWebClient leave
     * it alone, and triggerImageOpen sets it to its javascript: text.
     */
    String currentUrl = "";
    private String showAnswerJson;
    private int retryCount = 0;

    /**
     * Bound to the looper of the thread that built this view; JavascriptInterface methods run on a
     * WebView background thread and post here, so the page calls happen on that looper's thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 runs showAnswer in the page with the stored JSON inside single
                    // quotes, escaped first so its content cannot end the literal.
                    webView.loadUrl("javascript:showAnswer('" + escapeJsString(showAnswerJson) + "')");
                    break;
                case 1: // 刷新html页面的图片 加载
                    // Message 1 reaches onImageOpen only after an ImageLoadListener has been set.
                    if (null != imageListener) {
                        String url = (String) msg.obj;
                        onImageOpen(url);
                    }
                    break;
            }
        }

    };
    /**
     * 图片加载监听器
     */
    private ImageLoadListener imageListener;

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '%' || c == '&'
                    || c < 0x20 || c == (char) 0x2028 || c == (char) 0x2029) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public BaseWebView(Context context) {
        super(context);
        this.context = context;
        initWebView();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initWebView();
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * 获取webview的设置对象
     *
     * @return
     */
    public WebSettings getSetting() {
        return webView.getSettings();
    }

    /**
     * Only stores the listener; the WebChromeClient set in initWebView stays in place and forwards
     * every progress value to it.
     */
    public void setWebChromeClient(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Children are added in a fixed order, the WebView at index 0 and then the bar at index 1;
        // showErrorView and hideErrorView depend on that order.
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);// 可用JS
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        setWebViewClient(new PageWebClient());// 设置接收到url重定向的回调
        webView.getSettings().setDisplayZoomControls(false); // 隐藏默认放大缩小按钮
        webView.getSettings().setBuiltInZoomControls(true); // 使能ZoomControl
        webView.getSettings().setLoadWithOverviewMode(true);
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        webView.getSettings().setUseWideViewPort(true);// 将图片调整到适合webview的大小
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);// 设置默认缩放模式为中
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 让webview只有一列
        // Cached copies are used even when expired, and the network only when no copy exists;
        // setCacheMode can change this later.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先加载缓存

        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.progress_horizontal, null);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        addView(progressBar, LayoutParams.MATCH_PARENT, barHeight);
        progressBar.setVisibility(View.VISIBLE);
        TextView errorText = new TextView(context);
        errorText.setText(R.string.net_error);
        errorText.setGravity(Gravity.CENTER);
        errorText.setBackgroundColor(Color.WHITE);
        errorView = errorText;
        // Progress 100 hides the bar; any lower value means a load is running, so an overlay left
        // by an earlier failure is removed and the bar shows the value.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressListener != null)
                    progressListener.onProgressUpdate(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (errorShown)
                        hideErrorView();
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * 设置进度条的高度
     */
    public void setBarHeight(int height) {
        // Changes only later reads of barHeight; the bar already added in initWebView keeps its
        // height.
        barHeight = height;
    }

    /**
     * 添加 Js 桥接对象（对于js交互，请注意安全）
     *
     * @param object
     * @param alias
     */
    @SuppressLint("JavascriptInterface")
    public void addJsBridge(Object object, String alias) {
        webView.addJavascriptInterface(object, alias);
    }

    @Override
    public void setClickable(boolean clickable) {
        // Forwards to the inner WebView only; the clickable state of this layout itself stays
        // unchanged.
        webView.setClickable(clickable);
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public interface ProgressListener {
        void onProgressUpdate(WebView view, int newProgress);
    }

    // 重写界面变化监听接口
    private class PageWebClient extends WebViewClient {

        /**
         * 在跳转链接时候，所有的链接都在WebView显示，不会调用系统的浏览器
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link, whatever its scheme, is loaded in this WebView and reported as handled,
            // so nothing opens outside it.
            view.loadUrl(url);
            return true;
        }

        /**
         * 在页面加载结束时调用
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The image script runs after each finished page once enableImageBridge has been
            // called.
            if (imageLoadEnabled) {
                triggerImageOpen();
            }
        }

        /**
         * 在页面加载开始时调用。
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * 当加载的网页出现异常时，错误显示
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The overlay is added for any load error reported here; the next progress update
            // below 100 removes it.
            showErrorView();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * 允许图片异步加载注册事件
     */
    public void enableImageBridge() {
        // Turns on file access, sets the default font size to 20 and registers ImageBridge as
        // loadImageInter; the bridge is visible to scripts on pages loaded after this call.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultFontSize(20);
        imageLoadEnabled = true;
        this.addJsBridge(new ImageBridge(context), "loadImageInter");
    }

    public void triggerImageOpen() {
        // The injected loop breaks after its first pass, so only the first img element's src is
        // sent, and a page with no images sends nothing.
        loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + " for(var i=0;i<objs.length;i++)  " + " {"
                + "    window.loadImageInter.openImage(objs[i].src);" + " break; " + "    }"
                + " }" + ")()");
    }

    // #### image bridge
    public class ImageBridge {

        private Context mContext;

        public ImageBridge(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void openImage(String url) {
            handler.sendEmptyMessage(1);
        }
    }

    public class AnswerBridge {
        @JavascriptInterface
        public void show() {
            // Posting 0 makes the handler run showAnswer with the JSON given to setShowAnswerJson.
            handler.sendEmptyMessage(0);
        }
    }


    protected void showErrorView() {
        // When the overlay is already attached, the last child (the overlay, since it is always
        // added last) is removed first, so addView never gets a view that still has a parent.
        if (errorView.getParent() != null)
            removeViewAt(getChildCount() - 1);
        LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added last, so it covers the WebView and the bar.
        addView(errorView, l);
        errorShown = true;

    }

    protected void hideErrorView() {
        errorShown = false;
        // Removes every child past the WebView and the bar, which drops the overlay however many
        // times it was added.
        while (getChildCount() > 2)
            removeViewAt(getChildCount() - 1);
    }

    public void setLoadImageWebViewListener(ImageLoadListener imageLoadListener) {
        this.imageListener = imageLoadListener;
    }

    public interface ImageLoadListener {
        void onImageLoaded(Bitmap b);
    }

    /**
     * Empty hook reached through handler message 1; subclasses override it.
     */
    public void onImageOpen(String url) {

    }

    public void setCacheMode(int mode) {
        webView.getSettings().setCacheMode(mode);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void loadUrl(String url) {
        this.currentUrl = url;
        webView.loadUrl(url);
    }

    public void loadUrlWithHeaders(String url, Map<String, String> params) {
        this.currentUrl = url;
        webView.loadUrl(url, params);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public String getShowAnswerJson() {
        return showAnswerJson;
    }

    public void setShowAnswerJson(String showAnswerJson) {
        this.showAnswerJson = showAnswerJson;
    }
}
