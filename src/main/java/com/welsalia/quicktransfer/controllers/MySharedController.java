/*
 * Shows a share screen that sends a server-supplied link to WeChat chats or Moments, QQ, Qzone or
 * SMS. initData fetches the share content in the device language, registers an SMS content
 * observer when READ_SMS is granted, and creates the WeChat and QQ API handles. onClick refuses to
 * share and refetches until a reply with status "0" has arrived, then routes the tapped row to one
 * share method. For SMS, sendSms, shareHandler and onActivityResumed work through the
 * shareInProgress and shareSucceeded flags to choose between a success and a cancel toast when the
 * user returns.
 */
package com.welsalia.quicktransfer.controllers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.AddressInfo;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.service.SmsOutboxObserver;
import com.welsalia.quicktransfer.util.AppConstants;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MySharedController extends BaseController implements
        View.OnClickListener {

    @BindView(R.id.tv_myshared)
    TextView tv_myshared;
    @BindView(R.id.linearlayout_shared_info_to_freind)
    LinearLayout linearlayout_shared_info;
    @BindView(R.id.tv_myshared_tip)
    TextView tv_myshared_tip;
    @BindView(R.id.lin_myshared_translucent)
    TextView lin_myshared_translucent;
    @BindView(R.id.lineralayout_shared)
    LinearLayout lin_shared;
    @BindView(R.id.linearlayout_wechar)
    LinearLayout linearlayout_wechar;
    @BindView(R.id.linearlayout_circle_of_friends)
    LinearLayout linearlayout_circle_of_friends;
    @BindView(R.id.linearlayout_tencentqq)
    LinearLayout linearlayout_tencentqq;
    @BindView(R.id.linearlayout_qqzone)
    LinearLayout linearlayout_qqzone;
    @BindView(R.id.linearlayout_message)
    LinearLayout linearlayout_message;

    @BindView(R.id.linearlayout_cancel_shared)
    LinearLayout linearlayout_cancel_shared;

    /**
     * Used both when asking for READ_SMS and to recognise that request's result in
     * handlePermissionResult.
     */
    private final int permissionRequestCode = 123;

    private String shareTitle;  //分享标题
    private String shareSummary; //分享概要
    private String shareImageUrl; //分享图片
    private String shareTargetUrl; //分享url

    private static final int THUMB_SIZE = 120;  //分享缩小图片的尺寸
    /**
     * Set only when the Glide listener in fetchShareContent receives a bitmap; while it is null,
     * shareToWeChat uses the bundled share_logo drawable instead.
     */
    private Bitmap shareThumbnail = null; //分享的缩小图片

    /**
     * Null until the first successful fetch; onClick treats null, or a status other than "0", as
     * content not yet loaded.
     */
    private AddressInfo shareContent;
    /**
     * Set by shareHandler when a matching message arrives while the app is in the background; read
     * and reset by onActivityResumed.
     */
    private boolean shareSucceeded = false;//分享是否成功
    private boolean smsFailed; //短信分享是否失败
    /**
     * True only from sendSms launching the SMS app until the next resume or a foreground handler
     * message; onClick clears it before every share.
     */
    private boolean shareInProgress;//是否正在分享

    /**
     * Static, so each registerShareApis call replaces the single instance shared by every instance
     * of this class.
     */
    public static IWXAPI wxApi;
    private SmsOutboxObserver smsObserver;
    private Tencent qqApi;
    private IUiListener qqListener;
    /**
     * Acts on what == 1 messages only while no success is recorded; this handler is the one given
     * to each SmsOutboxObserver. In the foreground it ends the share and toasts success at once;
     * in the background it only records the success, so onActivityResumed toasts it on return.
     */
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && !shareSucceeded) {
                if (CommUtils.isAppInForeground()) {
                    shareInProgress = false;
                    showToast(R.string.ShareSuccessfull);
                } else {
                    shareSucceeded = true;
                }
            }
        }
    };

    @Override
    protected void initView(@NonNull View view) {
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string. share_app);

        tv_myshared.setOnClickListener(this);
        linearlayout_wechar.setOnClickListener(this);
        linearlayout_circle_of_friends.setOnClickListener(this);
        linearlayout_tencentqq.setOnClickListener(this);
        linearlayout_qqzone.setOnClickListener(this);
        linearlayout_message.setOnClickListener(this);
        linearlayout_cancel_shared.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The language sent to the server is "zh" for a Chinese locale and "en" for every other
        // locale.
        if (CommUtils.isChineseLocale(mainActivity)) {
            fetchShareContent("zh");
        } else {
            fetchShareContent("en");
        }

        // 短信分享结果监听服务
        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            smsObserver = new SmsOutboxObserver(mainActivity, shareHandler, null, "");
            mainActivity.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
        } else {
            // Without the permission no observer is registered here; handlePermissionResult
            // registers one if the user grants READ_SMS.
            requestPermissions(new String[]{Manifest.permission.READ_SMS}, permissionRequestCode);
        }
        registerShareApis();
    }


    @Override
    protected void onDestroyView(View view) {
        super.onDestroyView(view);
        // smsObserver stays null when READ_SMS was never granted, so there may be nothing to
        // unregister.
        if (smsObserver != null) {
            mainActivity.getContentResolver().unregisterContentObserver(smsObserver);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_myshared;
    }



    // 注册微信和QQ分享接口
    private void registerShareApis() {
        // Called at the end of initData; shareToWeChat, shareToQq and shareToQzone rely on the
        // handles created here.
        wxApi = WXAPIFactory.createWXAPI(mainActivity, AppConstants.WX_APP_ID, false);
        wxApi.registerApp(AppConstants.WX_APP_ID);
        qqApi = Tencent.createInstance(AppConstants.QQ_APP_ID, getApplicationContext());
    }


    private void shareToWeChat(boolean isSession) {
        WXWebpageObject webpage = new WXWebpageObject();
        // Maps the content onto the WeChat message: getStreet as the page link, getProvince as
        // title, getCity as description.
        webpage.webpageUrl = shareContent.getStreet();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.getProvince();
        msg.description = shareContent.getCity();
        // Either the downloaded thumbnail or share_logo is scaled to 120 by 120 pixels and turned
        // into PNG bytes; compressThumbnail recycles the scaled bitmap afterwards.
        if (shareThumbnail != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(shareThumbnail, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = compressThumbnail(thumbBmp, true);
        } else {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.share_logo), THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = compressThumbnail(thumbBmp, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is "webpage" followed by the current time in milliseconds, e.g. a count of 1234
        // gives "webpage1234".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // isSession true sends to a chat (WXSceneSession); false posts to the timeline
        // (WXSceneTimeline).
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    private byte[] compressThumbnail(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress has written every byte, so the encoded data is
        // unaffected; callers must not use the bitmap afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond count, e.g. "1234"; otherwise the type is put in
        // front of it.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * QQ好友支持
     **/
    public void shareToQq(String title, String summary, String imageUrl, String targetUrl) {
        // The four values copied from shareContent in onClick go into a Bundle under the string
        // keys the QQ share call reads.
        final Bundle params = new Bundle();
        params.putString("targetUrl", targetUrl);
        params.putString("title", title);
        params.putString("imageUrl", imageUrl);
        params.putString("summary", summary);
        qqApi.shareToQQ(mainActivity, params, qqListener);
    }

    /**
     * QQ空间支持
     **/
    private void shareToQzone(String title, String summary, String imageUrl, String targetUrl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // The single image URL is wrapped in a one-element list, because imageUrl is stored here
        // as a string list rather than a string.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        qqApi.shareToQzone(mainActivity, params, qqListener);
    }


    private void sendSms(String smsTitle, String smsSummary, String smsImageUrl, String smsTargetUrl) {
        try {
            // Clearing shareSucceeded and setting shareInProgress before the launch lets
            // onActivityResumed toast the outcome when the user comes back.
            shareSucceeded = false;
            shareInProgress = true;
            // The body is title, summary and target URL joined by CRLF, e.g. "T", "S" and "U" give
            // "T\r\nS\r\nU".
            String smstext = smsTitle + "\r\n" + smsSummary + "\r\n" + smsTargetUrl;
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
            intent.putExtra("sms_body", smstext);
            intent.setType("vnd.android-dir/mms-sms");
            startActivity(intent);
        } catch (Exception e) {
            smsFailed = true;
            showToast(R.string.send_msg_fail);
        }
    }

    private void fetchShareContent(String language) {
        // Credentials come from SPUtil; merchantId and authCode are decrypted with 3DES and
        // CommUtils.getNormalKey() before use, while userId is used as read.
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map<String, String> param = new HashMap<>();
        param.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        param.put("userId", userId);
        param.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        param.put("language", language);

        // The signature covers all four entries, including authCode and language, although only
        // sign, merchantId and userId are passed to getShareContent.
        String sign = SignUtils.sign(param, 0);
        ServiceFactory.getMerchantService()
                .getShareContent(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId)
                .compose(RxObserver.applySchedulers()).subscribe(new RxObserver<AddressInfo>() {

            @Override
            public void onSuccess(AddressInfo content) {
                onShareContentLoaded(content);
            }

            // Stores the reply whatever its status, since onClick checks the status later; a
            // non-empty getDistrict value is taken as the image URL to load as a bitmap.
            public void onShareContentLoaded(final AddressInfo content) {
                shareContent = content;
                if (!TextUtils.isEmpty(shareContent.getDistrict())) {
                    Glide.with(mainActivity).load(shareContent.getDistrict()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false on failure leaves shareThumbnail null, so WeChat
                            // shares keep using share_logo.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Keeps the bitmap for shareToWeChat; returning false lets Glide carry
                            // on with its normal handling of the result.
                            shareThumbnail = resource;
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that CommUtils.isFastDoubleClick reports are ignored entirely.
        if (!CommUtils.isFastDoubleClick()) {
            // Until content has loaded, each tap only shows a toast and starts another fetch in
            // the device language.
            if (shareContent == null) {
                showToast(R.string.NonGetSharedContent);
                if (CommUtils.isChineseLocale(mainActivity)) {
                    fetchShareContent("zh");
                } else {
                    fetchShareContent("en");
                }
                return;
            }
            // A reply whose status is not "0" is handled exactly like no reply at all.
            if (!"0".equals(shareContent.getResponseStatus())) {
                showToast(R.string.NonGetSharedContent);
                if (CommUtils.isChineseLocale(mainActivity)) {
                    fetchShareContent("zh");
                } else {
                    fetchShareContent("en");
                }
                return;
            }
            // Each share starts with shareInProgress cleared and only sendSms sets it again, so
            // the toasts on resume follow SMS shares only.
            shareInProgress = false;
            shareTitle = shareContent.getProvince();
            shareImageUrl = shareContent.getDistrict();
            shareSummary = shareContent.getCity();
            shareTargetUrl = shareContent.getStreet();
            smsFailed = false;

            switch (v.getId()) {
                case R.id.tv_myshared:
                    // 显示底部分享选择工具
                    lin_shared.setVisibility(View.VISIBLE);
                    // Opening the picker hides the tip and info and shows the translucent overlay;
                    // the cancel case and handleBack reverse this.
                    tv_myshared_tip.setVisibility(View.INVISIBLE);
                    linearlayout_shared_info.setVisibility(View.INVISIBLE);
                    lin_myshared_translucent.setVisibility(View.VISIBLE);
                    break;
                case R.id.linearlayout_wechar:
                    // 微信好友
                    if (!wxApi.isWXAppInstalled()) {
                        showToast(R.string.NonInstallWeChat);
                    }
                    // The request is sent only when the installed WeChat reports a supported API
                    // level of at least the SDK's Build.SDK_INT.
                    if (wxApi.getWXAppSupportAPI() >= Build.SDK_INT) {
                        shareToWeChat(true);
                    }
                    break;
                case R.id.linearlayout_circle_of_friends:
                    // 微信朋友圈
                    if (!wxApi.isWXAppInstalled()) {
                        showToast(R.string.NonInstallWeChat);
                    }
                    if (wxApi.getWXAppSupportAPI() >= Build.SDK_INT) {
                        shareToWeChat(false);
                    }
                    break;
                case R.id.linearlayout_tencentqq:
                    // QQ好友
                    shareToQq(shareTitle, shareSummary, shareImageUrl, shareTargetUrl);
                    break;
                case R.id.linearlayout_qqzone:
                    // QQ空间
                    shareToQzone(shareTitle, shareSummary, shareImageUrl, shareTargetUrl);
                    break;
                case R.id.linearlayout_message:
                    // 短信
                    if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                        // SMS sharing requires READ_SMS; without it the tap only asks for the
                        // permission, and the user must tap again after granting it.
                        sendSms(shareTitle, shareSummary, shareImageUrl, shareTargetUrl);
                    } else {
                        ActivityCompat.requestPermissions(mainActivity, new String[]{
                                android.Manifest.permission.READ_SMS}, permissionRequestCode);
                    }
                    break;
                case R.id.linearlayout_cancel_shared:
                    // 取消分享
                    lin_shared.setVisibility(View.GONE);
                    tv_myshared_tip.setVisibility(View.VISIBLE);
                    linearlayout_shared_info.setVisibility(View.VISIBLE);
                    lin_myshared_translucent.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // Runs on every return to the activity; only a pending SMS share produces a toast, which
        // is the cancel toast unless shareHandler recorded a success while the app was in the
        // background.
        if (shareInProgress) {
            if (!shareSucceeded) {
                showToast(R.string. ShareCancle);
            } else {
                showToast(R.string.ShareSuccessfull);
                shareSucceeded = false;
            }
            shareInProgress = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }

    private void handlePermissionResult(int requestCode, int[] grantResults) {
        // Registers the observer only for this controller's request code and only when the first
        // permission was granted; an empty result array registers nothing.
        if (requestCode == permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            smsObserver = new SmsOutboxObserver(mainActivity, shareHandler, null, "");
            mainActivity.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
        }
    }

    @Override
    public boolean handleBack() {
        // Back first closes the picker if it or the overlay is showing and consumes the press;
        // otherwise the base class handles it.
        if (lin_shared.getVisibility() == View.VISIBLE || lin_myshared_translucent.getVisibility() == View.VISIBLE) {
            lin_shared.setVisibility(View.INVISIBLE);
            lin_myshared_translucent.setVisibility(View.INVISIBLE);
            tv_myshared_tip.setVisibility(View.VISIBLE);
            linearlayout_shared_info.setVisibility(View.VISIBLE);
            return true;
        }
        return super.handleBack();
    }
}
