/*
 * Shows the signed-in user's account details. initView only wires the back arrow, and initData
 * starts loadUserInfo. That method reads the stored credentials, decrypts two of them, signs the
 * parameter map, and asks the user-info service for an AccountDetail. On a success status it fills
 * the screen. The response fields are read from differently named getters: bankName becomes the
 * user name, ownerPhone the role code, reference the mobile, ownerEmail the email, region the
 * account status code, and ownerAddress, bankCity, postcode and currency the creation time, last
 * login time, login IP and login count.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.AccountDetail;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.status.ResultCode2;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

/***
 * Description:个人信息
 */
public class PersonalInfoController extends BaseController {

    private final static int DEFAULT_REQUEST_CODE = 1000;
    private final static int ALT_REQUEST_CODE = 1001;
    /**
     * These view fields are filled by PersonalInfoController_ViewBinding, so they must stay
     * non-private.
     */
    @BindView(R.id.txt_userName)
    TextView txt_userName;
    @BindView(R.id.txt_position)
    TextView txt_position;
    @BindView(R.id.txt_mobile)
    TextView txt_mobile;
    @BindView(R.id.txt_email)
    TextView txt_email;
    @BindView(R.id.txt_status)
    TextView txt_status;
    @BindView(R.id.txt_createTime)
    TextView txt_createTime;
    @BindView(R.id.txt_loginTime)
    TextView txt_loginTime;
    @BindView(R.id.txt_loginIp)
    TextView txt_loginIp;
    @BindView(R.id.txt_loginCount)
    TextView txt_loginCount;
    @BindView(R.id.user_head_image)
    ImageView img_headImage;
    @BindView(R.id.info_back)
    ImageView info_back;

    private AccountDetail userInfo = null;

    @Override
    protected void initView(@NonNull View view) {

        // The back arrow is the only view given a click listener; the other bound views are
        // display only.
        info_back.setOnClickListener(onClickListener);
    }

    @Override
    protected void initData() {
        loadUserInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    /**
     * The back arrow hands control to the router's handleBack, so leaving this screen follows the
     * same path as the system back key.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.info_back:
                    getRouter().handleBack();
                    break;
            }
        }
    };


    /**
     * Builds the signed request from stored values and fills the views once the service replies.
     */
    private void loadUserInfo() {
        Map<String, String> params = new HashMap<>();
        String authCode = SPUtil.getStringValue("authCode");
        String merchant = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");

        // authCode and merchantId are stored encrypted with 3DES under CommUtils.getNormalKey()
        // and are decrypted before signing, while userId is stored and sent as is.
        params.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        params.put("merchantId", CryptoUtils.decrypt3DES(merchant, CommUtils.getNormalKey()));
        params.put("userId", userId);

        // The signed string built from all three values is sent with the plain merchantId and
        // userId. merchantId is decrypted a second time for the call's own argument.
        String strParams = SignUtils.sign(params, 0);
        ServiceFactory.getUserInfoService()
                .getUserInfo(strParams, CryptoUtils.decrypt3DES(merchant, CommUtils.getNormalKey()), userId)
                .compose(RxObserver.<AccountDetail>applySchedulers())

                .subscribe(new RxObserver<AccountDetail>() {
                    @Override
                    protected void onError(AccountDetail data, String msgCode) {
                        showErrorCode(msgCode);
                        super.onError(data, msgCode);
                    }

                    @Override
                    public void onSuccess(AccountDetail data) {
                        // Only a response whose status equals ResultCode2.STATUS_SUCCESS fills the
                        // views; any other status is shown as an error code and the views keep
                        // their previous text.
                        if (ResultCode2.STATUS_SUCCESS.getCode().equals(data.getResponseStatus())) {
                            // The role code travels in the ownerPhone field of the response.
                            String position = data.getOwnerPhone();
                            System.out.println("Position== " + data.getOwnerPhone());

                            txt_userName.setText(data.getBankName());
                            // The role code picks both the title and the avatar: "1" director, "2"
                            // treasurer, "3" salesman. Any other value, including null, falls
                            // through to administrator.
                            if ("1".equals(position)) {
                                txt_position.setText(getResources().getString(R.string.user_info_director2));
                                img_headImage.setImageResource(R.drawable.info_director);
                            } else if ("2".equals(position)) {
                                txt_position.setText(getResources().getString(R.string.treasurer));
                                img_headImage.setImageResource(R.drawable.info_treasurer);
                            } else if ("3".equals(position)) {
                                txt_position.setText(getResources().getString(R.string.user_salesman));
                                img_headImage.setImageResource(R.drawable.info_business_manager);
                            } else {
                                txt_position.setText(getResources().getString(R.string.administrator));
                                img_headImage.setImageResource(R.drawable.info_administrators);
                            }


                            // Both the mobile number and the email are masked by
                            // CommUtils.maskPhone before they are shown.
                            txt_mobile.setText(CommUtils.maskPhone(data.getReference()));
                            txt_email.setText(CommUtils.maskPhone(data.getOwnerEmail()));
                            // The account status code is carried in region: 0 disabled, 1 normal,
                            // 2 locked, 8 deleted, 9 stopped. Any other code leaves txt_status
                            // with whatever text it already had.
                            if (data.getRegion().equals("0")){
                                txt_status.setText(getResources().getString(R.string.user_info_disable));
                            }else if (data.getRegion().equals("1")){
                                txt_status.setText(getResources().getString(R.string.user_info_normal));
                            }else if (data.getRegion().equals("2")){
                                txt_status.setText(getResources().getString(R.string.user_info_lock));
                            }else if (data.getRegion().equals("8")){
                                txt_status.setText(getResources().getString(R.string.user_info_delete));
                            }else if (data.getRegion().equals("9")){
                                txt_status.setText(getResources().getString(R.string.user_info_stop));
                            }

                            // The timestamps, login IP and login count are shown exactly as the
                            // server sends them, with no formatting here.
                            txt_createTime.setText(data.getOwnerAddress());
                            txt_loginTime.setText(data.getBankCity());
                            txt_loginIp.setText(data.getPostcode());
                            txt_loginCount.setText(data.getCurrency());

                        } else {
                            showErrorCode(data.getResponseStatus());
                        }
                    }
                });
    }

}
