/*
 * Asks the server whether a newer app version exists and, if so, offers to download it. The
 * request carries the platform, the installed version name, and the merchant and user ids. These
 * are signed and encrypted by SignUtils.sign with type 1 and wrapped as {"encrytCode": ...}. An
 * empty downUrl in the reply means no update; a manual check (showLatest true) then shows a toast,
 * while an automatic check stays silent. If a download URL comes back, a confirm dialog appears;
 * accepting opens DownloadDialog for a manual check or starts DownloadFileService otherwise.
 */
package com.welsalia.quicktransfer.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.google.gson.Gson;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.dialog.DownloadDialog;
import com.welsalia.quicktransfer.model.ItemDetail;
import com.welsalia.quicktransfer.service.DownloadFileService;
import com.welsalia.quicktransfer.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查新版本 (登录页自动检查, 设置页"版本检测"手动检查).
 * 服务端有新版本时回复下载地址 downUrl; 用户确认后, 手动检查用下载对话框, 自动检查用后台下载服务.
 * 登录后服务端按登录后的方式加密回复 (请求里带 merchantId 和 userId).
 */
public class AppUpdateChecker {

    /**
     * Kept in a field so the dialog's own click listener can dismiss it after showTwoButtonDialog
     * returns.
     */
    private Dialog dialog;

    public void checkUpdate(final boolean showLatest) {
        final Activity activity = BaseApp.getInstance().activity;
        // If no package info is found, versionNo is sent as an empty string.
        PackageInfo info = CommUtils.getInstalledPackageInfo(activity, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientOs", "android");
        params.put("versionNo", info != null ? info.versionName : "");
        params.put("merchantId", BaseApp.getInstance().getDEmerchantId());
        params.put("userId", BaseApp.getInstance().getCurrentUserId());
        Map<String, String> reqData = new HashMap<String, String>();
        // The whole parameter map is signed and encrypted into this one value.
        reqData.put("encrytCode", SignUtils.sign(params, 1));
        ServiceFactory.getUserService().checkClientVersion(new Gson().toJson(reqData))
                .compose(RxObserver.<ItemDetail>applySchedulers())
                .subscribe(new RxObserver<ItemDetail>() {
                    @Override
                    public boolean isNeedDialog() {
                        // Answers RxObserver's isNeedDialog with showLatest, so it is true only
                        // for a manual check.
                        return showLatest;
                    }

                    @Override
                    public void onSuccess(final ItemDetail detail) {
                        // A null or empty downUrl is treated as being on the latest version.
                        if (SignUtils.isEmpty(detail.getDownUrl())) {
                            if (showLatest) {
                                MessageHelper.getInstance().showToast(activity, R.string.update_latest);
                            }
                            return;
                        }
                        dialog = new DialogFactory(activity).showTwoButtonDialog(activity.getString(R.string.update_found), null,
                                activity.getString(R.string.update_now), activity.getString(R.string.app_cancle),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog closes before the download is started.
                                        dialog.dismiss();
                                        if (showLatest) {
                                            new DownloadDialog(activity, detail.getDownUrl()).show();
                                        } else {
                                            // The URL is passed to the service under the extra
                                            // name "downUrl".
                                            activity.startService(new Intent(activity, DownloadFileService.class)
                                                    .putExtra("downUrl", detail.getDownUrl()));
                                        }
                                    }
                                }, null, true);
                    }
                });
    }
}
