/*
 * Shows one order's details across five swipeable tab pages and offers an overflow menu that can
 * resend the receipt notice or open a refund screen. The bundle constructor takes the order id, an
 * optional OrderInfo and an amount; initView inflates the five pages and caches their TextViews in
 * fields; initData sends the query, and the success callback writes the reply into those cached
 * fields, turning status codes into localized text. Because the callback writes straight into the
 * cached views, they must be bound before a reply arrives. The overflow popup is built on the
 * first tap and then reused, and popupShown together with handleBack decides whether back closes
 * the popup or leaves the screen.
 */
package com.welsalia.quicktransfer.controllers;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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
import com.welsalia.flyco.tablayout.SlidingTabLayout;
import com.bluelinelabs.conductor.demo.controllers.base.ZoomOutPageTransformer;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.IntegerMenuAdapter;
import com.welsalia.quicktransfer.adapter.ViewPagerAdater;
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
 * 订单详情页面
 */
public class OrderDetailController extends BaseController implements View.OnClickListener {
    /**
     * Header back area; its click either closes an open overflow popup or pops this controller, as
     * decided in onClick.
     */
    @BindView(R.id.left)
    LinearLayout left;
    @BindView(R.id.header_title)
    TextView header_title;
    /**
     * Header overflow button; fillOrderDetail hides it when neither the notice flag nor the refund
     * flag is 1.
     */
    @BindView(R.id.menuItemOverFlow)
    TextView menuItemOverFlow;
    /**
     * Placeholder shown in place of the tabs when the query fails or the reply status is not the
     * success code.
     */
    @BindView(R.id.layout_order_no_exist)
    LinearLayout layout_order_no_exist;
    @BindView(R.id.tl_3)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager ContentVp;

    /**
     * The five inflated tab pages, kept in the same order as titles so each tab label stays with
     * its page.
     */
    private ArrayList<View> pageViews;
    private String[] titles;
    private View detailView;
    private View receiverView;
    private View customerView;
    private View productView;
    private View transportView;
    /**
     * Order id from the arguments; a successful reply overwrites it with detail.getBankName(), and
     * the menu's notice and refund actions then use the new value.
     */
    private String orderId;
    /**
     * Optional order passed in by the caller; when present, its values drive the refund bundle and
     * the notice request instead of orderId.
     */
    private OrderInfo tradeOrder;
    /**
     * Refund amount from the arguments; if it is empty when a refund is chosen, it is filled from
     * the loaded reply's getMemo().
     */
    private String amount;
    /**
     * Last reply that passed the success check; read only to fill a missing refund amount.
     */
    private TransferDetail orderDetail;
    /**
     * Overflow popup, created on the first tap and reused; onAttach resets it to null so each
     * attach builds a new one.
     */
    private ListPopupWindow popupWindow;
    /**
     * Set when a tap on the overflow button leaves the popup showing; onClick reads it to decide
     * what the back area does.
     */
    private boolean popupShown;

    //订单详情视图中组件控件
    private TextView txt_orderId;
    private TextView txt_payDate;
    private TextView txt_settleDate;
    private TextView txt_returnDate;
    private TextView txt_accountCurrency;
    private TextView txt_merchantId;
    private TextView txt_orderDate;
    private TextView txt_payBank;//支付渠道
    private TextView txt_orderAmount;//订单金额
    private TextView txt_charges;//订单手续费
    private TextView txt_refundAmount;//可退金额
    private TextView txt_deposit;

    private TextView txt_settleStatus;//清算状态
    private TextView txt_receiveNotify;//收款通知
    private TextView txt_paymentState;//付款状态
    private TextView txt_tradeState;//交易状态

    /**
     * Wrappers around the exchange-rate and converted-amount rows on the detail page.
     */
    private View buyRateLayout;
    private TextView txt_buyRate;
    private View txMoneyLayout;
    private TextView txt_txMoneyt;

    //收款人信息视图中组件控件
    private TextView txt_recevierName;
    private TextView txt_recevierTelephone;
    private TextView txt_recevierEmail;
    private TextView txt_receivingArea;
    private TextView txt_recevierAddr;
    private TextView txt_recevierPostCode;
    private TextView txt_recevierRemark;

    private TextView txt_order_user;
    private TextView txt_pos_num; // POS号
    private TextView txt_pos_alias; // POS别名
    private TextView txt_rate; // 费率

    //消费者信息视图中组件控件
    private TextView txt_customerName;
    private TextView txt_customerCardNo;
    private TextView txt_customerTelephone;
    private TextView txt_customerEmail;
    private TextView txt_customerIp;
    private TextView customerAreaText;
    private TextView customerAddrText;
    private TextView customerPostCodeText;
    private TextView invoiceNumberText;
    private TextView customerRemarkText;
    private TextView customerVerificationText;

    //产品信息视图中组件控件
    private TextView productIdText;
    private TextView productNameText;
    private TextView productDescribeText;
    private TextView productNumText;
    private TextView productAddText;

    //运输信息视图中组件控件
    private TextView transportTypeText;//运输类型
    private TextView transportCompText;//运输公司
    private TextView transportIdText;//运输编号

    /**
     * Raw channel labels the server may send; fillOrderDetail compares the reply's verify-code
     * value against them exactly.
     */
    private static final String wechatReceiptLabel = "微信收款";
    private static final String ddbillReceiptLabel = "智汇宝收款";
    private static final String alipayReceiptLabel = "支付宝收款";
    private static final String wechatScanLabel = "微信扫码";
    private static final String ddbillScanLabel = "智汇宝扫码";
    private static final String alipayScanLabel = "支付宝扫码";
    private static final String wechatQrReceiptLabel = "微信二维码收款";
    private static final String ddbillQrReceiptLabel = "智汇宝二维码收款";
    private static final String alipayQrReceiptLabel = "支付宝二维码收款";
    private static final String wechatScanReceiptLabel = "微信扫码收款";
    private static final String ddbillScanReceiptLabel = "智汇宝扫码收款";
    private static final String alipayScanReceiptLabel = "支付宝扫码收款";
    private static final String qrReceiptLabel = "二维码收款";

    /**
     * Only this constructor turns on the options menu; the bundle constructor does not.
     */
    public OrderDetailController() {
        super();
        setHasOptionsMenu(true);
    }

    /**
     * Reads the three arguments under the keys "orderId", "tradeOrder" and "amount"; with a null
     * bundle all three stay null.
     */
    public OrderDetailController(Bundle bundle) {
        super(bundle);
        if (bundle != null) {
            this.orderId = bundle.getString("orderId");
            this.tradeOrder = (OrderInfo) bundle.getSerializable("tradeOrder");
            this.amount = bundle.getString("amount");
        }
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // 隐藏Toolbar
        toolbar.setVisibility(View.GONE);
        // Dropping the popup here forces showOverflowMenu to build a new one, anchored to the
        // current view, after every attach; popupShown is cleared to match.
        popupWindow = null;
        popupShown = false;

        if (!CommUtils.isTabletScreen(mainActivity) && toolbar.getVisibility() == View.VISIBLE) {
            ViewUtils.setupToolbarOffset(toolbar, -48.0F);
        }
    }

    /**
     * Sets up the header, inflates and binds the five pages, then connects the pager and the tab
     * strip.
     */
    @Override
    protected void initView(@NonNull View view) {
        header_title.setText(R.string.order_detail_title);
        left.setOnClickListener(this);

        menuItemOverFlow.setCompoundDrawablePadding(0);
        Drawable drawable = ContextCompat.getDrawable(mainActivity, R.drawable.ic_more_vert_black_48dp);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        menuItemOverFlow.setCompoundDrawables(drawable, null, null, null);
        menuItemOverFlow.setOnClickListener(this);

        //滑动标签
        titles = new String[]{getResources().getString(R.string.order_detail_message),
                getResources().getString(R.string.consignee_detail_message),
                getResources().getString(R.string.payer_detail_title),
                getResources().getString(R.string.product_detail),
                getResources().getString(R.string.transportation_detail)
        };

        // Sized to the number of titles; pages are added below in the same order as the titles
        // array.
        pageViews = new ArrayList<>(titles.length);
        // Inflated without a parent; the pager adapter attaches each page when it is displayed.
        detailView = mainActivity.getLayoutInflater().inflate(R.layout.layout_detail, null);
        receiverView = mainActivity.getLayoutInflater().inflate(R.layout.layout_recevier, null);
        customerView = mainActivity.getLayoutInflater().inflate(R.layout.layout_customer, null);
        productView = mainActivity.getLayoutInflater().inflate(R.layout.layout_product, null);
        transportView = mainActivity.getLayoutInflater().inflate(R.layout.layout_transportation, null);

        //加入View集合
        pageViews.add(detailView);
        pageViews.add(receiverView);
        pageViews.add(customerView);
        pageViews.add(productView);
        pageViews.add(transportView);

        //设置视图信息
        bindDetailViews();
        bindReceiverViews();
        bindCustomerViews();
        bindProductViews();
        bindTransportViews();

        //初始化viewpager
        ViewPagerAdater viewPagerAdater = new ViewPagerAdater();
        viewPagerAdater.setTitles(titles);
        viewPagerAdater.setPages(pageViews);
        // The adapter is set before the tab strip is linked, so the strip can read the pages it
        // labels.
        ContentVp.setAdapter(viewPagerAdater);
        tabLayout.setViewPager(ContentVp);
        // Passing true draws pages in reverse order while the zoom-out transform runs.
        ContentVp.setPageTransformer(true, new ZoomOutPageTransformer());
    }

    @Override
    protected void initData() {
        requestOrderDetail();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    //设置订单详情视图
    private void bindDetailViews() {
        TextView txt_payBank_title = (TextView) detailView.findViewById(R.id.txt_payBank_title);
        // Replaces the payment-channel row title with the trade-detail wording.
        txt_payBank_title.setText(R.string.trade_detail_payBank);

        buyRateLayout = detailView.findViewById(R.id.layout_buyRate);
        txMoneyLayout = detailView.findViewById(R.id.layout_txMoneyt);

        txt_orderId = (TextView) detailView.findViewById(R.id.txt_orderId);
        txt_merchantId = (TextView) detailView.findViewById(R.id.txt_merchantId);
        txt_orderDate = (TextView) detailView.findViewById(R.id.txt_orderDate);
        txt_payDate = (TextView) detailView.findViewById(R.id.txt_payDate);
        txt_settleDate = (TextView) detailView.findViewById(R.id.txt_settleDate);
        txt_returnDate = (TextView) detailView.findViewById(R.id.txt_returnDate);
        txt_accountCurrency = (TextView) detailView.findViewById(R.id.txt_accountCurrency);
        txt_payBank = (TextView) detailView.findViewById(R.id.txt_payBank);
        txt_orderAmount = (TextView) detailView.findViewById(R.id.txt_orderAmount);
        txt_charges = (TextView) detailView.findViewById(R.id.txt_charges);
        txt_refundAmount = (TextView) detailView.findViewById(R.id.txt_refundAmount);
        txt_deposit = (TextView) detailView.findViewById(R.id.txt_deposit);
        txt_paymentState = (TextView) detailView.findViewById(R.id.txt_paymentState);
        txt_settleStatus = (TextView) detailView.findViewById(R.id.txt_settleStatus);
        txt_tradeState = (TextView) detailView.findViewById(R.id.txt_tradeState);
        txt_receiveNotify = (TextView) detailView.findViewById(R.id.txt_receiveNotify);
        txt_buyRate = (TextView) detailView.findViewById(R.id.txt_buyRate);
        txt_txMoneyt = (TextView) detailView.findViewById(R.id.txt_txMoneyt);

        // These four labels are filled only when the reply carries a non-empty value, so otherwise
        // they keep their layout text.
        txt_order_user = (TextView) detailView.findViewById(R.id.txt_order_user);
        txt_pos_num = (TextView) detailView.findViewById(R.id.txt_pos_num); // POS号
        txt_pos_alias = (TextView) detailView.findViewById(R.id.txt_pos_alias); // POS别名
        txt_rate = (TextView) detailView.findViewById(R.id.txt_rate); // 费率
    }

    //设置商品详情视图信息
    private void bindProductViews() {
        productIdText = (TextView) productView.findViewById(R.id.txt_productId);
        productNameText = (TextView) productView.findViewById(R.id.txt_productName);
        productDescribeText = (TextView) productView.findViewById(R.id.txt_productDescribe);
        productNumText = (TextView) productView.findViewById(R.id.txt_productNum);
        productAddText = (TextView) productView.findViewById(R.id.txt_productAdd);
    }

    //设置消费者视图信息
    private void bindCustomerViews() {
        txt_customerName = (TextView) customerView.findViewById(R.id.txt_customerName);
        txt_customerCardNo = (TextView) customerView.findViewById(R.id.txt_customerCardNo);
        txt_customerTelephone = (TextView) customerView.findViewById(R.id.txt_customerTelephone);
        txt_customerEmail = (TextView) customerView.findViewById(R.id.txt_customerEmail);
        txt_customerIp = (TextView) customerView.findViewById(R.id.txt_customerIp);

        customerAreaText = (TextView) customerView.findViewById(R.id.txt_customerArea);
        customerAddrText = (TextView) customerView.findViewById(R.id.txt_customerAddr);
        customerPostCodeText = (TextView) customerView.findViewById(R.id.txt_customerPostCode);
        invoiceNumberText = (TextView) customerView.findViewById(R.id.txt_invoiceNumber);
        customerRemarkText = (TextView) customerView.findViewById(R.id.txt_customerRemark);
        customerVerificationText = (TextView) customerView.findViewById(R.id.txt_customerVerification);
    }

    //设置收款人视图信息
    private void bindReceiverViews() {
        txt_recevierName = (TextView) receiverView.findViewById(R.id.txt_recevierName);
        txt_recevierTelephone = (TextView) receiverView.findViewById(R.id.txt_recevierTelephone);
        txt_recevierEmail = (TextView) receiverView.findViewById(R.id.txt_recevierEmail);
        txt_receivingArea = (TextView) receiverView.findViewById(R.id.txt_receivingArea);
        txt_recevierAddr = (TextView) receiverView.findViewById(R.id.txt_recevierAddr);
        txt_recevierPostCode = (TextView) receiverView.findViewById(R.id.txt_recevierPostCode);
        txt_recevierRemark = (TextView) receiverView.findViewById(R.id.txt_recevierRemark);
    }

    //设置运输信息视图信息
    private void bindTransportViews() {
        transportTypeText = (TextView) transportView.findViewById(R.id.txt_transportType);
        transportCompText = (TextView) transportView.findViewById(R.id.txt_transportComp);
        transportIdText = (TextView) transportView.findViewById(R.id.txt_transportId);

    }
    //请求订单详情，填写订单详情信息
    private void requestOrderDetail() {
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");

        Map<String, String> params = new HashMap<>();
        // merchantId and authCode are encrypted with CommUtils.getNormalKey(); userId and orderId
        // go in as they are before SignUtils builds the final parameter string.
        params.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        params.put("userId", userId);
        params.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        params.put("orderId", orderId);
        String sign = SignUtils.sign(params, 0);
        // Besides the signed parameters, the encrypted merchant id and the plain user id are
        // passed again as separate arguments.
        ServiceFactory.getOrderService().queryOrderDetail(
                sign,
                CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver() {

                    @Override
                    protected void onError(ResultCode object, String responseMsg) {
                        showOrderError((TransferDetail) object, responseMsg);
                    }

                    @Override
                    public void onSuccess(ResultCode object) {
                        fillOrderDetail((TransferDetail) object);
                    }

                    // A reply counts only when its response status equals
                    // ResultCode2.STATUS_SUCCESS's code; any other status hides the tabs and shows
                    // the not-found layout.
                    public void fillOrderDetail(TransferDetail detail) {           //填写订单详请信息
                        if (ResultCode2.STATUS_SUCCESS.getCode().equals(detail.getResponseStatus())) {
                            orderDetail = detail;
                            // From here on the menu actions use this value as the order id when no
                            // tradeOrder was passed in.
                            orderId = detail.getBankName();

                            detailView.setVisibility(View.VISIBLE);
                            layout_order_no_exist.setVisibility(View.GONE);

                            // Each label gets whatever getter is called here; the getter names do
                            // not match the labels they fill, so follow these calls when changing
                            // the mapping.
                            txt_orderId.setText(detail.getBankName());
                            txt_merchantId.setText(detail.getPayeeAccount());
                            txt_orderDate.setText(detail.getCurrency());
                            txt_payDate.setText(detail.getRemark());
                            txt_settleDate.setText(detail.getTransferTime());
                            txt_returnDate.setText(detail.getChannel());
                            // These four values go through CommUtils.formatAmount before display;
                            // the other detail fields are shown raw.
                            txt_orderAmount.setText(CommUtils.formatAmount(Integer.parseInt(detail.getOrderId())));
                            txt_charges.setText(CommUtils.formatAmount(Integer.parseInt(detail.getReferenceNo())));
                            txt_refundAmount.setText(CommUtils.formatAmount(Integer.parseInt(detail.getToken())));
                            txt_deposit.setText(CommUtils.formatAmount(Integer.parseInt(detail.getPhone())));

                            //支付渠道
                            String payBank = "";
                            if(detail.getFee() != null && "微信扫码".equals(detail.getFee())){
                                payBank = mainActivity.getResources().getString(R.string.WeChat_Scan);
                            }else if(detail.getFee() != null && "微信收款".equals(detail.getFee())){
                                payBank = mainActivity.getResources().getString(R.string.wechayPay_sta);
                            }else if(detail.getFee() != null && "智汇宝收款".equals(detail.getFee())){
                                payBank = mainActivity.getResources().getString(R.string.DDBill_Pay);
                            }else if(detail.getFee() != null && "智汇宝扫码支付".equals(detail.getFee())){
                                payBank = mainActivity.getResources().getString(R.string.DDBill_Pay);
                            }else if(detail.getFee() != null && "支付宝收款".equals(detail.getFee())){
                                payBank = mainActivity.getResources().getString(R.string.Alipay);
                            }else{
                                payBank = detail.getFee();
                            }
                            txt_payBank.setText(payBank);//支付渠道

                            // The order user, POS number, POS alias and rate are each written only
                            // when non-empty, so a missing value does not blank the row.
                            String order_user = detail.getRequestNo();
                            if(!TextUtils.isEmpty(order_user)){
                                txt_order_user.setText(detail.getRequestNo());
                            }

                            String pos_num = detail.getBankCode();
                            if(!TextUtils.isEmpty(pos_num)){
                                txt_pos_num.setText(detail.getBankCode());
                            }

                            String pos_alias = detail.getBankType();
                            if(!TextUtils.isEmpty(pos_alias)){
                                txt_pos_alias.setText(detail.getBankType());
                            }

                            String rate = detail.getExpireTime();
                            if(!TextUtils.isEmpty(rate)){
                                txt_rate.setText(detail.getExpireTime());
                            }

                            //币种
                            String accountCurrencyString = detail.getStatus();
                            if ("CNY".equals(accountCurrencyString)) {
                                detail.setStatus(getResources().getString(R.string.trade_yuan));
                            } else if ("HKD".equals(accountCurrencyString)) {
                                detail.setStatus(getResources().getString(R.string.trade_HKD));
                            } else if ("USD".equals(accountCurrencyString)) {
                                detail.setStatus(getResources().getString(R.string.trade_USD));
                            } else if ("EUR".equals(accountCurrencyString)) {
                                detail.setStatus(getResources().getString(R.string.trade_EUR));
                            }
                            txt_accountCurrency.setText(detail.getStatus());
                            //非人民币时显示外币信息
                            if (!detail.getStatus().equals(getResources().getString(R.string.trade_yuan))) {
                                txt_buyRate.setText(detail.getExpireTime());
                                txt_txMoneyt.setText(detail.getMemo());
                            }

                            // Payment-state codes 0 and 2 to 6 become localized text stored into
                            // detail's payer name; code 1 or any other value leaves the payer name
                            // as received. For example "3" shows R.string.trade_filter_payFail.
                            String paymentState = detail.getProvince();   //付款状态
                            if ("0".equals(paymentState)) {
                                detail.setPayerName(mainActivity.getResources().getString(R.string.trade_filter_noPay));
                            } else if ("2".equals(paymentState)) {
                                detail.setPayerName(mainActivity.getResources().getString(R.string.trade_filter_paySuccess));
                            } else if ("3".equals(paymentState)) {
                                detail.setPayerName(mainActivity.getResources().getString(R.string.trade_filter_payFail));
                            } else if ("4".equals(paymentState)) {
                                detail.setPayerName(mainActivity.getResources().getString(R.string.trade_filter_applyRefund));
                            } else if ("5".equals(paymentState)) {
                                detail.setPayerName(mainActivity.getResources().getString(R.string.trade_filter_refunding));
                            } else if ("6".equals(paymentState)) {
                                detail.setPayerName(mainActivity.getResources().getString(R.string.trade_filter_refunded));
                            }
                            txt_paymentState.setText(detail.getPayerName());

                            // Green only when the shown text equals the pay-success label, which
                            // after the mapping above means code "2"; every other state is drawn
                            // in the normal content colour.
                            if (detail.getPayerName().equals(getResources().getString(R.string.trade_filter_paySuccess))) {
                                txt_paymentState.setTextColor(ContextCompat.getColor(mainActivity, R.color.green));
                            } else {
                                txt_paymentState.setTextColor(ContextCompat.getColor(mainActivity, R.color.black_content));
                            }

                            // Settlement codes "0" and "1" become localized text stored back into
                            // the city field; other values are shown as received.
                            String settleStatus = detail.getCity();//结算状态
                            if ("0".equals(settleStatus)) {
                                detail.setCity(mainActivity.getResources().getString(R.string.trade_filter_noSettlement));
                            } else if ("1".equals(settleStatus)) {
                                detail.setCity(mainActivity.getResources().getString(R.string.trade_filter_settlement));
                            }
                            txt_settleStatus.setText(detail.getCity());

                            // Trade-state codes "0" to "6" set a localized label; any other code
                            // leaves the label's current text in place.
                            String tradeState = detail.getCardNo(); //交易状态
                            if ("0".equals(tradeState)) {
                                txt_tradeState.setText(R.string.trade_filter_normal);
                            } else if ("1".equals(tradeState)) {
                                txt_tradeState.setText(R.string.trade_filter_freeze);
                            } else if ("2".equals(tradeState)) {
                                txt_tradeState.setText(R.string.trade_filter_complaints);
                            } else if ("3".equals(tradeState)) {
                                txt_tradeState.setText(R.string.trade_filter_complaintsSolve);
                            } else if ("4".equals(tradeState)) {
                                txt_tradeState.setText(R.string.trade_filter_dishonoured);
                            } else if ("5".equals(tradeState)) {
                                txt_tradeState.setText(R.string.trade_filter_honouredUp);
                            } else if ("6".equals(tradeState)) {
                                txt_tradeState.setText(R.string.trade_filter_honouredSure);
                            }

                            // Colour follows the raw code: "1" is deep red, "2" deep orange,
                            // everything else the normal content colour.
                            if ("1".equals(tradeState)) {
                                txt_tradeState.setTextColor(ContextCompat.getColor(mainActivity, R.color.deepred));
                            } else if ("2".equals(tradeState)) {
                                txt_tradeState.setTextColor(ContextCompat.getColor(mainActivity, R.color.deeporange));
                            } else {
                                txt_tradeState.setTextColor(ContextCompat.getColor(mainActivity, R.color.black_content));
                            }

                            //收款通知 0为未收到 1为已收到
                            if ("0".equalsIgnoreCase(detail.getEmail())) {
                                detail.setEmail(getResources().getString(R.string.trade_noReceive));
                            } else if ("1".equalsIgnoreCase(detail.getEmail())) {
                                detail.setEmail(getResources().getString(R.string.trade_Receive));
                            }
                            txt_receiveNotify.setText(detail.getEmail());

                            //收款人信息
                            txt_recevierName.setText(detail.getMerchantId());
                            txt_recevierTelephone.setText(detail.getReceiverTelephone());
                            txt_recevierEmail.setText(detail.getReceiverEmail());
                            txt_receivingArea.setText(detail.getReceivingArea());
                            txt_recevierAddr.setText(detail.getReceiverAddr());
                            txt_recevierPostCode.setText(detail.getReceiverPostCode());
                            txt_recevierRemark.setText(detail.getReceiverRemark());

                            //消费者信息
                            txt_customerName.setText(detail.getSign());
                            txt_customerCardNo.setText(detail.getNonce());
                            txt_customerTelephone.setText(detail.getVersion());
                            txt_customerEmail.setText(detail.getCustomerEmail());
                            txt_customerIp.setText(detail.getCustomerIp());
                            customerAreaText.setText(detail.getCustomerArea());
                            customerAddrText.setText(detail.getCustomerAddr());
                            customerPostCodeText.setText(detail.getCustomerPostCode());
                            invoiceNumberText.setText(detail.getInvoiceNumber());
                            customerRemarkText.setText(detail.getCustomerRemark());
                            customerVerificationText.setText(detail.getCustomerVerification());

                            String channelLabel = detail.getVerifyCode() != null ? detail.getVerifyCode() : "";

                            if(channelLabel.equals(wechatReceiptLabel)){
                                detail.setIssuer(getResources().getString(R.string.wechayPay_sta));
                            }else if(channelLabel.equals(ddbillReceiptLabel)){
                                detail.setIssuer(getResources().getString(R.string.DDBill_Pay));
                            }else if(channelLabel.equals(alipayReceiptLabel)){
                                detail.setIssuer(getResources().getString(R.string.Alipay));
                            }

                            else if(channelLabel.equals(wechatScanLabel)){
                                detail.setIssuer(getResources().getString(R.string.WeChat_Scan));
                            }else if(channelLabel.equals(ddbillScanLabel)){
                                detail.setIssuer(getResources().getString(R.string.DDBill_Scan));
                            }else if(channelLabel.equals(alipayScanLabel)){
                                detail.setIssuer(getResources().getString(R.string.Alipay_Scan));
                            }

                            else if(channelLabel.equals(wechatQrReceiptLabel)){
                                detail.setIssuer(getResources().getString(R.string.wechayPay_sta));
                            }else if(channelLabel.equals(ddbillQrReceiptLabel)){
                                detail.setIssuer(getResources().getString(R.string.DDBill_Pay));
                            }else if(channelLabel.equals(alipayQrReceiptLabel)){
                                detail.setIssuer(getResources().getString(R.string.Alipay));
                            }

                            else if(channelLabel.equals(wechatScanReceiptLabel)){
                                detail.setIssuer(getResources().getString(R.string.WeChat_Scan));
                            }else if(channelLabel.equals(ddbillScanReceiptLabel)){
                                detail.setIssuer(getResources().getString(R.string.DDBill_Scan));
                            }else if(channelLabel.equals(alipayScanReceiptLabel)){
                                detail.setIssuer(getResources().getString(R.string.Alipay_Scan));
                            }
                            else if(channelLabel.equals(qrReceiptLabel)){
                                detail.setIssuer(getResources().getString(R.string.erweimashoukuan));
                            }

                            //产品信息
                            productAddText.setText(detail.getCardType());
                            productDescribeText.setText(detail.getBizType());
                            productIdText.setText(detail.getSignKey());
                            productNameText.setText(detail.getVerifyCode());
                            productNumText.setText(detail.getPayMethod());

                            //运输信息
                            String transportType = detail.getTradeNo();
                            if("0".equals(transportType)) {
                                detail.setTradeNo(getResources().getString(R.string.overseas));
                            }else if("1".equals(transportType)){
                                detail.setTradeNo(getResources().getString(R.string.bondedHouse));
                            }else if("2".equals(transportType)){
                                detail.setTradeNo(getResources().getString(R.string.territory));
                            }
                            transportCompText.setText(detail.getTransportComp());
                            transportIdText.setText(detail.getTransportId());
                            transportTypeText.setText(detail.getTradeNo());

                            //补发通知和退款都不可用时隐藏更多菜单
                            if (detail.getNoticeFlag() != 1 && detail.getRefundFlag() != 1) {
                                menuItemOverFlow.setVisibility(View.INVISIBLE);
                            } else {
                                menuItemOverFlow.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Unlike showOrderError, this branch also clears the toolbar menu
                            // before swapping the tabs for the not-found layout.
                            toolbar.getMenu().clear();
                            tabLayout.setVisibility(View.GONE);
                            ContentVp.setVisibility(View.GONE);
                            detailView.setVisibility(View.GONE);
                            menuItemOverFlow.setVisibility(View.INVISIBLE);
                            layout_order_no_exist.setVisibility(View.VISIBLE);
                        }

                    }

                    // Hides the tab strip, pager, detail page and overflow button and shows the
                    // not-found layout; the response object and message are not read.
                    protected void showOrderError(TransferDetail object, String responseMsg) {
                        tabLayout.setVisibility(View.GONE);
                        ContentVp.setVisibility(View.GONE);
                        detailView.setVisibility(View.GONE);
                        menuItemOverFlow.setVisibility(View.INVISIBLE);
                        layout_order_no_exist.setVisibility(View.VISIBLE);
                    }

                });
    }

    //请求补发收款通知
    private void submitNotice(final String orderId){
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map<String, String> params = new HashMap<>();
        params.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        params.put("userId", userId);
        params.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        params.put("orderId", orderId);
        String sign = SignUtils.sign(params, 0);

        ServiceFactory.getOrderService().sendOrderNotice(sign,
                CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver<ResultCode>() {
                    @Override
                    public void onSuccess(ResultCode object) {
                        if(object != null
                                && object.getResponseStatus().equals("0")){
                            showToast(R.string.trade_noticeSuccess);
                        }
                    }

                });
    }

    //显示更多菜单
    private void showOverflowMenu(View view) {
        if(popupWindow == null){
            popupWindow = new ListPopupWindow(mainActivity);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_shadow_bg));
            popupWindow.setAnchorView(view);
            ArrayList<Integer> titles = new ArrayList<>();
            titles.add(R.string.trade_replaceNotice);
            titles.add(R.string.balanceRefund);
            IntegerMenuAdapter adapter = new IntegerMenuAdapter(mainActivity, titles);
            popupWindow.setAdapter(adapter);

            // Offsets place the popup over its anchor: the vertical offset lifts it by the anchor
            // height minus 10px, and the horizontal offset lines its right edge up 10px inside the
            // anchor's right edge. For example, with a 144px anchor and a 468px width, the offset
            // is 144 - 10 - 468 = -334, so the right edge lands at 134.
            int measuredWidth = CommUtils.dp2px(mainActivity, 156.0F);
            popupWindow.setWidth(measuredWidth);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setVerticalOffset(10 - view.getHeight());
            popupWindow.setHorizontalOffset(view.getWidth() - 10 - measuredWidth);

            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Expects IntegerMenuAdapter to store a ViewHolder as the row tag and the
                    // Integer resource id as the name text's tag; a missing tag would fail on the
                    // cast or the unboxing.
                    IntegerMenuAdapter.ViewHolder holder = (IntegerMenuAdapter.ViewHolder) view.getTag();
                    TextView nameText = holder.getNameText();
                    int nameResId = (int) nameText.getTag();
                    switch (nameResId) {
                        case R.string.balanceRefund:
                            Bundle data;
                            // With a passed-in order, the refund bundle takes billid, billStatus,
                            // paystatus and amount from its getters; without one, only billid and
                            // amount are sent.
                            if(tradeOrder != null){
                                data = new BundleBuilder(new Bundle())
                                        .putString("billid", tradeOrder.getOrderStatus())
                                        .putString("billStatus", tradeOrder.getOrderPayer())
                                        .putString("paystatus", tradeOrder.getOrderAmount())
                                        .putString("amount", tradeOrder.getOrderTime())
                                        .build();
                            }else{
                                // Fills a missing amount from the loaded reply's getMemo(); if no
                                // reply has loaded yet, amount can still be empty or null.
                                if(TextUtils.isEmpty(amount) && orderDetail != null){
                                    amount = orderDetail.getMemo();
                                }

                                data = new BundleBuilder(new Bundle())
                                        .putString("billid", orderId)
                                        .putString("amount", amount)
                                        .build();
                            }
                            pushController(new RefundController(data));

                            break;
                        case R.string.trade_replaceNotice:
                            // The passed-in order's getOrderStatus() is used as the id; without
                            // it, the notice is sent only when orderId is non-empty, and otherwise
                            // nothing happens.
                            if(tradeOrder != null){
                                submitNotice(tradeOrder.getOrderStatus());
                            }else {
                                if(!TextUtils.isEmpty(orderId)){
                                    submitNotice(orderId);
                                }
                            }
                            break;
                    }

                    // The popup closes after either action, including when the notice was not
                    // sent.
                    popupWindow.dismiss();
                }
            });
        }

        // ListPopupWindow creates its list only when shown, so the divider can be removed only
        // after show().
        popupWindow.show();
        popupWindow.getListView().setDivider(null);
        popupWindow.getListView().setDividerHeight(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // With no popup, or one no longer showing, the back area leaves the screen;
                // otherwise it only closes the popup and clears the flag.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    getRouter().popController(this);
                } else if (popupShown){
                    popupWindow.dismiss();
                    popupShown = false;
                }
                break;
            case R.id.menuItemOverFlow:
                showOverflowMenu(v);
                // The flag is set only if show() left the popup showing.
                if (popupWindow.isShowing()) {
                    popupShown = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleBack() {
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
            return true;
        }
        return super.handleBack();
    }
}
