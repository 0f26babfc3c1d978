/*
 * Shows three balances: withdrawable, pending settlement and frozen. initData sends one signed
 * balance query through the core service, and the success callback writes three fields of the
 * returned object into the three text views. The toolbar is made visible in initView and is offset
 * on phones in onAttach.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.ApplyInfo;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 余额信息界面
 */
public class BalanceController  extends BaseController {

    @BindView(R.id.tv_balance_withdraw)
    TextView tv_balance_withdraw;// 可提现余额
    @BindView(R.id.balanceNoSettlement)
    TextView balanceNoSettlement; // 待结算余额
    @BindView(R.id.balanceFreeze)
    TextView balanceFreeze;// 冻结金额

    @Override
    protected void initView(@NonNull View view) {
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.balance_top_title);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // The -48 offset applies only on phones and only while the toolbar is visible, which
        // depends on initView having already made it so.
        if (!CommUtils.isTabletScreen(mainActivity)) {
            if (toolbar.getVisibility() == View.VISIBLE) {
                ViewUtils.setupToolbarOffset(toolbar, -48.0F);
            }
        }
    }

    @Override
    protected void initData() {
        fetchBalance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    /**
     * merchantId and authCode are decrypted with the normal key before signing. authCode enters
     * only the signature, while the call receives the signature, the decrypted merchantId and the
     * stored userId.
     */
    private void fetchBalance(){
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map<String,String> params = new HashMap<String,String>();
        params.put("merchantId", CryptoUtils.decrypt3DES(merchantId,CommUtils.getNormalKey()));
        params.put("userId", userId);
        params.put("authCode", CryptoUtils.decrypt3DES(authCode,CommUtils.getNormalKey()));
        String sign = SignUtils.sign(params, 0);

        ServiceFactory
                .getCoreService()
                .queryBalance(sign,CryptoUtils.decrypt3DES(merchantId,CommUtils.getNormalKey()),userId)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver()
                {
                    @Override
                    public void onSuccess(ResultCode resultDto) {
                        handleBalance((ApplyInfo) resultDto);
                    }

                    // Values are shown exactly as returned, with no formatting: applyId is the
                    // withdrawable amount, applyName the pending-settlement amount and idCard the
                    // frozen amount.
                    public void handleBalance(ApplyInfo balanceInfo){
                        tv_balance_withdraw.setText(balanceInfo.getApplyId());
                        balanceNoSettlement.setText(balanceInfo.getApplyName());
                        balanceFreeze.setText(balanceInfo.getIdCard());
                    }
                });
    }

}
