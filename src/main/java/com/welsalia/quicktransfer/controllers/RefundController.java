/*
 * Lets the user request a refund on one bill. The bill status and order amount come from the
 * constructor Bundle, and initData reads the bill id from the same arguments. A click on the
 * confirm button checks the entered amount against the order amount and bill status and requires a
 * non-blank reason. It then signs the request fields with decrypted stored credentials and calls
 * the payment service's applyRefund. A response status of "0" posts a "Refund" FunctionEntry
 * carrying the bill id on RxBus and pops this screen. Any other status only shows a failure toast.
 */
package com.welsalia.quicktransfer.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.FunctionEntry;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.view.EditTextIntegerComma;
import com.hwangjr.rxbus.RxBus;

import java.util.HashMap;
import java.util.Map;

public class RefundController extends BaseController {

    @BindView(R.id.amountEdit)
    EditTextIntegerComma mAmountEdit;
    @BindView(R.id.resultEdit)
    EditText resultEdit;
    @BindView(R.id.sureBtn)
    Button sureBtn;

    /**
     * Set in initData from the "billid" key and sent as "orderId" in the signed map.
     */
    private String billId;
    /**
     * Values "1" and "2" allow only a full refund; any other value, including null, allows a
     * partial one.
     */
    private String billStatus;
    /**
     * Order total kept as text and parsed again on each confirm click; a missing value fails that
     * parse and shows the dispute_warn tip.
     */
    private String amount;

    /**
     * Leaves billStatus and amount null, so confirm clicks then stop at the order-amount parse.
     */
    public RefundController() {
    }

    public RefundController(Bundle args) {
        super(args);
        billStatus = getArgs().getString("billStatus");
        amount = args.getString("amount");
    }

    @Override
    protected void initView(@NonNull View mRootView) {
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.ApplyRefund);
        // Caps the refund reason at 100 characters; the override only adds a toast once the field
        // has no room left, while super.filter still does the truncating.
        resultEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Room left after replacing the selected range: a 100-character text with nothing
                // selected gives 100 - (100 - 0) = 0 and shows the toast; 98 characters with 3
                // selected gives 100 - 95 = 5.
                int keep = 100 - (dest.length() - (dend - dstart));
                if (keep <= 0) {
                    showToast(R.string.MaxRefundReasonLength);
                }
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});
        sureBtn.setOnClickListener(sureClickListener);
        // Tablets get the reason hint at size 17 through CommUtils.
        if (CommUtils.isTabletScreen(mainActivity)) {
            CommUtils.setHintWithSize(resultEdit, getResources().getString(R.string.MissingReason), 17);
        }
    }

    @Override
    protected void initData() {
        billId = getArgs().getString("billid");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund;
    }

    View.OnClickListener sureClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the confirm button is handled; each failed check shows a tip dialog and breaks
            // out of the switch, so no request is sent.
            switch (v.getId()) {
                case R.id.sureBtn:
                    double refundAmount;
                    final String amountStr = mAmountEdit.getValue();
                    try {
                        // A blank or non-numeric amount throws here and shows the RefundAmountles
                        // tip.
                        refundAmount = Double.parseDouble(amountStr);
                    } catch (Exception ex) {
                        CommUtils.logDebug("exName=" + ex.getClass().getName());
                        showTipDialog(R.string.title_tips, R.string.RefundAmountles);
                        break;
                    }

                    double orderAmount;
                    try {
                        orderAmount = Double.parseDouble(amount);
                    } catch (Exception ex) {
                        CommUtils.logDebug("exName=" + ex.getClass().getName());
                        showTipDialog(R.string.title_tips, R.string.dispute_warn);
                        break;
                    }
                    // For status "1" or "2" the amounts must be exactly equal: order 100 and
                    // refund 120 gives RefundAmountMax, while refund 50 gives dispute_warn.
                    if ("1".equals(billStatus) || "2".equals(billStatus)) {
                        if (orderAmount < refundAmount) {
                            showTipDialog(R.string.title_tips, R.string.RefundAmountMax);
                            break;
                        } else if (orderAmount > refundAmount) {
                            showTipDialog(R.string.title_tips, R.string.dispute_warn);
                            break;
                        }
                    } else {
                        // For other statuses a partial refund is allowed within (0, order]: order
                        // 100 passes 0.01 and 100, rejects 0 with RefundAmountles and 100.01 with
                        // RefundAmountMax.
                        if (refundAmount <= 0) {
                            showTipDialog(R.string.title_tips, R.string.RefundAmountles);
                            break;
                        }
                        if (orderAmount < refundAmount) {
                            showTipDialog(R.string.title_tips, R.string.RefundAmountMax);
                            break;
                        }
                    }

                    // Trimming and removing line breaks serve only this emptiness check; the map
                    // below takes the field's text as typed.
                    String reason = resultEdit.getText().toString().trim().replaceAll("\\r|\\n|\\r\\n", "");
                    if (TextUtils.isEmpty(reason)) {
                        showTipDialog(R.string.title_tips, R.string.MissingReason);
                        break;
                    }

                    // merchantId and authCode are stored 3DES-encrypted and decrypted with
                    // CommUtils.getNormalKey() before use; userId is used as stored.
                    String authCode = SPUtil.getStringValue("authCode");
                    String merchantId = SPUtil.getStringValue("merchantId");
                    String userId = SPUtil.getStringValue("userId");

                    Map<String, String> sourceMap = new HashMap<>();
                    sourceMap.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
                    sourceMap.put("userId", userId);
                    sourceMap.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
                    sourceMap.put("orderId", billId);
                    sourceMap.put("amount", amountStr);
                    sourceMap.put("reason", resultEdit.getText().toString());
                    // The service call passes only this signature, the decrypted merchant id and
                    // the user id.
                    String sign = SignUtils.sign(sourceMap, 0);

                    ServiceFactory.getPaymentService()
                            .applyRefund(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId)
                            .compose(RxObserver.<ResultCode>applySchedulers())
                            .subscribe(new RxObserver<ResultCode>() {
                                @Override
                                public void onSuccess(ResultCode content) {
                                    String responseStatus = content.getResponseStatus();
                                    // On success the RxBus event lets subscribers react to the
                                    // refunded bill before this screen pops itself.
                                    if ("0".equals(responseStatus)) {
                                        showToast(R.string.refundSuc);
                                        RxBus.get().post(new FunctionEntry("Refund", billId));
                                        getRouter().popController(RefundController.this);
                                    } else {
                                        showToast(R.string.request_fail);
                                    }

                                }
                            });

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows a one-button tip that closes on OK or on a touch outside.
     */
    private void showTipDialog(int titleId, int contentId) {
        new MaterialDialog.Builder(mainActivity)
                .title(titleId)
                .content(contentId)
                .canceledOnTouchOutside(true)
                .positiveText(R.string.setting_ok_txt)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }
}
