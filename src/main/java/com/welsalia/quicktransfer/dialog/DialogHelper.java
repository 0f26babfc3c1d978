/*
 * Static helpers that build full-screen-relative AlertDialogs in one shared static field. Each
 * call cancels the dialog held there, shows a new empty one, sizes its window from the screen size
 * and then sets a custom layout on the window. The announcement dialog renders HTML in a WebView
 * after adding a style to unstyled paragraphs, sends tel: and mailto: links to other activities,
 * and posts a refresh message when closed. The delete-user dialog shows a tip text and hands its
 * OK button to the caller's listener.
 */
package com.welsalia.quicktransfer.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.fragment.MainMessageController;
import com.welsalia.quicktransfer.util.CommUtils;

/**alert dialog帮助类*/
public class DialogHelper {


    /**
     * Holds at most one dialog at a time. The cancel listeners read this field when clicked, so
     * they cancel whatever dialog it holds at that moment.
     */
    public static AlertDialog dialog;

    /**
     * Written only by showAnnouncement; showDeleteUserDialog uses its own locals.
     */
    private static int screenWidth;// 屏幕宽
    private static int screenHeight;


    public static AlertDialog showAnnouncement(final Activity activity, String title, String date, String content, final Handler handler) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        if (dialog != null) {
            dialog.cancel();
        }
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its window is sized and filled; the layout set afterwards
        // replaces the built-in alert content.
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 90% of width by 60% of height; on a 1080x1920 screen that is 972x1152 px.
        lp.width = 9 * screenWidth / 10;
        lp.height = 3 * screenHeight / 5;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        window.setContentView(R.layout.annouce_dialog);

        LinearLayout close = (LinearLayout) window.findViewById(R.id.lin_announe_close);
        TextView title_tv = (TextView) window.findViewById(R.id.dialog_tv_announce_title);
        TextView date_tv = (TextView) window.findViewById(R.id.dialog_tv_announce_time);
        WebView wv = (WebView) window.findViewById(R.id.webview_annouce_content);

        // A null title keeps the layout's own text. A null date hides the date line.
        if (title != null) {
            title_tv.setText(title);
        }

        if (date != null) {
            date_tv.setText(date);
        } else {
            date_tv.setVisibility(View.GONE);
        }

        // With null content the WebView is left unconfigured and empty.
        if (content != null) {

            WebSettings webSettings = wv.getSettings();

            webSettings.setAllowFileAccess(true);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);


            webSettings.setDefaultTextEncodingName("utf-8");
            wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // 单列排版
            wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


            String newContent = "";
            // Splitting on "</p>" drops every closing tag. A chunk is rewritten only when,
            // trimmed, it starts with "<p>", is longer than 6 characters and has no style; for
            // example "<p>Hello world" becomes a styled paragraph with "</p>" added back. Chunks
            // that fail the test are joined without a closing tag.
            String[] array = content.split("</p>");

            // 字符串处理, 段落没有带样式时，加上自己的样式
            for (int i = 0; i < array.length; ++i) {

                if (!array[i].trim().contains("word-break: break-word;") && !array[i].trim().contains("style=") && array[i].trim().length() > 6 && array[i].trim().startsWith("<p>")) {
                    StringBuffer stringBuffer = new StringBuffer();
                    // substring(3) drops the original "<p>" so the styled opening tag replaces it.
                    stringBuffer.append("<p style=\"word-break:break-all; padding:12px;\">").append(array[i].trim().substring(3)).append("</p>");

                    array[i] = stringBuffer.toString();
                }

                newContent += array[i];

            }
            // Loaded as HTML text with no base URL.
            wv.loadDataWithBaseURL(null, newContent, "text/html", "utf-8", null);

            // Phones get a fixed default font size of 16, tablets the LARGER text size.
            if (!CommUtils.isTabletScreen(activity)) {
                // 设置字体大小
                wv.getSettings().setDefaultFontSize(16);
            } else {
                wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
            }

            // Set after loading, this overrides the SINGLE_COLUMN layout chosen above.
            wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // 覆写该方法使webView可相应超链接
            wv.setWebViewClient(new WebViewClient() {

                // Returning true means the WebView never handles a link itself. tel: opens
                // ACTION_VIEW, mailto: opens ACTION_SEND, errors from either are ignored, and any
                // other URL is loaded into this same view.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 打电话
                    if (url.startsWith("tel:")) {
                        try {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW, Uri
                                    .parse(url));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                    // 发email
                    else if (url.startsWith("mailto:")) {
                        try {
                            Intent intent = new Intent(
                                    Intent.ACTION_SEND, Uri
                                    .parse(url));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else {
                        // 如果不是电话 email则使用webview加载
                        view.loadUrl(url);
                    }
                    return true;
                }

                public void onPageFinished(WebView webView, String url) {
                }
            });
        }

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closing always posts MESSAGE_REFRESH_WHAT, so the handler passed in must not be
                // null.
                dialog.cancel();

                Message msg = handler.obtainMessage();
                msg.what = MainMessageController.MESSAGE_REFRESH_WHAT;
                handler.sendMessage(msg);
            }
        });

        // Together with setCanceledOnTouchOutside(false), the close button is the only way this
        // dialog is dismissed by the user.
        dialog.setCancelable(false);

        return dialog;
    }


    /**
     * 删除用户记录对话框
     */

    public static AlertDialog showDeleteUserDialog(Activity activity, String info, View.OnClickListener clickListener) {

        // Sizes come from CommUtils here, not from the display metrics used above.
        int screenWidth = CommUtils.getScreenWidth(activity);
        int screenHeight = CommUtils.getScreenHeight(activity);

        if (dialog != null) {
            dialog.cancel();
        }

        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);


        dialog.show();



        Window window = dialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = 9 * screenWidth / 10;
        // Height is set only on tablets (a quarter of the screen); on phones the window keeps its
        // default height.
        if (CommUtils.isTabletScreen(activity)) {
            lp.height = 1 * screenHeight / 4;
        }
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);

        window.setContentView(R.layout.dialog_delete_user);

        TextView tipInfoText = (TextView) window.findViewById(R.id.delete_tip_account_txt);

        TextView cancelText = (TextView) window.findViewById(R.id.delete_user_validate_cancle2);
        TextView okText = (TextView) window.findViewById(R.id.delete_user_validate_ok);

        // An empty tip keeps the layout's own text.
        if (!TextUtils.isEmpty(info)) {
            tipInfoText.setText(info);
        }

        //监听事件
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // This helper does not close the dialog on OK; the caller's listener decides what happens,
        // including cancelling it.
        okText.setOnClickListener(clickListener);
        return dialog;
    }


}
