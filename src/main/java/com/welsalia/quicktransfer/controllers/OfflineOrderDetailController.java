/*
 * Shows the detail page for one offline order. onAttach sets up the toolbar, initView hides the
 * optional rows, and initData runs a signed detail query. On success the response fields are
 * written into the bound TextViews, with status codes mapped to localized strings, and the
 * overflow menu is offered only under a paging condition. Otherwise a not-found layout is shown.
 * The menu's popup either requests a resent notice or opens RefundController. Both actions use
 * tradeOrder when it was passed in, else the orderId and amount kept from the arguments or the
 * response.
 */
package com.welsalia.quicktransfer.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.BundleBuilder;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.IntegerMenuAdapter;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.OrderInfo;
import com.welsalia.quicktransfer.model.TransferDetail;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.status.ResultCode2;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 线下快捷版交易查询   线下交易详情。
 */
public class OfflineOrderDetailController extends BaseController {
    /**
     * Shown on a successful query and hidden otherwise; layout_order_no_exist is always set to the
     * opposite visibility.
     */
    @BindView(R.id.layout_deatial)
    View layout_deatial;

    @BindView(R.id.layout_order_no_exist)
    View layout_order_no_exist;

    @BindView(R.id.txt_orderId)
    TextView txt_orderId;
    @BindView(R.id.txt_orderDate)
    TextView txt_orderDate;
    @BindView(R.id.txt_orderAmount)
    TextView txt_orderAmount;
    @BindView(R.id.txt_settleStatus)
    TextView txt_settleStatus;

    @BindView(R.id.txt_merchantId)
    TextView txt_merchantId;
    @BindView(R.id.txt_payDate)
    TextView txt_payDate;
    @BindView(R.id.txt_charges)
    TextView txt_charges;
    @BindView(R.id.txt_tradeState)
    TextView txt_tradeState;

    @BindView(R.id.txt_settleDate)
    TextView txt_settleDate;
    @BindView(R.id.txt_returnDate)
    TextView txt_returnDate;
    @BindView(R.id.txt_refundAmount)
    TextView txt_refundAmount;

    @BindView(R.id.txt_pos_num)
    TextView txt_pos_num;
    @BindView(R.id.txt_pos_alias)
    TextView txt_pos_alias;

    @BindView(R.id.txt_payBank)
    TextView txt_payBank;
    @BindView(R.id.txt_deposit)
    TextView txt_deposit;
    @BindView(R.id.txt_paymentState)
    TextView txt_paymentState;
    @BindView(R.id.txt_remark)
    TextView txt_remark;
    /**
     * Starts as the "orderId" argument, is sent in the query's sign parameters, and is replaced by
     * the response's getBankName() value, which the menu actions then use.
     */
    private String orderId;
    @BindView(R.id.ll_merchant_order_num)
    LinearLayout ll_merchant_order_num;
    @BindView(R.id.ll_settle_time)
    LinearLayout ll_settle_time;
    @BindView(R.id.ll_margin_back_time)
    LinearLayout ll_margin_back_time;
    @BindView(R.id.ll_commission_charge)
    LinearLayout ll_commission_charge;
    @BindView(R.id.ll_refund_money)
    LinearLayout ll_refund_money;
    @BindView(R.id.ll_risk_margin)
    LinearLayout ll_risk_margin;
    @BindView(R.id.ll_settle_status)
    LinearLayout ll_settle_status;
    @BindView(R.id.ll_order_result)
    LinearLayout ll_order_result;
    @BindView(R.id.ll_remarks)
    LinearLayout ll_remarks;
    /**
     * Optional "tradeOrder" argument; when present, both menu actions take their order data from
     * it instead of orderId and amount.
     */
    private OrderInfo tradeOrder;
    @BindView(R.id.txt_order_user)
    TextView txt_order_user;
    @BindView(R.id.txt_rate)
    TextView txt_rate;
    @BindView(R.id.ll_complaint_info)
    LinearLayout ll_complaint_info;
    @BindView(R.id.txt_accountCurrency)
    TextView txt_accountCurrency;
    @BindView(R.id.txt_buyRate)
    TextView txt_buyRate;
    @BindView(R.id.txt_txMoneyt)
    TextView txt_txMoneyt;
    /**
     * The "amount" argument; if it is empty when a refund is chosen, it is filled from
     * orderDetail.getMemo().
     */
    private String amount;
    /**
     * The last successful response, kept only so the refund action can fall back to its memo as
     * the amount.
     */
    private TransferDetail orderDetail;


    /**
     * Without arguments, orderId, tradeOrder and amount stay null.
     */
    public OfflineOrderDetailController() {
        this.setHasOptionsMenu(true);
    }

    public OfflineOrderDetailController(Bundle args) {
        super(args);
        // Reads the keys "orderId", "tradeOrder" (a Serializable OrderInfo) and "amount"; any that
        // are absent stay null.
        if(args!=null) {
            orderId = args.getString("orderId");
            tradeOrder = (OrderInfo) args.getSerializable("tradeOrder");
            amount = args.getString("amount");
        }
        this.setHasOptionsMenu(true);

    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        // Dropping the popup on each attach makes the next showPopupMenu build a new one, anchored
        // to the menu view inflated at that time.
        popupMenu = null;

        setTitle(R.string.order_detail_title);
        if (!CommUtils.isTabletScreen(mainActivity)) {
            if (toolbar.getVisibility() == View.VISIBLE) {
                // On phone-sized screens the visible toolbar is shifted by -48 through ViewUtils;
                // tablets keep the default position.
                ViewUtils.setupToolbarOffset(toolbar, -48.0F);
            }
        }
    }

    @Override
    protected void initView(@NonNull View view) {
        // All optional rows start hidden and only the remarks row is shown. handleResponse fills
        // text fields but never changes these rows.
        ll_merchant_order_num.setVisibility(View.GONE);
        ll_settle_time.setVisibility(View.GONE);
        ll_margin_back_time.setVisibility(View.GONE);
        ll_commission_charge.setVisibility(View.GONE);
        ll_refund_money.setVisibility(View.GONE);
        ll_risk_margin.setVisibility(View.GONE);
        ll_settle_status.setVisibility(View.GONE);
        ll_complaint_info.setVisibility(View.GONE);
        ll_order_result.setVisibility(View.GONE);
        ll_remarks.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        loadOrderDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_offline_detail;
    }




    /**
     * The query is asynchronous, so every view update happens in the observer below. The detail
     * layout stays in whatever state the layout gives it until a reply or an error arrives.
     */
    private void loadOrderDetail() {
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");

        Map<String, String> params = new HashMap<String, String>();
        // merchantId and authCode are stored 3DES-encrypted in preferences and are decrypted with
        // the normal key before signing; userId is used as stored.
        params.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        params.put("userId", userId);
        params.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        params.put("orderId", orderId);

        String sign = SignUtils.sign(params, 0);
        // Only the signature, the decrypted merchantId and userId are passed. orderId and authCode
        // go into the request solely through the sign computation.
        ServiceFactory.getOrderService().queryOrderDetail(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId)
                .compose(RxObserver.<ResultCode>applySchedulers())
                .subscribe(new RxObserver<ResultCode>() {
                    @Override
                    protected void onError(ResultCode result, String msg) {
                        // The result is cast to TransferDetail, but handleError ignores both
                        // arguments and just shows the not-found layout.
                        handleError((TransferDetail) result, msg);
                    }

                    @Override
                    public void onSuccess(ResultCode result) {
                        handleResponse((TransferDetail) result);
                    }

                    @Override
                    public boolean isNeedDialog() {
                        // Returning false opts this request out of the observer's dialog.
                        return false;
                    }

                    public void handleResponse(TransferDetail transferDetail) {
                        // Only a responseStatus equal to the STATUS_SUCCESS code fills the page.
                        // Any other status clears the toolbar menu and shows the not-found layout,
                        // just as a failed call does.
                        if (ResultCode2.STATUS_SUCCESS.getCode().equals(transferDetail.getResponseStatus())) {
                            //交易查询详情
                            orderDetail = transferDetail;
                            layout_deatial.setVisibility(View.VISIBLE);
                            layout_order_no_exist.setVisibility(View.GONE);
                            // orderId is overwritten here, so the resent notice and the refund use
                            // the order number from the reply rather than the one from the
                            // arguments.
                            orderId = transferDetail.getBankName();
                            txt_orderId.setText(transferDetail.getBankName());//订单号
                            txt_merchantId.setText(transferDetail.getPayeeAccount());
                            txt_orderDate.setText(transferDetail.getRemark());//订单日期
                            txt_payDate.setText(transferDetail.getTransferTime());//付款日期
                            txt_settleDate.setText(transferDetail.getChannel());//结算日期
                            txt_returnDate.setText(transferDetail.getReturnDate());//退款日期

                            // These four values go through formatAmountWithSeparators before
                            // display; the date and text fields above are shown unformatted.
                            txt_orderAmount.setText(CommUtils.formatAmountWithSeparators(transferDetail.getOrderId()));//订单金额
                            txt_charges.setText(CommUtils.formatAmountWithSeparators(transferDetail.getReferenceNo()));//手续费
                            txt_refundAmount.setText(CommUtils.formatAmountWithSeparators(transferDetail.getToken()));//退款金额
                            txt_deposit.setText(CommUtils.formatAmountWithSeparators(transferDetail.getPhone()));//保证金金额

                            String payBank = "";
                            // The channel text in getFee() is compared with five fixed literals,
                            // and each match is replaced by a localized string resource. Two of
                            // the literals map to the same DDBill_Pay string. Any other value,
                            // including null, is shown unchanged.
                            if (transferDetail.getFee() != null && "\u5fae\u4fe1\u626b\u7801".equals(transferDetail.getFee())) {
                                payBank = mainActivity.getResources().getString(R.string.WeChat_Scan);//微信扫码

                            } else if (transferDetail.getFee() != null && "\u5fae\u4fe1\u6536\u6b3e".equals(transferDetail.getFee())) {
                                payBank = mainActivity.getResources().getString(R.string.wechayPay_sta);//微信收款

                            } else if (transferDetail.getFee() != null && "\u667a\u6c47\u5b9d\u6536\u6b3e".equals(transferDetail.getFee())) {
                                payBank = mainActivity.getResources().getString(R.string.DDBill_Pay);//智汇宝收款

                            } else if (transferDetail.getFee() != null && "\u667a\u6c47\u5b9d\u626b\u7801\u652f\u4ed8".equals(transferDetail.getFee())) {
                                payBank = mainActivity.getResources().getString(R.string.DDBill_Pay);//智汇宝扫码支付
                            } else if (transferDetail.getFee() != null && "\u652f\u4ed8\u5b9d\u6536\u6b3e".equals(transferDetail.getFee())) {
                                payBank = mainActivity.getResources().getString(R.string.Alipay);//支付宝收款
                            } else {
                                payBank = transferDetail.getFee();//交易渠道
                            }
                            txt_payBank.setText(payBank);
                            txt_remark.setText(transferDetail.getDeviceId());//备注

                            // These optional fields are set only when non-empty; an empty value
                            // leaves whatever text the layout already holds.
                            if (!TextUtils.isEmpty(transferDetail.getRequestNo())) {
                                txt_order_user.setText(transferDetail.getRequestNo());
                            }
                            if (!TextUtils.isEmpty(transferDetail.getBankCode())) {
                                txt_pos_num.setText(transferDetail.getBankCode());
                            }
                            if (!TextUtils.isEmpty(transferDetail.getBankType())) {
                                txt_pos_alias.setText(transferDetail.getBankType());
                            }
                            //交易汇率
                            if (!TextUtils.isEmpty(transferDetail.getExpireTime())) {
                                txt_rate.setText(transferDetail.getExpireTime());
                            }

                            // Known currency codes are replaced in the response object by their
                            // localized names, so getStatus() holds display text from here on. An
                            // unknown code, for example "JPY", stays as the raw code.
                            String feeType = transferDetail.getStatus();
                            if ("CNY".equals(feeType)) {
                                transferDetail.setStatus(getResources().getString(R.string.trade_yuan));
                            } else if ("HKD".equals(feeType)) {
                                transferDetail.setStatus(getResources().getString(R.string.trade_HKD));
                            } else if ("USD".equals(feeType)) {
                                transferDetail.setStatus(getResources().getString(R.string.trade_USD));
                            } else if ("EUR".equals(feeType)) {
                                transferDetail.setStatus(getResources().getString(R.string.trade_EUR));
                            }
                            txt_accountCurrency.setText(transferDetail.getStatus());

                            // The check compares the already-localized status with the yuan
                            // string. A "CNY" reply therefore skips the buy rate and transaction
                            // amount, while "USD" fills them from getExpireTime() and getMemo().
                            if (!transferDetail.getStatus().equals(getResources().getString(R.string.trade_yuan))) {
                                txt_buyRate.setText(transferDetail.getExpireTime());
                                txt_txMoneyt.setText(transferDetail.getMemo());
                            }

                            // getCity() carries the payment-state code. Codes 0 and 2 to 6 become
                            // localized labels, and "1" or any other code is left as the raw text.
                            String StatusFlag = transferDetail.getCity();
                            if ("0".equals(StatusFlag)) {
                                transferDetail.setPayerName(mainActivity.getResources().getString(R.string.trade_filter_noPay));
                            } else if ("2".equals(StatusFlag)) {
                                transferDetail.setPayerName(mainActivity.getResources().getString(R.string.trade_filter_paySuccess));
                            } else if ("3".equals(StatusFlag)) {
                                transferDetail.setPayerName(mainActivity.getResources().getString(R.string.trade_filter_payFail));
                            } else if ("4".equals(StatusFlag)) {
                                transferDetail.setPayerName(mainActivity.getResources().getString(R.string.trade_filter_applyRefund));
                            } else if ("5".equals(StatusFlag)) {
                                transferDetail.setPayerName(mainActivity.getResources().getString(R.string.trade_filter_refunding));
                            } else if ("6".equals(StatusFlag)) {
                                transferDetail.setPayerName(mainActivity.getResources().getString(R.string.trade_filter_refunded));
                            }
                            txt_paymentState.setText(transferDetail.getPayerName());//支付状态

                            // Green only when the mapped label equals the pay-success string,
                            // which happens only for code "2". Everything else, including an
                            // unmapped raw code, is shown in the default content color.
                            if (transferDetail.getPayerName().equals(getResources().getString(R.string.trade_filter_paySuccess))) {
                                txt_paymentState.setTextColor(ContextCompat.getColor(mainActivity, R.color.green));
                            } else {
                                txt_paymentState.setTextColor(ContextCompat.getColor(mainActivity, R.color.black_content));
                            }

                            // "0" and "1" become unsettled and settled labels; other values are
                            // displayed as received.
                            String settleFlag = transferDetail.getSettleStatus();
                            if ("0".equals(settleFlag)) {
                                transferDetail.setSettleStatus(mainActivity.getResources().getString(R.string.trade_filter_noSettlement));//未结算
                            } else if ("1".equals(settleFlag)) {
                                transferDetail.setSettleStatus(mainActivity.getResources().getString(R.string.trade_filter_settlement));//已结算
                            }

                            txt_settleStatus.setText(transferDetail.getSettleStatus());//结算状态


                            // getCardNo() holds the trade-state code. Codes 0 to 6 set a label;
                            // any other code leaves the text set by the layout.
                            String tradeFlag = transferDetail.getCardNo();
                            if ("0".equals(tradeFlag)) {
                                txt_tradeState.setText(R.string.trade_filter_normal);//正常
                            } else if ("1".equals(tradeFlag)) {
                                txt_tradeState.setText(R.string.trade_filter_freeze);//被冻结
                            } else if ("2".equals(tradeFlag)) {
                                txt_tradeState.setText(R.string.trade_filter_complaints);//申诉中
                            } else if ("3".equals(tradeFlag)) {
                                txt_tradeState.setText(R.string.trade_filter_complaintsSolve);
                            } else if ("4".equals(tradeFlag)) {
                                txt_tradeState.setText(R.string.trade_filter_dishonoured);//拒付
                            } else if ("5".equals(tradeFlag)) {
                                txt_tradeState.setText(R.string.trade_filter_honouredUp);
                            } else if ("6".equals(tradeFlag)) {
                                txt_tradeState.setText(R.string.trade_filter_honouredSure);
                            }

                            // Color is chosen separately from the label: "1" is deep red, "2" is
                            // deep orange, and every other code, including unknown ones, is the
                            // default content color.
                            if ("1".equals(tradeFlag)) {
                                txt_tradeState.setTextColor(ContextCompat.getColor(mainActivity, R.color.deepred));
                            } else if ("2".equals(tradeFlag)) {
                                txt_tradeState.setTextColor(ContextCompat.getColor(mainActivity, R.color.deeporange));
                            } else {
                                txt_tradeState.setTextColor(ContextCompat.getColor(mainActivity, R.color.black_content));
                            }


                            // The receive flag is only rewritten into the response object; no view
                            // on this page is given the result.
                            if ("0".equalsIgnoreCase(transferDetail.getEmail())) {
                                transferDetail.setEmail(getResources().getString(R.string.trade_noReceive));
                            } else if ("1".equalsIgnoreCase(transferDetail.getEmail())) {
                                transferDetail.setEmail(getResources().getString(R.string.trade_Receive));
                            }

                            // The menu is inflated unless both page numbers differ from 1. For
                            // example, pageNo 1 with pageSize 20 shows the menu, while pageNo 2
                            // with pageSize 20 only clears it.
                            if (transferDetail.getPageNo() != 1 && transferDetail.getPageSize() != 1) {
                                toolbar.getMenu().clear();
                            } else {
                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.order_toolbar_menu);
                                // submenu_more uses an action view, so the click is attached to
                                // that view, which also becomes the popup's anchor.
                                toolbar.getMenu().findItem(R.id.submenu_more).getActionView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showPopupMenu(view);
                                    }
                                });
                            }
                        } else {
                            toolbar.getMenu().clear();
                            layout_deatial.setVisibility(View.GONE);
                            layout_order_no_exist.setVisibility(View.VISIBLE);
                        }
                    }

                    // Used for both transport errors and error results: the detail layout is
                    // hidden and the not-found layout shown. Unlike a non-success reply, it does
                    // not clear the toolbar menu.
                    protected void handleError(TransferDetail result, String msg) {
                        layout_deatial.setVisibility(View.GONE);
                        layout_order_no_exist.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 补发通知
     *
     * @param orderNo
     */

    private void requestReplaceNotice(String orderNo) {
        // Builds the same signed parameter set as loadOrderDetail, with the given order number in
        // place of orderId.
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");

        Map<String, String> params = new HashMap<String, String>();
        params.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        params.put("userId", userId);
        params.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        params.put("orderId", orderNo);

        String sign = SignUtils.sign(params, 0);
        ServiceFactory.getOrderService().sendOrderNotice(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId)
                .compose(RxObserver.<ResultCode>applySchedulers())
                .subscribe(new RxObserver<ResultCode>() {
                    @Override
                    public void onSuccess(ResultCode result) {
                        // The toast appears only for a non-null result whose responseStatus is
                        // "0". Other statuses, and errors (onError is not overridden here), show
                        // nothing from this method.
                        if (result != null && result.getResponseStatus().equals("0")) {
                            showToast(R.string.trade_noticeSuccess);
                        }
                    }
                });
    }

    private ListPopupWindow popupMenu;

    /**
     * The popup is built once per attach and reused: the adapter, size, offsets and listener are
     * set only while popupMenu is null, then every call just shows it.
     */
    private void showPopupMenu(View view) {
        if (popupMenu == null) {
            popupMenu = new ListPopupWindow(mainActivity);
            popupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_shadow_bg));
            popupMenu.setAnchorView(view);
            // Items are string resource ids, not text; the click handler matches on these same
            // ids.
            ArrayList<Integer> strings = new ArrayList<>();
            strings.add(R.string.trade_replaceNotice);
            strings.add(R.string.balanceRefund);
            IntegerMenuAdapter adapter = new IntegerMenuAdapter(mainActivity, strings);
            popupMenu.setAdapter(adapter);
            // The width is 156dp converted to pixels for the current screen density.
            int width = CommUtils.dp2px(mainActivity, 156.0F);
            popupMenu.setWidth(width);
            popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The offsets move the popup over its anchor. For a 48px-high, 48px-wide anchor and a
            // 312px popup, the vertical offset is 10-48 = -38 and the horizontal offset is
            // 48-10-312 = -274. The popup's right edge then sits 10px inside the anchor's right
            // edge.
            int verticalOffset = 10 - view.getHeight();
            int horizontalOffset = view.getWidth() - 10 - width;
            popupMenu.setVerticalOffset(verticalOffset);
            popupMenu.setHorizontalOffset(horizontalOffset);

            popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IntegerMenuAdapter.ViewHolder holder = (IntegerMenuAdapter.ViewHolder) view.getTag();
                    // The clicked item's resource id is read back from the tag on its name
                    // TextView, which IntegerMenuAdapter's holder exposes.
                    int filterNameId = (Integer) holder.getNameText().getTag();
                    switch (filterNameId) {
                        case R.string.trade_replaceNotice:
                            // tradeOrder takes priority, and its getOrderStatus() value is sent as
                            // the order number. Without tradeOrder, orderId is used only if
                            // non-empty; otherwise nothing is sent, but the popup still closes.
                            if (tradeOrder != null) {
                                requestReplaceNotice(tradeOrder.getOrderStatus());
                            } else if(!TextUtils.isEmpty(orderId)){
                                requestReplaceNotice(orderId);
                            }
                            break;
                        case R.string.balanceRefund:
                            Bundle bundle;
                            if (tradeOrder != null) {
                                // With tradeOrder, all four refund values come from its getters
                                // under the keys shown. Otherwise only billid and amount are
                                // passed.
                                bundle = new BundleBuilder(new Bundle())
                                        .putString("billid", tradeOrder.getOrderStatus()) //     订单号
                                        .putString("billStatus", tradeOrder.getOrderPayer())
                                        .putString("paystatus", tradeOrder.getOrderAmount())                 //     交易状态
                                        .putString("amount", tradeOrder.getOrderTime())   //    金额
                                        .build();
                            } else {
                                //交易详情的补退款
                                if(TextUtils.isEmpty(amount)&&orderDetail!=null){
                                    // amount is filled once from the loaded detail's memo and then
                                    // kept, so a later refund reuses it.
                                    amount=orderDetail.getMemo();
                                }
                                bundle = new BundleBuilder(new Bundle())
                                        .putString("billid", orderId) //     订单号
                                        .putString("amount", amount)   //    金额
                                        .build();
                            }
                            pushController(new RefundController(bundle));
                            break;
                    }
                    // Every click closes the popup, whichever item was chosen.
                    popupMenu.dismiss();
                }
            });
        }
        popupMenu.show();
        // ListPopupWindow creates its list view only when shown, so removing the divider has to
        // come after show().
        popupMenu.getListView().setDivider(null);
        popupMenu.getListView().setDividerHeight(0);
    }

    @Override
    public boolean handleBack() {
        // Back is always consumed. The first press closes an open popup, and the next press pops
        // this controller.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else {
            getRouter().popController(this);
        }
        return true;
    }
}
