/*
 * Runs the add-user screen: it collects a name, a country area code and phone number, an SMS
 * verification code, a role and an optional remark, checks them, and submits them to the merchant
 * service. initView routes every clickable view to onClick, initData attaches text watchers that
 * clear the result message and cap the phone length, and onAttach resets the role list and reads
 * the area code length. The code request and the add-user request both build a parameter map from
 * stored session values, sign it with SignUtils and call the merchant service. A 120-second
 * countdown timer blocks repeat code requests through the shared canSendCode flag. The country
 * choice comes back through resultCallback from CountryController, and a finished submit replaces
 * this screen with AddUserResultController.
 */
package com.welsalia.quicktransfer.controllers;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCallback;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.ValueResult;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

public class AddUserController extends BaseController implements
        View.OnClickListener,ResultCallback {

    @BindView(R.id.ll_select_role)
    RelativeLayout ll_select_role;
    @BindView(R.id.ll_select_country_area)
    LinearLayout ll_select_country_area;
    @BindView(R.id.tv_country_name)
    TextView tv_country_name;
    @BindView(R.id.et_users_code)
    EditText et_users_code;
    @BindView(R.id.tv_phone_area_code)
    TextView tv_phone_area_code;
    @BindView(R.id.edt_add_user_phone)
    EditText edt_add_user_phone;
    @BindView(R.id.btn_verification_code)
    Button btn_verification_code;
    @BindView(R.id.tv_add_user_role)
    TextView tv_add_user_role;
    @BindView(R.id.et_describe)
    EditText et_describe;
    @BindView(R.id.tv_result_info)
    TextView tv_result_info;
    @BindView(R.id.btn_users_sure)
    Button btn_users_sure;
    @BindView(R.id.ll_select_role_item)
    LinearLayout ll_select_role_item;
    @BindView(R.id.ll_administrator_role)
    LinearLayout ll_administrator_role;
    @BindView(R.id.ll_director_role)
    LinearLayout ll_director_role;
    @BindView(R.id.ll_treasurer_role)
    LinearLayout ll_treasurer_role;
    @BindView(R.id.ll_user_salesman_role)
    LinearLayout ll_user_salesman_role;
    @BindView(R.id.tv_administrator_role)
    TextView tv_administrator_role;
    @BindView(R.id.tv_director_role)
    TextView tv_director_role;
    @BindView(R.id.tv_treasurer_role)
    TextView tv_treasurer_role;
    @BindView(R.id.tv_user_salesman_role)
    TextView tv_user_salesman_role;
    @BindView(R.id.iv_select_role)
    ImageView iv_select_role;


    @BindView(R.id.edt_add_user_name)
    EditText edt_add_user_name;

    /**
     * Gate for the code button: it is false from a successful code request until the countdown's
     * onFinish, so taps during those 120 seconds send nothing.
     */
    private boolean canSendCode = true;
    /**
     * Kept so the timer can be cancelled on a successful submit and in onDestroy; it is null until
     * the first successful code request.
     */
    private VerificationCountDownTimer countDownTimer;

    /**
     * true 显示角色内容
     * false 隐藏角色内容
     */
    private boolean roleListExpanded;
    /**
     * Role value sent as "position" in submitAddUser. It is set only by selectRole, together with
     * the visible role label that the submit check reads, and is null until a role is picked.
     */
    private String selectedRole;


    /**
     * Number of area code digits, meaning the label text without its first character: "+86" gives
     * 2. The phone watcher uses it to cap the combined length.
     */
    private int areaCodeLength;

    @Override
    protected int getLayoutId() {
        return R.layout.new_users;
    }

    @Override
    protected void initView(@NonNull View view) {
        ll_select_country_area.setOnClickListener(this);
        ll_select_role.setOnClickListener(this);
        btn_users_sure.setOnClickListener(this);
        btn_verification_code.setOnClickListener(this);

        ll_administrator_role.setOnClickListener(this);
        ll_director_role.setOnClickListener(this);
        ll_treasurer_role.setOnClickListener(this);
        ll_user_salesman_role.setOnClickListener(this);

    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.add_user);

        // Each attach starts with the role list collapsed and the down arrow showing, matching
        // roleListExpanded = false, and with no leftover message.
        roleListExpanded = false;
        ll_select_role_item.setVisibility(View.GONE);
        iv_select_role.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.arrow_down2));

        tv_result_info.setText("");
        // substring(1) drops the leading character of the area code label, so the label must hold
        // at least one character or this call throws.
        areaCodeLength = tv_phone_area_code.getText().toString().substring(1).length();

    }

    @Override
    protected void initData() {
        // Each watcher in this method clears the result message on any edit, so an earlier
        // validation or server error does not linger. The null check covers the field having been
        // cleared by unbind.
        edt_add_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(tv_result_info != null){
                    tv_result_info.setText("");
                }

            }
        });

        edt_add_user_phone.addTextChangedListener(new TextWatcher() {
            // Text as of onTextChanged, read in afterTextChanged to test the length limit.
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(tv_result_info != null){
                    tv_result_info.setText("");
                }
                selectionStart = edt_add_user_phone.getSelectionStart();
                selectionEnd = edt_add_user_phone.getSelectionEnd();
                // Worked case: with area code "86" (length 2), typing a 19th phone character gives
                // 21 > 20, so the character just before the cursor is deleted and the cursor is
                // put back. setText runs this watcher again, but the length is then within the
                // limit, so the second pass changes nothing.
                if ((lastText.length() + areaCodeLength) > 20) {   //手机号+地区码 规定 20个字符
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    edt_add_user_phone.setText(s);
                    edt_add_user_phone.setSelection(tempSelection);
                }
            }
        });

        et_users_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(tv_result_info != null){
                    tv_result_info.setText("");
                }

            }
        });

        et_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(tv_result_info != null){
                    tv_result_info.setText("");
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The cases are the country picker, the code request, the role list toggle, the four role
        // rows and submit.
        switch (v.getId()) {
            case R.id.ll_select_country_area:
                //选择国家地区
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                pushController(new CountryController(this));
                break;

            case R.id.btn_verification_code:
                //验证码
                if(!CommUtils.isFastDoubleClick()){
                    if(!TextUtils.isEmpty(edt_add_user_phone.getText().toString())) {
                        if (canSendCode) {
                            int phoneLength =edt_add_user_phone.getText().toString().trim().length();
                            int areaLength = tv_phone_area_code.getText().toString().substring(1).length();
                            // Area code plus phone must reach 6 characters; for example "86" plus
                            // "123" is 5 and is refused. The number sent is the area digits
                            // followed by the phone text.
                            if(phoneLength + areaLength < 6){
                                tv_result_info.setText(R.string.input_phone_length);
                                return;
                            }
                            sendVerificationCode(tv_phone_area_code.getText().toString().substring(1)
                                    + edt_add_user_phone.getText().toString());
                        }
                    }else {
                        tv_result_info.setText(R.string.input_phone);
                    }
                }
                break;

            case R.id.ll_select_role:
                //选择角色
                if(roleListExpanded){
                    iv_select_role.setBackground(ContextCompat.getDrawable(mainActivity,
                            R.drawable.arrow_down2));
                    roleListExpanded = false;
                    ll_select_role_item.setVisibility(View.GONE);
                }else{
                    iv_select_role.setBackground(ContextCompat.getDrawable(mainActivity,
                            R.drawable.arrow_up));
                    roleListExpanded = true;
                    ll_select_role_item.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_administrator_role:
                // Each row passes the value sent to the server and the label shown to the user;
                // selectRole stores both.
                selectRole("administrator", R.string.administrator);
                break;
            case R.id.ll_director_role:
                selectRole("leader", R.string.director);
                break;
            case R.id.ll_treasurer_role:
                selectRole("finance", R.string.treasurer);
                break;
            case R.id.ll_user_salesman_role:
                selectRole("business", R.string.user_salesman);
                break;


            case R.id.btn_users_sure:
                //确定
                if(!CommUtils.isFastDoubleClick()){
                    if(TextUtils.isEmpty(edt_add_user_name.getText().toString().trim())){
                        tv_result_info.setText(R.string.input_username);
                        return;
                    }
                    if(TextUtils.isEmpty(edt_add_user_phone.getText().toString().trim())){
                        tv_result_info.setText(R.string.input_phone);
                        return;
                    }
                    String areaCode = tv_phone_area_code.getText().toString().substring(1);
                    int phoneCodeLength = edt_add_user_phone.getText().toString().trim().length();
                    int length = areaCode.length() + phoneCodeLength;
                    if(length < 6){
                        tv_result_info.setText(R.string.input_phone_length);
                        return;
                    }
                    if(TextUtils.isEmpty(et_users_code.getText().toString().trim())){
                        tv_result_info.setText(R.string.input_verify_code);
                        return;
                    }
                    if(TextUtils.isEmpty(tv_add_user_role.getText().toString().trim())){
                        tv_result_info.setText(R.string.select_user_role);
                        return;
                    }
                    if(TextUtils.isEmpty(tv_add_user_role.getText().toString().trim())){
                        tv_result_info.setText(R.string.select_user_role);
                        return;
                    }
                    // A name made only of digits or only of letters is refused, so "abc" and "123"
                    // fail while "abc1" passes. The whole trimmed name must match a pattern for it
                    // to be rejected.
                    if (edt_add_user_name.getText().toString().trim().matches("[0-9]+")) {
                        tv_result_info.setText(R.string.username_error_match);
                        return;
                    }
                    if (edt_add_user_name.getText().toString().trim().matches("[a-zA-Z]+")) {
                        tv_result_info.setText(R.string.username_error_match);
                        return;
                    }
                    submitAddUser();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records the chosen role's server value and shows its label, then collapses the list, resets
     * the arrow and the flag, and clears any message such as the missing-role prompt.
     */
    private void selectRole(String role, int roleTextRes){
        selectedRole = role;
        tv_add_user_role.setText(roleTextRes);
        ll_select_role_item.setVisibility(View.GONE);
        iv_select_role.setBackground(ContextCompat.getDrawable(mainActivity,
                R.drawable.arrow_down2));
        roleListExpanded = false;
        tv_result_info.setText("");
    }

    private void sendVerificationCode(String phoneNumber){
        // merchantId and authCode are stored encrypted in SPUtil and are decrypted with
        // CommUtils.getNormalKey before use; userId is used as stored.
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map<String, String> map = new HashMap<>();
        map.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        map.put("userId", userId);
        map.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        map.put("mobile", phoneNumber);
        // The local entry is zh when the activity's locale is Chinese and en otherwise.
        if (CommUtils.isChineseLocale(mainActivity)) {
            map.put("local", "zh");
        } else {
            map.put("local", "en");
        }
        // The whole map, including the mobile number, goes into the sign. The service call itself
        // receives that sign plus the decrypted merchant id and the user id.
        String sign = SignUtils.sign(map, 0);
        ServiceFactory.getMerchantService().sendVerifyCode(sign,
                CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()),userId)
                    .compose(RxObserver.applySchedulers())
                    .subscribe(new RxObserver<ResultCode>() {
                        @Override
                        protected void onError(ResultCode resultCode, String errorMsg) {
                            // The result is cast to ValueResult; a ResultCode of any other type
                            // would throw ClassCastException here.
                            ValueResult valueResult = (ValueResult) resultCode;
                            handleError(valueResult, errorMsg);
                        }

                        @Override
                        public void onSuccess(ResultCode resultCode) {
                            ValueResult valueResult = (ValueResult) resultCode;
                            handleSuccess(valueResult);
                        }

                        public void handleSuccess(ValueResult valueResult){
                            // Only status "0" starts the 120000 ms countdown with 1000 ms ticks,
                            // that is 120 one-second steps, and locks the button. Any other
                            // success status leaves the button usable.
                            if(valueResult.getResponseStatus().equals("0")){
                                countDownTimer = new VerificationCountDownTimer(120000, 1000);
                                countDownTimer.start();
                                canSendCode = false;
                                btn_verification_code.setBackgroundResource(R.drawable.button_code_disable);
                            }
                        }
                        protected void handleError(ValueResult valueResult, String errorMsg){
                            // One status string gets its own message; every other failure shows
                            // the generic code-request failure.
                            if(valueResult.getResponseStatus().equals("B000050")){
                                tv_result_info.setText(R.string.send_one_messsage);
                            }else{
                                tv_result_info.setText(R.string.get_validation_code_fail);
                            }
                        }
                    });
    }

    @Override
    public void resultCallback(Map map) {
        if(map != null) {
            if(!TextUtils.isEmpty((String)map.get("countryName"))){
                tv_country_name.setText((String)map.get("countryName"));
            }
            if(!TextUtils.isEmpty((String)map.get("countryNumber"))){
                tv_phone_area_code.setText((String)map.get("countryNumber"));
                areaCodeLength = tv_phone_area_code.getText().toString().substring(1).length();
                edt_add_user_phone.setText("");
            }
        }
    }

    private void submitAddUser(){
        // Uses the same session fields as sendVerificationCode plus the form values. mobile uses
        // the trimmed phone text, and position is the value stored by selectRole.
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map map = new HashMap();
        map.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        map.put("userId", userId);
        map.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        map.put("createUserId", edt_add_user_name.getText().toString().trim());
        map.put("mobile", tv_phone_area_code.getText().toString().substring(1)
                + edt_add_user_phone.getText().toString().trim());
        map.put("verifyCode", et_users_code.getText().toString().trim());
        map.put("position", selectedRole);
        if (CommUtils.isChineseLocale(mainActivity)) {
            map.put("local", "zh");
        } else {
            map.put("local", "en");
        }
        //可空属性
        if(TextUtils.isEmpty(et_describe.getText().toString())){
            // Both branches put a string, so the remark key is always present in the signed map.
            map.put("remark", "");
        }else{
            map.put("remark", et_describe.getText().toString());
        }
        String sign = SignUtils.sign(map, 0);
        ServiceFactory.getMerchantService().addUser(sign,
                CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()),userId)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver<ResultCode>() {

                    @Override
                    public void onSuccess(ResultCode resultCode) {
                        // The timer is stopped before leaving, so its ticks no longer touch this
                        // view.
                        if(countDownTimer != null){
                            countDownTimer.cancel();
                        }
                        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                        // Only status "0" moves on to the success screen, which replaceController
                        // puts in place of this one. Any other status leaves the form as it is.
                        if(resultCode.getResponseStatus().equals("0")){
                            Bundle args = new Bundle();
                            args.putString("add_user_result", "Success");
                            replaceController(new AddUserResultController(args));
                        }
                    }
                    @Override
                    protected void onError(ResultCode resultCode, String errorMsg) {
                        // Here errorMsg is compared, not the result status. Each listed string
                        // keeps the user on this screen with its own message so the form can be
                        // corrected. Any other value replaces the screen with the failure result.
                        if(errorMsg.equals("B000045")){
                            tv_result_info.setText(R.string.exist_username);
                        }else if(errorMsg.equals("B000046")){
                            tv_result_info.setText(R.string.exceed_maximum_number);
                        }else if(errorMsg.equals("B000047")){
                            tv_result_info.setText(R.string.not_administrator);
                        }else if(errorMsg.equals("B000048")){
                            tv_result_info.setText(R.string.error_code);
                        }else if(errorMsg.equals("B000050")){
                            tv_result_info.setText(R.string.send_one_messsage);
                        }else if(errorMsg.equals("B000052")){
                            tv_result_info.setText(R.string.cannot_add_user);
                        }else if(errorMsg.equals("B000054")){
                            tv_result_info.setText(R.string.code_nonentity);
                        }else{
                            setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                            Bundle args = new Bundle();
                            args.putString("add_user_result", "Fail");
                            replaceController(new AddUserResultController(args));
                        }
                    }
                });
    }

    // 发送验证码本地倒计时
    private class VerificationCountDownTimer extends CountDownTimer {

        /**
         * Arguments go straight to CountDownTimer: the total duration and the tick interval, both
         * in milliseconds.
         */
        public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            canSendCode = true;
            String value = btn_verification_code.getContext().getString(R.string.resend_sms);
            btn_verification_code.setText(value);
            btn_verification_code.setBackgroundResource(R.drawable.button_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds left come from integer division, so 119500 ms shows 119. The null check
            // skips ticks that arrive after the view fields were cleared.
            String value = mainActivity.getString(R.string.resend_sms_code);
            if (btn_verification_code != null) {
                btn_verification_code.setText(String.format(value, millisUntilFinished / 1000));
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }
}
