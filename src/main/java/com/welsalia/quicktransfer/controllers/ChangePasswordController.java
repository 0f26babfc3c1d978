/*
 * Runs a password-change screen that needs the old password, a new password and an SMS
 * verification code. initView wires the listeners and decrypts the stored password. The submit
 * click checks the input against that password before submitChange sends a signed request. A
 * successful change calls refreshUserInfo, and both of its outcomes lead to a NavigationUtil
 * logout call. requestVerifyCode asks for a code and, on status "0", starts a two-minute
 * CodeCountDownTimer; until that timer's onFinish runs, the canSendCode flag it shares with the
 * click listener blocks more requests.
 */
package com.welsalia.quicktransfer.controllers;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.AuthParams;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.ContactCard;
import com.welsalia.quicktransfer.model.ValueResult;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.NavigationUtil;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordController extends BaseController {
    @BindView(R.id.oldPwd)
    EditText oldPwd;//原密码
    @BindView(R.id.newPwd)
    EditText newPwd;//新密码
    @BindView(R.id.verifyCode)
    EditText verifyCode;//验证码
    @BindView(R.id.btn_verifyCode)
    Button btn_verifyCode;//发送验证码
    @BindView(R.id.sure_change)
    Button sure_change;//确定修改
    @BindView(R.id.cb_showpwd)
    CheckBox cb_showpwd;//密码可见或不可见
    @BindView(R.id.error_reminder)
    TextView error_reminder;//错误提示
    /**
     * Created anew on each successful code request and cancelled in onDestroy; it stays null until
     * the first such request.
     */
    CodeCountDownTimer countDownTimer;
    /**
     * Plain-text password decrypted in initView from the "Password" preference; if it is null,
     * equals never matches, so every submit shows the incorrect-old-password message.
     */
    String savedPassword;

    /**
     * True while a new code may be requested; cleared after a successful request and set again
     * only by the countdown's onFinish.
     */
    private boolean canSendCode = true;
    /**
     * One checkbox switches both password fields together between plain and masked text.
     */
    private CompoundButton.OnCheckedChangeListener showPasswordListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The id switch means a checked change from any view other than cb_showpwd
                    // does nothing.
                    switch (buttonView.getId()) {
                        case R.id.cb_showpwd:
                            if (isChecked) {//选中为密码可见
                                oldPwd.setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());
                                newPwd.setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());
                                // After the transformation swap, the caret goes back to the end of
                                // whichever field has focus, so typing continues after the
                                // existing text.
                                if (newPwd.isFocused() && newPwd.getText() != null) {
                                    newPwd.setSelection(newPwd.getText().length());
                                }
                                if (oldPwd.isFocused() && oldPwd.getText() != null) {
                                    oldPwd.setSelection(oldPwd.getText().length());
                                }
                            } else {
                                // Unchecked restores masking and repeats the same caret placement
                                // as the checked branch.
                                oldPwd.setTransformationMethod
                                        (PasswordTransformationMethod.getInstance());
                                newPwd.setTransformationMethod
                                        (PasswordTransformationMethod.getInstance());
                                if (newPwd.isFocused() && newPwd.getText() != null) {
                                    newPwd.setSelection(newPwd.getText().length());
                                }
                                if (oldPwd.isFocused() && oldPwd.getText() != null) {
                                    oldPwd.setSelection(oldPwd.getText().length());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Serves both the send-code and submit buttons; each branch does nothing when
     * CommUtils.isFastDoubleClick reports a rapid repeat tap.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_verifyCode://发送验证码
                    if (!CommUtils.isFastDoubleClick()) {
                        // canSendCode is false while the countdown runs, so taps in those two
                        // minutes send nothing.
                        if (canSendCode) {
                            requestVerifyCode();//请求验证码
                        }
                    }
                    break;
                case R.id.sure_change://确定修改
                    if (!CommUtils.isFastDoubleClick()) {
                        // Checks run in this order and stop at the first failure, each with its
                        // own message: old password empty, new password empty, trimmed old
                        // password not equal to savedPassword, verification code empty. The
                        // emptiness checks use the raw text while the comparison trims, so "abc "
                        // matches a saved "abc".
                        if (TextUtils.isEmpty(oldPwd.getText().toString())) {//请输入原密码
                            error_reminder.setVisibility(View.VISIBLE);
                            error_reminder.setText(getResources().getString(R.string.pop));
                        } else if (TextUtils.isEmpty(newPwd.getText().toString())) {//请输入新密码
                            error_reminder.setVisibility(View.VISIBLE);
                            error_reminder.setText(getResources().getString(R.string.pnp));
                        } else if (!oldPwd.getText().toString().trim().equals(savedPassword)) {
                            error_reminder.setVisibility(View.VISIBLE);
                            error_reminder.setText(getResources().getString(R.string
                                    .Incorrect_old_password));
                        } else if (TextUtils.isEmpty(verifyCode.getText().toString().trim())) {
                            error_reminder.setVisibility(View.VISIBLE);
                            error_reminder.setText(R.string.code_null);
                        } else {
                            // Reached only when every check above passes.
                            submitChange();
                        }

                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.Modify_password);
        // Starts disabled; the text watcher turns it on once all three fields hold text.
        sure_change.setEnabled(false);
        // On phones the toolbar, just made visible, is shifted through
        // ViewUtils.setupToolbarOffset by -48; tablets keep the default placement.
        if(!CommUtils.isTabletScreen(mainActivity)&&toolbar.getVisibility()== View.VISIBLE){
            ViewUtils.setupToolbarOffset(toolbar,-48);
        }
    }

    @Override
    protected void initView(@NonNull View view) {
        cb_showpwd.setOnCheckedChangeListener(showPasswordListener);
        btn_verifyCode.setOnClickListener(clickListener);
        sure_change.setOnClickListener(clickListener);
        // The same watcher serves all three fields, so any edit re-evaluates the submit button.
        oldPwd.addTextChangedListener(textWatcher);
        newPwd.addTextChangedListener(textWatcher);
        verifyCode.addTextChangedListener(textWatcher);
        // Uses the same CommUtils.getNormalKey key that the request methods use to decrypt
        // merchantId and authCode.
        savedPassword = CryptoUtils.decrypt3DES(SPUtil.getStringValue("Password"), CommUtils.getNormalKey());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.changepassword;
    }

    /**
     * charSequence is the text of whichever field changed. If it became empty the button is
     * disabled. If it is non-empty, the button is enabled only when all three fields have text;
     * otherwise its state is left as it was.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.length() > 0) {
                // Enable submitting only when every field has been filled in
                if ((verifyCode.getText().length() == 0 || oldPwd.getText().length() == 0
                        || newPwd.getText().length() == 0)) {
                } else {
                    sure_change.setEnabled(true);
                }
            } else {
                // Example: with all three fields filled the button is on; clearing the code field
                // turns it off, and typing one character back turns it on again.
                sure_change.setEnabled(false);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * The map with merchantId, userId, authCode, verifyCode, both passwords and a locale tag feeds
     * only SignUtils.sign. The service call itself receives the signature plus the decrypted
     * merchantId and userId. merchantId and authCode are stored encrypted, while userId is used as
     * stored.
     */
    private void submitChange() {
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        params.put("userId", userId);
        params.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        params.put("verifyCode", verifyCode.getText().toString().trim());
        params.put("oldPwd", oldPwd.getText().toString().trim());
        params.put("newPwd", newPwd.getText().toString().trim());
        // "zh" for a Chinese locale, "en" for every other locale.
        if (CommUtils.isChineseLocale(mainActivity)) {
            params.put("local", "zh");
        } else {
            params.put("local", "en");
        }
        String sign = SignUtils.sign(params, 0);
        ServiceFactory.getMerchantService().changePassword(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()),
                userId).compose(RxObserver.applySchedulers()).subscribe(
                new RxObserver() {
                    @Override
                    protected void onError(ResultCode code, String message) {
                        // The result is cast to ContactCard, and both paths read its response
                        // status.
                        handleError((ContactCard) code, message);
                    }

                    @Override
                    public void onSuccess(ResultCode code) {
                        handleSuccess((ContactCard) code);
                    }

                    public void handleSuccess(ContactCard result) {
                        // Only status "0" counts as success; any other status delivered here
                        // leaves the screen unchanged.
                        if (result.getResponseStatus().equals("0")) {
                            // Tablets show the toast through CommUtils with mainActivity, phones
                            // through the controller's own showToast.
                            if (CommUtils.isTabletScreen(mainActivity)) {
                                CommUtils.showToast(mainActivity, getResources().getString(R.string.Success_to_modify));
                            } else {
                                showToast(getResources().getString(R.string.Success_to_modify));
                            }
                            refreshUserInfo();
                        }
                    }

                    protected void handleError(ContactCard result, String message) {
                        // The reminder is made visible before matching, so a status outside the
                        // listed codes leaves it showing its earlier text.
                        error_reminder.setVisibility(View.VISIBLE);
                        if (result.getResponseStatus().equals("B000054")) {//验证码不存在
                            error_reminder.setText(getResources().getString(R.string.code_nonentity));
                        } else if (result.getResponseStatus().equals("B000052")) {//验证码已错误多次，请重新获取验证码
                            error_reminder.setText(getResources().getString(R.string.code_many_wrong));
                        } else if (result.getResponseStatus().equals("B000053")) {//验证码已超过有效期，请重新获取验证码
                            error_reminder.setText(getResources().getString(R.string
                                    .code_more_than));
                        } else if (result.getResponseStatus().equals("B000055")) {//验证码错误
                            error_reminder.setText(getResources().getString(R.string.code_unlike));
                        } else if (result.getResponseStatus().equals("B000056")) {//旧密码新密码错误
                            error_reminder.setText(getResources().getString(R.string
                                    .oldpwd_newpwd_unlike));
                        } else if (result.getResponseStatus().equals("B000057")) {//新密码为空
                            error_reminder.setText(getResources().getString(R.string
                                    .Please_New_password));
                        } else if (result.getResponseStatus().equals("B000059")) {//新密码与用户号错误
                            error_reminder.setText(getResources().getString(R.string
                                    .newpwd_userId_unlike));
                        }
                    }
                }
        );
    }

    /**
     * Uses the same stored values, decryption, locale tag and signing as submitChange, without the
     * code and passwords.
     */
    private void requestVerifyCode() {
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        params.put("userId", userId);
        params.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        if (CommUtils.isChineseLocale(mainActivity)) {
            params.put("local", "zh");
        } else {
            params.put("local", "en");
        }
        String sign = SignUtils.sign(params, 0);
        ServiceFactory.getMerchantService().sendVerifyCode(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()),
                userId).compose(RxObserver.applySchedulers()).subscribe(
                new RxObserver() {
                    @Override
                    protected void onError(ResultCode code, String message) {
                        // Here the result is cast to ValueResult rather than ContactCard.
                        handleError((ValueResult) code, message);
                    }

                    @Override
                    public void onSuccess(ResultCode code) {
                        handleSuccess((ValueResult) code);
                    }

                    public void handleSuccess(ValueResult result) {
                        if (result.getResponseStatus().equals("0")) {
                            // 2 * 60 * 1000 = 120000 ms with a tick every 1000 ms, so the label
                            // counts down from roughly 120 seconds to 0 before onFinish.
                            countDownTimer = new CodeCountDownTimer(2 * 60 * 1000, 1000);
                            countDownTimer.start();

                            canSendCode = false;
                            // The disabled drawable marks the button while canSendCode is false;
                            // onFinish restores the normal one.
                            btn_verifyCode.setBackgroundResource(R.drawable.button_code_disable);
                        }

                    }

                    protected void handleError(ValueResult result, String message) {
                        // B000064 is matched first; the other two codes are checked as separate
                        // ifs, and any other status keeps the reminder's earlier text.
                        error_reminder.setVisibility(View.VISIBLE);
                        if (result.getResponseStatus().equals("B000064")) {//未绑定手机
                            error_reminder.setText(getResources().getString(R.string
                                    .Not_binding_phone));
                        } else {
                            if (result.getResponseStatus().equals("B000050")) {//短信发送过于频繁
                                error_reminder.setText(getResources().getString(R.string
                                        .send_one_messsage));
                            }
                            if (result.getResponseStatus().equals("B000052")) {//已超过最大发送次数
                                error_reminder.setText(getResources().getString(R.string
                                        .more_than_mun));
                            }
                        }

                    }
                }
        );
    }

    /**
     * Signs merchantId, userId and authCode and fetches user info. The response is never read:
     * success calls logoutToLogin and failure calls logoutAndPopController, both with
     * mainActivity.
     */
    private void refreshUserInfo() {
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        AuthParams params = new AuthParams();
        params.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        params.put("userId", userId);
        params.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        String sign = SignUtils.sign(params, 0);
        ServiceFactory.getAccountService().getUserInfo(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()),
                userId).compose(RxObserver.applySchedulers()).subscribe(new RxObserver<ResultCode>() {
            @Override
            public void onError(Throwable t) {
                NavigationUtil.logoutAndPopController(mainActivity);
            }

            @Override
            public void onSuccess(ResultCode response) {
                NavigationUtil.logoutToLogin(mainActivity);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so onTick and onFinish no longer touch the views once the
        // controller is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * An inner class, so it can read and write the controller's canSendCode and views directly.
     */
    class CodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Allows sending again, relabels the button with the resend text and restores its
            // colour and drawable; the two password fields are also set enabled.
            canSendCode = true;
            btn_verifyCode.setText(getResources().getString(R.string.resend_sms));
            oldPwd.setEnabled(true);
            newPwd.setEnabled(true);
            btn_verifyCode.setTextColor(getResources().getColor(R.color.white));
            btn_verifyCode.setBackgroundResource(R.drawable.button_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // resend_sms_code is a format string that receives whole seconds left: 45300 ms gives
            // 45. The null check skips the update once the button has been unbound.
            String curCountTime = mainActivity.getString(R.string.resend_sms_code);
            if (btn_verifyCode != null) {
                btn_verifyCode.setText(String.format(curCountTime, millisUntilFinished / 1000));
            }
        }
    }
}
