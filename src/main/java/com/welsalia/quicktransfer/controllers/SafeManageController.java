/*
 * Security settings screen with a gesture-password switch, a "paint" switch and a
 * modify-gesture-password row. Both switch states are loaded from the current user's AccountDetail
 * in DbManager: lastUpdate holds the paint status and openDate the gesture status. The gesture
 * switch and the modify row both open a password dialog. A filled-in password goes to
 * verifyPassword, which checks the MD5 of the login password with the account service. A
 * successful check either opens gesture creation or turns the gesture password off. Pressing back
 * reports gestureStatus to the target controller through ResultCallback.
 */
package com.welsalia.quicktransfer.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCallback;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.BundleBuilder;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.AccountDetail;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.DbManager;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.util.UserManageDialog;

import java.util.HashMap;
import java.util.Map;

public class SafeManageController extends BaseController {

    private Context context;
    @BindView(R.id.lly_safemanage_gesturepwd)
    LinearLayout llyGesturePwd;
    @BindView(R.id.lly_safemanage_paint)
    LinearLayout llyPaint;
    @BindView(R.id.lly_safemanage_modifypwd)
    LinearLayout llyModifyPwd;
    @BindView(R.id.iv_safemanage_gesturepwd)
    ImageView ivGesturePwd;
    @BindView(R.id.iv_safemanage_paint)
    ImageView ivPaint;
    private String merchantId;
    private String userId;
    private String authCode;
    /**
     * Paint status: "2" means off; "1", null or anything else shows the switch on.
     */
    private String paintStatus = "1";
    /**
     * Gesture status read from openDate: 1 shows the switch on and the paint and modify rows,
     * while 0 (also used when openDate is null) and 2 show it off.
     */
    private int gestureStatus;
    private UserManageDialog pwdDialog;
    boolean dialogShown;
    EditText pwdEdit;
    /**
     * inputPwd holds the trimmed password from the dialog, hashed with MD5 in verifyPassword.
     */
    private String inputPwd, tempValue;
    /**
     * Set by the modify row so that a successful check always leads to gesture creation; it is
     * reset only in onSuccess.
     */
    private boolean fromModifyPwd;
    /**
     * Counts failed password checks for this controller's lifetime; success does not reset it.
     */
    private int errorCount = 0;
    Toast toast;

    public SafeManageController() {
    }

    /**
     * handleBack casts this target to ResultCallback to report the gesture status.
     */
    public SafeManageController(Controller target) {
        setTargetController(target);
    }

    @Override
    protected void initView(@NonNull View rootView) {
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.safe_manage_text);
        // Clears the toolbar menu items on this screen.
        toolbar.getMenu().clear();

        llyGesturePwd.setOnClickListener(optionClickListener);
        llyPaint.setOnClickListener(optionClickListener);
        llyModifyPwd.setOnClickListener(optionClickListener);
        // These BaseApp values go into the signed map unchanged.
        merchantId = BaseApp.getInstance().getDEmerchantId();
        userId = BaseApp.getInstance().getCurrentUserId();
        authCode = BaseApp.getInstance().getDEAuthCode();
        llyGesturePwd.setOnClickListener(optionClickListener);
        llyPaint.setOnClickListener(optionClickListener);
        llyModifyPwd.setOnClickListener(optionClickListener);

        AccountDetail accountDetail = DbManager.getInstance().getCurrentUserInfo();
        if (accountDetail != null) {
            paintStatus = accountDetail.getLastUpdate();
            // A non-numeric openDate makes parseInt throw a NumberFormatException here.
            gestureStatus = accountDetail.getOpenDate() == null ? 0 : Integer.parseInt(accountDetail.getOpenDate());
        }
        // The paint and modify rows are shown only when the gesture password is on.
        if (gestureStatus == 1) {
            ivGesturePwd.setImageResource(R.drawable.switch_on);
            llyPaint.setVisibility(View.VISIBLE);
            llyModifyPwd.setVisibility(View.VISIBLE);
        } else {
            ivGesturePwd.setImageResource(R.drawable.switch_off);
            llyPaint.setVisibility(View.GONE);
            llyModifyPwd.setVisibility(View.GONE);
        }
        if (paintStatus != null && "2".equals(paintStatus)) {
            ivPaint.setImageResource(R.drawable.switch_off);
        } else {
            ivPaint.setImageResource(R.drawable.switch_on);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safemanage;
    }

    private View.OnClickListener optionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lly_safemanage_gesturepwd:
                    showPwdDialog();
                    break;
                case R.id.lly_safemanage_paint:
                    // Flips between "1" and "2" and saves the new value at once, passing it as the
                    // third argument of updateGestureInfo; a null status counts as on and becomes
                    // "2".
                    if (paintStatus == null || "1".equals(paintStatus)) {
                        ivPaint.setImageResource(R.drawable.switch_off);
                        DbManager.getInstance().updateGestureInfo(null, null, "2");
                        paintStatus = "2";
                    } else {
                        ivPaint.setImageResource(R.drawable.switch_on);
                        DbManager.getInstance().updateGestureInfo(null, null, "1");
                        paintStatus = "1";
                    }
                    break;
                case R.id.lly_safemanage_modifypwd:
                    fromModifyPwd = true;
                    showPwdDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a new dialog on every call; an empty password keeps the dialog open with a toast, and
     * a non-empty one closes it before verifying.
     */
    private void showPwdDialog() {
        pwdDialog = new UserManageDialog(mainActivity, true);
        pwdDialog.showWithUserInfo("", "", getResources().getString(R.string.setting_ok_txt),
                getResources().getString(R.string.app_cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_validate_ok2:
                                pwdEdit = (EditText) pwdDialog.findViewById(R.id.edt_login_pwd_dialog2);
                                inputPwd = pwdEdit.getText().toString().trim();
                                if (SignUtils.isEmpty(inputPwd)) {
                                    showToast(getResources().getString(R.string.login_code_pwd_null));
                                } else {
                                    pwdDialog.dismiss();
                                    verifyPassword();
                                }
                                break;
                            case R.id.btn_validate_cancle2:
                                pwdDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 验证密码
     */
    private void verifyPassword() {
        // The signed map carries the MD5 hex of the typed password, while the call itself sends
        // only the signature, merchant id and user id.
        Map<String, String> sourceMap = new HashMap<>();
        sourceMap.put("authCode", authCode);
        sourceMap.put("merchantId", merchantId);

        sourceMap.put("userId", userId);
        sourceMap.put("password", CryptoUtils.md5Hex(inputPwd));
        String sign = SignUtils.sign(sourceMap, 0);

        ServiceFactory.getAccountService()
                .checkLoginPassword(sign, merchantId, userId)
                .compose(RxObserver.<ResultCode>applySchedulers())
                .subscribe(new RxObserver<ResultCode>() {
                    @Override
                    public void onSuccess(ResultCode resultCode) {
                        // Opens gesture creation with sFlag "1" when the user chose modify or the
                        // gesture is off (0 or 2). When it is on (1), a successful check turns it
                        // off: status 1 becomes 2 in memory and in DbManager, and the paint and
                        // modify rows are hidden.
                        if (fromModifyPwd || gestureStatus == 2 || gestureStatus == 0) {
                            fromModifyPwd = false;
                            BundleBuilder builder = new BundleBuilder(new Bundle());
                            builder.putString("sFlag", "1");
                            Controller controller = new CreateGesturePasswordContrller(builder.build());
                            pushController(controller);
                        } else if (gestureStatus == 1 && !fromModifyPwd) {
                            gestureStatus = 2;
                            DbManager.getInstance().updateGestureInfo(null, "2", null);
                            ivGesturePwd.setImageResource(R.drawable.switch_off);
                            llyPaint.setVisibility(View.GONE);
                            llyModifyPwd.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onError(ResultCode content, String msg) {
                        // The sixth failure replaces the whole back stack with LoginController,
                        // passing noUpdateVersion and isFromeLogin as true; the base handler still
                        // runs afterwards.
                        errorCount++;
                        if (errorCount == 6) {
                            BundleBuilder bundleBuilder = new BundleBuilder(new Bundle());
                            Bundle bundle = bundleBuilder.putBoolean("noUpdateVersion", true)
                                    .putBoolean("isFromeLogin", true).build();
                            LoginController loginController = new LoginController(bundle);
                            getRouter().setRoot(RouterTransaction.with(loginController));
                        }
                        super.onError(content, msg);
                    }
                });
    }

    @Override
    public boolean handleBack() {
        // Reports the current gestureStatus under "open_close", pops this screen and returns true
        // so the back press is consumed here.
        Map map = new HashMap<>();
        map.put("open_close", gestureStatus);
        ((ResultCallback) getTargetController()).resultCallback(map);
        getRouter().popController(SafeManageController.this);
        return true;
    }
}
