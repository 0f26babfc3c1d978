/*
 * Runs the login screen: it collects a merchant number, user name and password, offers a dropdown
 * of accounts saved in the local database, validates the fields and sends a signed login request.
 * initView clears the session globals and wires the listeners. initData opens the DAO, restores
 * saved accounts, may check for an update and checks the declared permissions. Pressing login runs
 * validateInput, which fills merchantId and userId, and then login(). On the io thread, login's
 * doOnNext writes the response to SPUtil and the database and sets userType. handleSuccess then
 * routes to a push target, password change, gesture setup, the get-money page or Main.
 * selectedMerchant, selectedIndex and lastMerchantNo together link a dropdown pick to the masked
 * text shown in the merchant field.
 */
package com.welsalia.quicktransfer.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCallback;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.bluelinelabs.conductor.demo.widget.LoginAutoComplete;
import com.welsalia.greendao.UserInfoDao;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.AutoCompleteAdapter;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.AccountDetail;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.status.ResultCode2;
import com.welsalia.quicktransfer.util.AppConstants;
import com.welsalia.quicktransfer.util.AppUpdateChecker;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.DbManager;
import com.welsalia.quicktransfer.util.NavigationHelper;
import com.welsalia.quicktransfer.util.NavigationUtil;
import com.welsalia.quicktransfer.util.SignUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ResultCallback so it can be handed to CreateGesturePasswordContrller; resultCallback
 * only reacts to one key, by clearing the password field.
 */
public class LoginController extends BaseController implements ResultCallback {

    @BindView(R.id.lly)
    LinearLayout lly;

    @BindView(R.id.edt_login_merchant_no)
    LoginAutoComplete edtMerchantNo;

    @BindView(R.id.edt_login_user_name)
    LoginAutoComplete edtUserName;

    @BindView(R.id.edt_login_pwd)
    EditText edtPwd;

    @BindView(R.id.btn_login_login)
    Button btnLogin;

    @BindView(R.id.tv_login_merchant_line)
    TextView tvLoginMerchantLine;

    @BindView(R.id.tv_login_user_offline)
    TextView tvLoginUserOffline;

    @BindView(R.id.iv_login_merchant_more)
    ImageView ivMoreMerchant;

    @BindView(R.id.iv_login_user_more)
    ImageView ivMoreUser;

    @BindView(R.id.iv_login_merchant_cancle)
    ImageView ivCancleMerchant;

    @BindView(R.id.iv_login_user_cancle)
    ImageView ivCancleUser;

    @BindView(R.id.cb_login_showpwd)
    CheckBox cbShowPwd;

    @BindView(R.id.cb_login_history)
    CheckBox cbHistory;

    @BindView(R.id.tv_login_forgetpwd)
    TextView tvForgetPwd;

    @BindView(R.id.llly)
    LinearLayout llly;

    @BindView(R.id.lly_login_merchant_no)
    LinearLayout llyLoginMerchantNo;

    @BindView(R.id.lly_login_user_name)
    LinearLayout llyLoginUserName;

    /**
     * Accounts saved under the selected merchant, loaded by the raw query in R.string.Db_QureyID
     * with the merchant's encrypted holderName as the argument; it keeps its old contents when no
     * merchant is selected.
     */
    private List<AccountDetail> userList;
    /**
     * Every saved account from DbManager.queryAllUserInfo; it is re-queried whenever the merchant
     * dropdown opens, a deletion is handled, or a masked merchant number must be resolved.
     */
    private List<AccountDetail> merchantList;
    private AutoCompleteAdapter userAdapter;
    private AutoCompleteAdapter merchantAdapter;

    /**
     * Set to the first saved account in restoreHistory or to the dropdown pick; the 4098 deletion
     * message resets it to null.
     */
    private AccountDetail selectedMerchant;
    /**
     * Successful login response, assigned on the io thread in saveLoginInfo and read on the main
     * thread in handleSuccess.
     */
    private AccountDetail loginInfo;

    /**
     * Focus flags written by focusListener and read by the text watchers, so a cancel icon shows
     * only on the focused, non-empty field.
     */
    private boolean merchantFocused;
    private boolean userFocused;
    private boolean noUpdateVersion = false;
    private boolean isFromLogin = false;
    private String merchantId;
    private String userId;

    private String mobile;
    private String changePasswordFlag;
    private String authCode;
    private String position;
    private String merchantType;
    private String merchantName;
    /**
     * Parsed from the stored openDate of an existing account row; for a new row it stays at its
     * previous value (0 at first), which sends handleSuccess to gesture-password creation.
     */
    int userType;
    private int remainingAttempts;
    /**
     * Remaining tries are this minus the count returned in the response's cvv; for example cvv "4"
     * gives 6 - 4 = 2.
     */
    private int maxPasswordAttempts = 6;
    /**
     * Dropdown position of the picked merchant, used by validateInput as an index into a freshly
     * queried merchantList.
     */
    private int selectedIndex = 0;
    private UserInfoDao userInfoDao;
    /**
     * The masked text last put in the merchant field; validateInput compares the field to it to
     * decide whether the real number must be read back from the database.
     */
    private String lastMerchantNo;

    public LoginController() {
    }

    private boolean isPush;
    private String pushType;
    private String announceId;

    /**
     * Reads the push-navigation extras; isPush stays false unless the bundle sets it, and
     * handleSuccess uses it to skip the normal post-login flow.
     */
    public LoginController(Bundle b) {
        super(b);
        if (b != null) {
            if (b.getBoolean("isPush")) {
                isPush = true;
            }
            pushType = b.getString("pushType");
            announceId = b.getString("announceId");
        }
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        // The login layout has no toolbar, so the shared one from the base controller is hidden on
        // every attach.
        toolbar.setVisibility(View.GONE);

        AppConstants.isFirstRun = true;

        // Marks the session as logged out in both preferences and the app singleton; saveLoginInfo
        // sets both back to true after a successful login.
        SPUtil.setValue("isInLogin", false);
        BaseApp.getInstance().isInlogin = false;

        // Masks an unmasked merchant number when the view is attached again, for example on
        // returning from a controller pushed with RETAIN_DETACH, and records the masked text so
        // validateInput can tell it was not edited.
        if (!TextUtils.isEmpty(edtMerchantNo.getText().toString()) && !edtMerchantNo.getText().toString().contains("****")){
            edtMerchantNo.setText(CommUtils.maskPhone(edtMerchantNo.getText().toString()));
            lastMerchantNo = edtMerchantNo.getText().toString().trim();
        }

    }

    @Override
    protected void initView(@NonNull View view) {
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview while
        // credentials are on screen.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Drops every session value from a previous login, so nothing stale is left even if the
        // new login fails.
        BaseApp.getInstance().dkey = null;
        BaseApp.getInstance().userId = null;
        BaseApp.getInstance().DEmerchantId = null;
        BaseApp.getInstance().merchantId = null;
        BaseApp.getInstance().DEAuthCode = null;
        SPUtil.remove("dkey");

        // The argument keys are read as they stand, including "isFromeLogin".
        if (getArgs() != null) {
            noUpdateVersion = getArgs().getBoolean("noUpdateVersion", false);
            isFromLogin = getArgs().getBoolean("isFromeLogin", false);
        }
        if (isFromLogin) {
            edtPwd.setText("");
        }
        // init listeners
        ivMoreMerchant.setOnClickListener(clickListener);
        ivMoreUser.setOnClickListener(clickListener);
        ivCancleMerchant.setOnClickListener(clickListener);
        ivCancleUser.setOnClickListener(clickListener);
        tvForgetPwd.setOnClickListener(clickListener);
        btnLogin.setOnClickListener(clickListener);
        // Both check boxes share pwdVisibilityListener, but it only acts on cb_login_showpwd; the
        // history box's state is read only when a login is saved.
        cbShowPwd.setOnCheckedChangeListener(pwdVisibilityListener);
        cbHistory.setOnCheckedChangeListener(pwdVisibilityListener);
        edtMerchantNo.setOnFocusChangeListener(focusListener);
        edtMerchantNo.addTextChangedListener(merchantWatcher);

        // Anchors each dropdown below its field's underline view rather than below the field
        // itself.
        edtMerchantNo.setDropDownAnchor(R.id.tv_login_merchant_line);
        edtUserName.setOnFocusChangeListener(focusListener);
        edtUserName.addTextChangedListener(userWatcher);

        edtUserName.setDropDownAnchor(R.id.tv_login_user_offline);
        edtPwd.addTextChangedListener(pwdWatcher);
    }

    @Override
    protected void initData() {
        // Must run before restoreHistory, which queries userInfoDao.
        userInfoDao = DbManager.getInstance().getDaoSession().getUserInfoDao();

        // autoComplete history
        restoreHistory();

        // check app update
        if (!noUpdateVersion) {
            AppUpdateChecker checker = new AppUpdateChecker();
            checker.checkUpdate(false);
        }
        // Runs during initData, so a SecurityException from a permission that is not
        // signature-level is thrown into screen setup.
        checkPermissionProtection(mainActivity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * field valid
     */
    private boolean validateInput() {
        // Three cases. Masked and unchanged text means the real number is the holderName of
        // merchantList at selectedIndex. Masked but edited text is used as typed, and so is
        // unmasked text. If the database list is empty, merchantId keeps its previous value.
        if (edtMerchantNo.getText().toString().contains("****")) {
            if (lastMerchantNo.equals(edtMerchantNo.getText().toString())){
                DbManager.getInstance();
                merchantList = DbManager.queryAllUserInfo(mainActivity);//获取数据库中的商户信息列表
                if (merchantList != null && merchantList.size() > 0) {
                    selectedMerchant = merchantList.get(selectedIndex);
                    if (null != selectedMerchant) {
                        merchantId = selectedMerchant.getHolderName();
                    }
                }
            } else {
                merchantId = edtMerchantNo.getText().toString().trim();
            }
        } else {
            merchantId = edtMerchantNo.getText().toString().trim();
        }

        userId = edtUserName.getText().toString().trim();
        String password = edtPwd.getText().toString().trim();

        // Custom toast layout, used only for empty-field messages; messages about illegal
        // characters go through showToast instead.
        LayoutInflater inflater = mainActivity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.activity_toast, (ViewGroup) mainActivity.findViewById(R.id.myToast));
        TextView toastText = (TextView) layout.findViewById(R.id.toastText);

        // Checks run in a fixed order (merchant, user, password), and the first failure shows its
        // message and returns false, so only one message appears per press.
        if (SignUtils.isEmpty(merchantId)) {
            toastText.setText(getResources().getString(R.string.login_hint_merchant_no) + " " + getResources().getString(R.string.no_null));
            Toast toast = new Toast(getApplicationContext());
            // Centers the toast vertically, shifted 150 pixels on the y axis.
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
            toast.setView(layout);
            toast.show();
            return false;
        }
        if (SignUtils.hasIllegalChars(merchantId)) {
            showToast(getResources().getString(R.string.merchant_no_LawlessStr));
            return false;
        }
        if (SignUtils.isEmpty(userId)) {
            toastText.setText(getResources().getString(R.string.login_hint_user_name) + " " + getResources().getString(R.string.no_null));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
            toast.setView(layout);
            toast.show();
            return false;
        }
        if (SignUtils.hasIllegalChars(userId)) {
            showToast(getResources().getString(R.string.username_no_LawlessStr));
            return false;
        }
        // The password is only checked for emptiness; it is not checked for illegal characters.
        if (SignUtils.isEmpty(password)) {
            toastText.setText(getResources().getString(R.string.login_code_pwd_null));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
            toast.setView(layout);
            toast.show();
            return false;
        }

        return true;
    }

    @Override
    public boolean handleBack() {
        // Returning false leaves back-press handling to the router and activity.
        return false;
    }

    /**
     * The login button is enabled only while all three fields have text; each watcher enables it
     * only when it is currently disabled, and disables it when its own field becomes empty.
     */
    private TextWatcher merchantWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                if (edtUserName.getText().length() != 0 && edtPwd.getText().length() != 0 && !btnLogin.isEnabled()) {
                    btnLogin.setEnabled(true);
                }
            } else {
                btnLogin.setEnabled(false);
            }


            // The clear icon shows only while the merchant field is both focused and non-empty.
            if (merchantFocused) {
                if (s.length() > 0) {
                    ivCancleMerchant.setVisibility(View.VISIBLE);
                } else {
                    ivCancleMerchant.setVisibility(View.GONE);
                }
            } else {
                ivCancleMerchant.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void login() {
        // Removes any stored dkey before sending, so a failed attempt leaves none behind.
        SPUtil.remove("dkey");
        BaseApp.getInstance().dkey = null;

        Map<String, String> params = new HashMap<String, String>();
        params.put("systemType", "android");
        params.put("versionNo", CommUtils.getAppVersionName());
        params.put("systemVersion", android.os.Build.VERSION.RELEASE);
        params.put("screenWidth", String.valueOf(CommUtils.getScreenWidth(mainActivity)));
        params.put("screenHeigth", String.valueOf(CommUtils.getScreenHeight(mainActivity)));
        params.put("clientId", CommUtils.getUniqueDeviceId(mainActivity));
        // The password is sent as the MD5 hex of the trimmed text, never as plain text.
        params.put("password", CryptoUtils.md5Hex(edtPwd.getText().toString().trim()));
        params.put("userId", edtUserName.getText().toString().trim());
        if (selectedMerchant != null && edtMerchantNo.getText().toString().trim().equals(selectedMerchant.getHolderName())) {
            params.put("merchantId", merchantId);
        } else {
            params.put("merchantId", merchantId);
        }

        // The whole parameter map is signed by SignUtils.sign with mode 1, and only that result is
        // sent, as the single "encrytCode" field of a JSON body.
        String encryptCode = SignUtils.sign(params, 1);
        Map body = new HashMap();
        body.put("encrytCode", encryptCode);
        ServiceFactory.getUserService().login(new Gson().toJson(body))
                .subscribeOn(Schedulers.io()).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                saveLoginInfo((AccountDetail) o);
            }

            public void saveLoginInfo(AccountDetail accountDetail) {
                // Nothing is saved unless responseStatus is "0"; any other response leaves
                // preferences and the database unchanged.
                if (accountDetail != null && accountDetail.getResponseStatus().equals("0")) {
                    loginInfo = accountDetail;
                    // Response fields map to session values as follows: cardExpiry to authCode,
                    // ownerPhone to position, note to merchantType, bankAccount to merchantName,
                    // and cardNo to dkey.
                    authCode = loginInfo.getCardExpiry();
                    position = loginInfo.getOwnerPhone();
                    merchantType = loginInfo.getNote();
                    merchantName = loginInfo.getBankAccount();
                    // The same encrypted merchant id is stored in preferences, written into
                    // holderName and used as the database lookup key, which matches how the user
                    // dropdown queries encrypt holderName.
                    String encryptedMerchantId = CryptoUtils.encrypt3DES(merchantId, CommUtils.getNormalKey());

                    SPUtil.setValue("position", position);
                    SPUtil.setValue("authCode", CryptoUtils.encrypt3DES(authCode, CommUtils.getNormalKey()));
                    SPUtil.setValue("merchantId", encryptedMerchantId);
                    SPUtil.setValue("userId", userId);
                    SPUtil.setValue("dkey", CryptoUtils.encrypt3DES(loginInfo.getCardNo(), CommUtils.getNormalKey()));
                    SPUtil.setValue("merchantName", CryptoUtils.encrypt3DES(merchantName, CommUtils.getNormalKey()));
                    SPUtil.setValue("merchantType", loginInfo.getNote());
                    SPUtil.setValue("Password", CryptoUtils.encrypt3DES(edtPwd.getText().toString().trim(), CommUtils.getNormalKey()));
                    // The "11"/"00" remark is what merchantItemClickListener later checks to
                    // decide whether to refill the user name.
                    if (cbHistory.isChecked()) {
                        loginInfo.setRemark("11");
                    } else {
                        loginInfo.setRemark("00");
                    }
                    loginInfo.setHolderName(encryptedMerchantId);
                    // Finds an existing row for this encrypted merchant id and user id, so a login
                    // by the same user updates that row instead of adding a duplicate.
                    List<AccountDetail> list = userInfoDao.queryBuilder().where(
                            UserInfoDao.Properties.MerchantId.eq(encryptedMerchantId
                            ), UserInfoDao.Properties.UserId.eq(userId)).list();
                    //根据用户ID和商户号来判断用该用户户户信息是否在数据库中
                    if (list != null && list.size() > 0) {
                        // Copies lastUpdate, openDate, status and accountId from the stored row so
                        // the update targets the same row and keeps those values; the balance
                        // field is reused to hold the login time in milliseconds.
                        AccountDetail dbUserInfo = list.get(0);
                        loginInfo.setLastUpdate(dbUserInfo.getLastUpdate());
                        loginInfo.setOpenDate(dbUserInfo.getOpenDate());
                        loginInfo.setStatus(dbUserInfo.getStatus());
                        loginInfo.setAccountId(dbUserInfo.getAccountId());
                        loginInfo.setBalance(System.currentTimeMillis());
                        userInfoDao.update(loginInfo);
                        // openDate holds the user type as text: null gives 0 and "2" gives 2, and
                        // 1 or 2 later skip gesture setup.
                        userType = dbUserInfo.getOpenDate() == null ? 0 : Integer.parseInt(dbUserInfo.getOpenDate());
                    } else {
                        // A new account gets its accountId cleared and the current time in balance
                        // before it is inserted.
                        loginInfo.setAccountId(null);
                        loginInfo.setBalance(System.currentTimeMillis());
                        userInfoDao.insert(loginInfo);
                    }

                    // positionType is 1 only when merchantType is "1" and position is "3"; the
                    // same pair makes handleSuccess open the get-money page.
                    if (merchantType != null && position != null && merchantType.equals("1") && position.equals("3")) {
                        SPUtil.setValue("positionType", 1);

                    } else {
                        SPUtil.setValue("positionType", 0);
                    }

                    SPUtil.setValue("isInLogin", true);
                    BaseApp.getInstance().isInlogin = true;

                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver() {
                    @Override
                    protected void onError(ResultCode resultCode, String message) {
                        // The error result is cast to AccountDetail so its cvv count can be read.
                        handleError((AccountDetail)resultCode, message);
                    }

                    protected void handleError(AccountDetail resp, String errorCode) {
                        // On either password-error code, the count in cvv is subtracted from
                        // maxPasswordAttempts. With 3 or fewer tries left, the toast shows the
                        // number: cvv "4" gives 2 and a message with "2". cvv "1" gives 5 and only
                        // the first message. With no cvv, only the first message is shown.
                        if (ResultCode2.MERCAHNT_PWD_ERORR.getCode().equals(errorCode)
                                || ResultCode2.MERCAHNT_PASSWORD_ERROR.getCode().equals(errorCode)) {

                            edtPwd.setText("");
                            if (!SignUtils.isEmpty(resp.getCvv())) {
                                remainingAttempts = maxPasswordAttempts - Integer.valueOf(resp.getCvv());
                                if (remainingAttempts <= 3) {
                                    showToast(
                                            getResources().getString(R.string.login_pwd_error_des1) +
                                                    getResources().getString(R.string.login_pwd_error_des2) +
                                                    remainingAttempts +
                                                    getResources().getString(R.string.login_pwd_error_des3)
                                    );
                                } else {
                                    showToast(
                                            getResources().getString(R.string.login_pwd_error_des1)
                                    );
                                }
                            } else {
                                showToast(R.string.login_pwd_error_des1);
                            }

                            edtPwd.setText("");
                        } else if (ResultCode2.MERCAHNT_USER_NULL.getCode().equals(errorCode)) {
                            edtUserName.setText("");
                            edtPwd.setText("");
                            showToast(ResultCode2.MERCAHNT_USER_NULL.getMessage(getResources()));
                        } else {
                            // Any other error falls back to the default RxObserver handling, then
                            // clears the password.
                            super.onError(resp, errorCode);
                            edtPwd.setText("");

                        }
                    }

                    @Override
                    public void onSuccess(ResultCode result) {
                        handleSuccess((AccountDetail) result);
                    }

                    @Override
                    public boolean isNeedDialog() {
                        // Asks RxObserver for its dialog while the request runs.
                        return true;
                    }

                    public void handleSuccess(AccountDetail accountDetail) {
                        // A push launch sets Main as the root and then navigates straight to the
                        // pushed item, skipping the password-change and gesture steps.
                        if (isPush) {
                            getRouter().setRoot(RouterTransaction.with(new MainController()).tag("Main"));
                            NavigationHelper.navigate(getRouter(), pushType, announceId);
                        } else {

                        mobile = accountDetail.getReference();
                        // A non-null channel in the response means the password must be changed
                        // before anything else.
                        changePasswordFlag = accountDetail.getChannel();
                        SPUtil.setValue("mobile", mobile);
                        if (changePasswordFlag != null) {
                            // RETAIN_DETACH keeps this view while the next controller is on top,
                            // so onAttach can mask the merchant field again on return.
                            setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                            pushController(new ChangePasswordController());
                        } else {
                            // Any userType other than 1 or 2, including 0 for a newly inserted
                            // account, leads to gesture-password creation, with this controller
                            // passed as its ResultCallback.
                            if (!(userType == 1 || userType == 2)) {
                                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                                pushController(new CreateGesturePasswordContrller(LoginController.this));
                            } else {
                                // The same merchantType "1" and position "3" test as positionType
                                // picks the get-money page; otherwise Main becomes the root.
                                if ("1".equals(loginInfo.getNote()) && "3".equals(loginInfo.getOwnerPhone())) {
                                    NavigationUtil.openGetMoneyPage(LoginController.this);
                                } else {
                                    getRouter().setRoot(RouterTransaction.with(new MainController()).tag("Main"));
                                }
                            }
                        }

                    }}
                });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                // The database is queried again on every open so deleted entries do not reappear;
                // mode 0 makes the adapter list merchants, and messageHandler receives the 4098
                // and 4097 messages.
                case R.id.iv_login_merchant_more:
                    DbManager.getInstance();
                    merchantList = DbManager.queryAllUserInfo(mainActivity);//获取数据库中的商户信息列表
                    merchantAdapter = new AutoCompleteAdapter(mainActivity, merchantList, messageHandler);
                    merchantAdapter.setMode(0);
                    edtMerchantNo.setAdapter(merchantAdapter);
                    edtMerchantNo.showDropDownList();
                    break;
                case R.id.iv_login_user_more:
                    // With no merchant selected, userList is not refreshed and the previous list
                    // (possibly null) is shown.
                    if (selectedMerchant != null) {
                        String merchantid = selectedMerchant.getHolderName();
                        String key = CryptoUtils.encrypt3DES(merchantid, CommUtils.getNormalKey());
                        userList = userInfoDao.queryRaw(getResources().getString(R.string.Db_QureyID), key); // 根据当前选择的商户查询所有
                    }
                    userAdapter = new AutoCompleteAdapter(mainActivity, userList, messageHandler);
                    userAdapter.setMode(1);
                    edtUserName.setAdapter(userAdapter);
                    edtUserName.showDropDownList();
                    break;
                // Clearing the merchant also clears the user name and password, since both belong
                // to that merchant.
                case R.id.iv_login_merchant_cancle:
                    edtMerchantNo.setText(""); //清除 商户号 用户名 密码
                    edtUserName.setText("");
                    edtPwd.setText("");
                    break;
                case R.id.iv_login_user_cancle:
                    edtUserName.setText("");
                    edtPwd.setText("");
                    break;
                case R.id.btn_login_login:
                    // Hides the keyboard before validating; login() runs only when every field
                    // passes.
                    CommUtils.hideKeyboard(btnLogin);
                    if (validateInput())

                        login();

                    break;
            }
        }

    };


    /**
     * Handles the two list-change codes: 4098 refreshes the merchant list and 4097 refreshes the
     * user list.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // After a merchant entry changes, the list is reloaded into the adapter, the
                // selection is cleared and the dropdown is shown again; if the database is now
                // empty, both dropdown icons are hidden and all three fields are cleared.
                case 4098:
                    DbManager.getInstance();
                    merchantList = DbManager.queryAllUserInfo(mainActivity);//获取数据库中的商户信息列表
                    merchantAdapter.setAllItems(merchantList);

                    selectedMerchant = null;
                    merchantAdapter.notifyDataSetChanged();

                    edtMerchantNo.showDropDownList();

                    DbManager.getInstance();
                    if (DbManager.queryAllUserInfo(mainActivity).size() == 0) {
                        ivMoreMerchant.setVisibility(View.GONE);
                        ivMoreUser.setVisibility(View.GONE);
                        edtMerchantNo.setText("");
                        edtUserName.setText("");
                        edtPwd.setText("");
                    }
                    break;
                // The adapter is notified before userList is re-queried; if no users remain, or no
                // merchant is selected and the list is empty, the user and password fields are
                // cleared.
                case 4097://删除用户
                    userAdapter.notifyDataSetChanged();
                    edtUserName.showDropDownList();
                    if (selectedMerchant != null) {
                        userList = userInfoDao.queryRaw(getResources().getString(R.string.Db_QureyID), CryptoUtils.encrypt3DES(selectedMerchant.getHolderName(), CommUtils.getNormalKey()));
                    }
                    if (userList == null || userList.size() == 0) {
                        ivMoreUser.setVisibility(View.GONE);
                        edtUserName.setText("");
                        edtPwd.setText("");
                    }

                    break;
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener pwdVisibilityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton b, boolean isChecked) {
            switch (b.getId()) {
                case R.id.cb_login_showpwd:
                    // Switching the transformation method moves the cursor, so while the field has
                    // focus the cursor is put back at the end of the text.
                    if (isChecked) {
                        edtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        //现实二种密码状态
                        if (edtPwd.isFocused() && edtPwd.getText() != null)
                            edtPwd.setSelection(edtPwd.getText().length());
                    } else {
                        edtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        //隐藏二种密码状态
                        if (edtPwd.isFocused() && edtPwd.getText() != null)
                            edtPwd.setSelection(edtPwd.getText().length());
                    }
            }
        }
    };
    private TextWatcher userWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                if (edtMerchantNo.getText().length() != 0 && edtPwd.getText().length() != 0 && !btnLogin.isEnabled()) {
                    btnLogin.setEnabled(true);
                }
            } else {
                btnLogin.setEnabled(false);
            }

            if (userFocused) {

                if (s.length() > 0) {
                    ivCancleUser.setVisibility(View.VISIBLE);

                } else {
                    ivCancleUser.setVisibility(View.GONE);
                    // Repeats the disable from above for the focused, emptied field, so an empty
                    // user name always leaves login disabled.
                    btnLogin.setEnabled(false);

                }

            } else {

                ivCancleUser.setVisibility(View.GONE);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Records which autocomplete field has focus for the watchers; gaining focus shows the clear
     * icon only if the field already has text, and losing focus always hides it.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.edt_login_user_name:
                    userFocused = hasFocus;

                    if (hasFocus) {

                        if (edtUserName.getText().toString().length() > 0) {
                            ivCancleUser.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ivCancleUser.setVisibility(View.GONE);
                    }
                    break;
                case R.id.edt_login_merchant_no:
                    merchantFocused = hasFocus;

                    if (hasFocus) {

                        if (edtMerchantNo.getText().toString().length() > 0) {
                            ivCancleMerchant.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ivCancleMerchant.setVisibility(View.GONE);
                    }
                    break;
            }


        }
    };
    private TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Same three-field rule as the other watchers: the button turns on only when this
            // change makes all three fields non-empty.
            if (s.length() > 0) {
                if (edtMerchantNo.getText().length() != 0 && edtUserName.getText().length() != 0 && !btnLogin.isEnabled()) {
                    btnLogin.setEnabled(true);
                }
            } else {
                btnLogin.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private AdapterView.OnItemClickListener merchantItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            edtMerchantNo.popupShow = false;

            // The picked merchant replaces selectedMerchant, so the user dropdown and
            // validateInput now follow this entry.
            selectedMerchant = (AccountDetail) parent.getItemAtPosition(position);

            if (selectedMerchant != null) {
                // show the masked merchant number
                edtMerchantNo.setText(CommUtils.maskPhone(selectedMerchant.getHolderName()));

                SPUtil.setValue("merchantId", selectedMerchant.getHolderName());

                merchantId = selectedMerchant.getHolderName();

                // Storing the masked text here lets validateInput recognize an unchanged field and
                // resolve it through selectedIndex.
                lastMerchantNo = edtMerchantNo.getText().toString().trim();

                selectedIndex = position;
                // A different merchant invalidates any typed password.
                edtPwd.setText("");

                // remark is "11" when the account was saved with history checked, "00" otherwise
                if (SignUtils.isEmpty(selectedMerchant.getBankName()) || !selectedMerchant.getRemark().equals("11")) {
                    edtUserName.setText("");
                    ivMoreUser.setVisibility(View.GONE);
                }else {
                    // Only accounts saved with history checked, and with a non-empty bankName,
                    // refill the user name; otherwise the user name is cleared and the user
                    // dropdown icon is hidden.
                    String userName = selectedMerchant.getBankName();
                    edtUserName.setText(userName);
                    ivMoreUser.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private void restoreHistory() {

        // Underlines the forgot-password label with an HTML u tag.
        tvForgetPwd.setText(Html.fromHtml("<u>" + getResources().getString(R.string.login_tv_forgetpwd) + "</u>"));

        DbManager.getInstance();
        merchantList = DbManager.queryAllUserInfo(mainActivity);//获取数据库中的商户信息列表

        // With no saved accounts, both dropdown icons are hidden and no adapters or item listeners
        // are attached.
        if (merchantList == null || merchantList.size() == 0) {
            ivMoreMerchant.setVisibility(View.GONE);
            ivMoreUser.setVisibility(View.GONE);
        } else {
            // The first saved account is preselected; its holderName fills the merchant field
            // unmasked here, and onAttach masks it if it has no "****".
            selectedMerchant = merchantList.get(0);
            merchantAdapter = new AutoCompleteAdapter(mainActivity, merchantList, messageHandler);
            merchantAdapter.setMode(0);

            ivMoreMerchant.setVisibility(View.VISIBLE);
            ivMoreUser.setVisibility(View.VISIBLE);

            if (selectedMerchant != null) {
                // The user query argument is the holderName encrypted with the normal key, which
                // is the same form saveLoginInfo stores as the merchant id column.
                String key = CryptoUtils.encrypt3DES(selectedMerchant.getHolderName(), CommUtils.getNormalKey());
                userList = userInfoDao.queryRaw(getResources().getString(R.string.Db_QureyID), key); // 根据当前选择的商户查询所有
                // create adapter
                userAdapter = new AutoCompleteAdapter(mainActivity, userList, messageHandler);
                userAdapter.setMode(1);

                edtMerchantNo.setText(selectedMerchant.getHolderName());
                edtMerchantNo.setSelection(edtMerchantNo.getText().toString().length());
                // Saved history means the remember box starts checked, so the next login keeps the
                // "11" remark.
                cbHistory.setChecked(true);
            }

            // The first user under the preselected merchant fills the user name; with no users,
            // the user dropdown icon is hidden.
            if (userList != null && userList.size() > 0) {
                AccountDetail accountDetail = userList.get(0);
                if (accountDetail != null) {
                    edtUserName.setText(accountDetail.getBankName());
                }
            } else {
                ivMoreUser.setVisibility(View.GONE);
            }

            // set adapter and click listener
            edtMerchantNo.setAdapter(merchantAdapter);
            edtMerchantNo.setOnItemClickListener(merchantItemClickListener);
            edtUserName.setAdapter(userAdapter);
            // Picking a different user only clears the password; the user name text comes from the
            // adapter's selection.
            edtUserName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    edtPwd.setText("");
                }
            });
        }

    }

    @Override
    protected void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        // Sets a BACKRUN flag when the app goes to the background with this screen attached;
        // onActivityResumed reads it.
        if (isAttached()) {
            SPUtil.setValue("BACKRUN", true);
        }

    }

    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        if (isAttached()) {
            // On return with this screen attached, the flags are reset. If BACKRUN is set and a
            // password was typed, the password is cleared, so a password typed before
            // backgrounding must be entered again. The flag is then removed.
            AppConstants.isFirstRun = true;
            AppConstants.isOfflineEnabled = false;
            Boolean back = SPUtil.getBooleanValue("BACKRUN");
            if (back && null != edtPwd && !SignUtils.isEmpty(edtPwd.getText().toString())) {
                edtPwd.setText("");
            }
            SPUtil.remove("BACKRUN");
        }
    }

    @Override
    protected void onDestroyView(View view) {
        super.onDestroyView(view);
        // Drops the autocomplete references and the BACKRUN and isActive preferences together with
        // the view.
        edtMerchantNo = null;
        edtUserName = null;
        SPUtil.remove("BACKRUN");
        SPUtil.remove("isActive");
    }

    /**
     * Reads the permissions declared by the app's own package. Each one must have a
     * protectionLevel exactly equal to PROTECTION_SIGNATURE, or a SecurityException naming it is
     * thrown to the caller. A missing package only prints the stack trace.
     */
    public void checkPermissionProtection(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            PermissionInfo[] permissionInfos = info.permissions;
            for (int i = 0; i < permissionInfos.length; i++) {
                if (permissionInfos[i].protectionLevel != PermissionInfo.PROTECTION_SIGNATURE)
                    throw new SecurityException("protectionLevel mismatch for " + permissionInfos[i].name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void resultCallback(Map map) {
        // Only key 234 in the returned map has an effect: it clears the password field.
        if (map.containsKey(234)){
            edtPwd.setText("");
        }
    }
}
