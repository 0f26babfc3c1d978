/*
 * Shows the outcome of a QR-code payment in a Conductor controller, in one of two modes chosen
 * from its arguments. With a QR content object it sends the payment request, runs a 60-second
 * countdown, then moves to success, failure or a waiting-for-confirmation state. In that last
 * state, after one second, a broadcast receiver fed by TimeService and a push connection over a
 * wss URL start, and the first text message on the connection marks the order paid. Without the QR
 * content it only displays a finished transfer record. The countdown subscriber, the receiver, the
 * service intent and the push client are shared fields that the final states stop, and the buttons
 * and back navigation return to the GetMoney or root controller or open an order-detail screen.
 */
package com.welsalia.quicktransfer.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.AuthParams;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.push.PushClient;
import com.welsalia.quicktransfer.model.BankAccountInfo;
import com.welsalia.quicktransfer.model.QRcodeContent;
import com.welsalia.quicktransfer.model.TransferRecord;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.service.TimeService;
import com.welsalia.quicktransfer.status.ResultCode2;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.RsaUtils;
import com.welsalia.quicktransfer.util.SignUtils;
import com.google.gson.JsonSyntaxException;
import com.hwangjr.rxbus.RxBus;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 二维码支付结果
 */
public class QrcodePayResultController extends BaseController {


    @BindView(R.id.tv_busPay_result)
    TextView tv_busPay_result;
    @BindView(R.id.result_icon)
    ImageView result_icon;
    /**
     * Bound to the failure-reason view but used as the countdown text; every final state clears it
     * to an empty string.
     */
    @BindView(R.id.tv_bussiness_failure_reason)
    TextView tvcount;
    @BindView(R.id.btn_continue)
    Button btn_Left;
    @BindView(R.id.btn_goIndex)
    Button btn_Right;
    @BindView(R.id.tradeTime_value)
    TextView mTradeTime_value;
    @BindView(R.id.tradeDeal_value)
    TextView mTradeDeal_value;
    @BindView(R.id.payAmount_value)
    TextView mPayAmount_valueView;
    @BindView(R.id.qcodeType_value)
    TextView mQcodeType_valueView;
    @BindView(R.id.tvremind)
    TextView tvremind;
    @BindView(R.id.note_value)
    TextView mNote_value;
    @BindString(R.string.WeChat_Scan)
    String WeChat_Scan;
    /**
     * Order number from the transfer record or from the server response; the view-order button
     * needs it, and so does the push topic.
     */
    private String orderId;
    private String amount;
    private String merchantType;
    /**
     * 1, 2 and 3 come from the record's QR code type; 4 is set only in the scan branch when the
     * currency is "1"; it drives the title in onChangeStarted.
     */
    private int payType;
    /**
     * Status of a shown transfer record; 0 is displayed as successful and lets the left button
     * open order detail instead of going back.
     */
    private int tradeStatus;
    @BindString(R.string.Processing)
    String Processing;
    @BindString(R.string.s)
    String second;
    @BindString(R.string.handle)
    String handle;
    @BindString(R.string.waiting_confirm)
    String waiting_confirm;
    @BindString(R.string.waiting_pay)
    String waiting_pay;
    @BindString(R.string.you_can2)
    String you_can2;
    @BindString(R.string.waitting)
    String waitting;
    /**
     * 倒计时
     */
    private Observable<Integer> timerSubscription;
    /**
     * Set only when the server answers with code B000035; at countdown zero it decides between
     * showing the timeout and showing failure.
     */
    private boolean waitingConfirm;
    /**
     * Set by showSuccess so a later push error does not overwrite the success screen with the
     * timeout state.
     */
    private boolean paid;
    private String tradeTime;
    private QRcodeContent qrContent;
    private Intent serviceIntent;
    private MaterialDialog dialog;
    BankAccountInfo payResult;
    /**
     * 倒计时观察者
     */
    private Subscriber countdownSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Integer countdown) {
            updateCountdown(countdown);
        }

        /**
         * 更新倒计时ui
         */
        public void updateCountdown(Integer countdown) {
            // At zero only a waiting-for-confirmation payment switches to the timeout view;
            // otherwise the last shown number stays until a response arrives.
            if (countdown == 0) {
                if (waitingConfirm) {
                    showTimeout();
                }
            } else {
                if (tvcount != null) {
                    tvcount.setText(countdown + second + "...");
                } else {
                    // With no countdown view left to write into, the subscriber stops itself
                    // instead of continuing to tick.
                    unsubscribe();
                }

            }
        }
    };
    /**
     * rate and rateType are filled only for codes B000036 and B000037, and finishWithResult passes
     * them back to GetMoney.
     */
    private String rate;
    private String rateType;
    /**
     * Start of the countdown in seconds; createCountdown emits this value down to 0, so 61 values
     * in all.
     */
    int countdownSeconds = 60;

    /**
     * Writes the results into the args bundle of the controller tagged GetMoney, then pops this
     * controller and anything above GetMoney; payResult is always true and only isExist varies.
     */
    private void finishWithResult(boolean isExist) {
        Bundle bundle = getRouter().getControllerWithTag("GetMoney").getArgs();
        if (rate != null) {
            bundle.putString("rate", rate);
        }
        if (rateType != null) {
            bundle.putString("rateType", rateType);
        }

        bundle.putBoolean("isExist", isExist);
        bundle.putBoolean("payResult", true);
        getRouter().popCurrentController();
        getRouter().popToTag("GetMoney");
    }

    /**
     * 按钮监听器
     */
    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Left button: opens order detail when there is an order to show; for a plain
                // record whose status is not 0 it returns to GetMoney instead.
                case R.id.btn_continue:
                    //查看订单,离线支付交易明细，其它交易明细，

                    if (qrContent != null && orderId != null) {
                        merchantType = SPUtil.getStringValue("merchantType");
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId);
                        bundle.putString("amount", amount);
                        setRetainViewMode(RetainViewMode.RETAIN_DETACH);

                        BaseController controller;
                        // A stored merchantType that is non-empty and not "0" selects the offline
                        // order detail; empty or "0" selects the regular detail.
                        if (!SignUtils.isEmpty(merchantType) && !merchantType.equals("0")) {

                            controller = new OfflineOrderDetailController(bundle);

                        } else {
                            controller = new OrderDetailController(bundle);
                        }
                        pushController(controller);

                    } else {
                        switch (tradeStatus) {
                            case 0:
                                merchantType = SPUtil.getStringValue("merchantType");
                                setRetainViewMode(RetainViewMode.RELEASE_DETACH);
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", orderId);
                                bundle.putString("amount", amount);

                                setRetainViewMode(RetainViewMode.RETAIN_DETACH);

                                BaseController controller;
                                if (!SignUtils.isEmpty(merchantType) && !merchantType.equals("0")) {

                                    controller = new OfflineOrderDetailController(bundle);

                                } else {
                                    controller = new OrderDetailController(bundle);
                                }

                                pushController(controller);
                                break;
                            default:
                                finishWithResult(false);
                                break;
                        }
                    }
                    break;
                // Right button: posts "Collection" on the RxBus, then goes back to GetMoney when
                // positionType is 1, and otherwise to the root controller.
                case R.id.btn_goIndex:
                    RxBus.get().post("Collection");
                    int positionType = SPUtil.getIntValue("positionType");
                    if (positionType == 1) {
                        finishWithResult(false);
                    } else {
                        MainController mainController = (MainController) getRouter().getControllerWithTag("Main");
                        if (mainController != null) {
                            // Sets the resumeIndex flag only when a controller tagged Main exists
                            // in the router.
                            SPUtil.setValue("resumeIndex", true);
                        }
                        getRouter().popCurrentController();

                        getRouter().popToRoot();
                    }
                    break;
            }

        }
    };

    public QrcodePayResultController() {
        setHasOptionsMenu(true);
    }

    public QrcodePayResultController(Bundle args) {
        super(args);
        setHasOptionsMenu(true);
    }

    /**
     * 聚合支付的二维码支付结果
     */
    @Override
    protected void initView(@NonNull View view) {

        // The scan mode needs the qRcodeContent parcelable; without it the tradeDeal serializable
        // record is read and must be present.
        Bundle bundle = getArgs();
        TransferRecord tradeRecord = (TransferRecord) bundle.getSerializable("tradeDeal");
        qrContent = bundle.getParcelable("qRcodeContent");

        if (qrContent != null) {
            setTitle(WeChat_Scan);
            if ("1".equals(qrContent.getCurrency())) {
                payType = 4;
            }
            // The countdown runs only when the network is available at start, but the request is
            // still sent; without the countdown, showTimeout and showFailure still work because
            // they only unsubscribe.
            if (CommUtils.isNetworkAvailable(mainActivity)) {
                timerSubscription = createCountdown();
                timerSubscription.subscribe(countdownSubscriber);
            }
            requestPayment();
            result_icon.setImageResource(R.drawable.wait);
            btn_Left.setText(R.string.vieworder);
            // Both buttons stay hidden until a response shows them, so the user cannot leave
            // through them while the request is pending.
            btn_Left.setVisibility(View.GONE);
            btn_Right.setVisibility(View.GONE);
            btn_Left.setOnClickListener(buttonListener);

            tv_busPay_result.setText(handle);
            //交易金额
            double billAmount = Double.valueOf(qrContent.getPayeeAccount()) * Double.valueOf(qrContent.getPayeeName());
            BigDecimal bg = new BigDecimal(billAmount);
            amount = bg.setScale(2, BigDecimal.ROUND_HALF_UP) + "";
            String formatBillAmount = mainActivity.getString(R.string.money_symbol) + CommUtils.formatThousands(amount);
            mQcodeType_valueView.setText(WeChat_Scan);

            mPayAmount_valueView.setText(formatBillAmount);

            mTradeTime_value.setText(waitting);

            mTradeDeal_value.setText(waitting);
            mNote_value.setText(qrContent.getOrderNo());
        } else {


            orderId = tradeRecord.getTradeNo();
            amount = tradeRecord.getAmount();
            payType = tradeRecord.getQrcodeType();
            String note = tradeRecord.getRemark();
            tradeTime = tradeRecord.getTradeTime();//时间
            String formatBillAmount = mainActivity.getString(R.string.money_symbol) + amount;

            // Any payType other than 1, 2 or 3 leaves the title and type text unchanged.
            switch (payType) {
                case 1:
                    setTitle(R.string.WeChat_Pay);
                    mQcodeType_valueView.setText(R.string.WeChat_Pay);
                    break;
                case 2:
                    setTitle(R.string.DDBil_Pay);
                    mQcodeType_valueView.setText(R.string.DDBil_Pay);
                    break;
                case 3:
                    setTitle(R.string.Alipay);
                    mQcodeType_valueView.setText(R.string.Alipay);
                    break;
            }
            mPayAmount_valueView.setText(formatBillAmount);

            mTradeDeal_value.setText(orderId);
            mTradeTime_value.setText(tradeTime);
            mNote_value.setText(note);
            tradeStatus = tradeRecord.getStatus();

            switch (tradeStatus) {

                case 0:
                    tv_busPay_result.setText(getResources().getString(R.string.paymentuccessful));
                    btn_Left.setText(R.string.vieworder);
                    btn_Right.setText(R.string.tradeComplete);

                    break;
            }
            btn_Left.setOnClickListener(buttonListener);
            btn_Right.setOnClickListener(buttonListener);
            // Repeats the status-0 text set in the switch just above, so the result text is the
            // same either way.
            if (tradeStatus == 0) {
                tv_busPay_result.setText(getResources().getString(R.string.paymentuccessful));
            }
        }

    }


    /**
     * 创建倒计时
     *
     * @return 倒计时
     */
    public Observable<Integer> createCountdown() {
        // Ticks 0, 1, 2 … each second, mapped to countdownSeconds minus the tick: with 60 the
        // values are 60, 59 … 0, and take(61) ends the stream right after 0.
        return Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long increaseTime) {
                        return toCountdown(increaseTime);
                    }

                    /**
                     * 转成倒计时形式
                     */
                    public Integer toCountdown(Long increaseTime) {
                        return countdownSeconds - increaseTime.intValue();
                    }
                })
                .take(countdownSeconds + 1)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Intermediate state: the result is not known yet. The reminder text you_can2 is set only when
     * no order id is known.
     */
    private void showTimeout() {
        tvcount.setText("");

        countdownSubscriber.unsubscribe();
        tv_busPay_result.setText(Processing);
        tvremind.setVisibility(View.VISIBLE);
        if (orderId == null) {
            tvremind.setText(you_can2);
        }
    }


    /**
     * 投递返回对象成功的情况
     *
     * @param time    　投递时间
     * @param orderId　订单编号
     */
    private void showSuccess(String time, String orderId) {
        // Both the direct response and the push message reach this method; it sets the paid flag
        // first, which the push error handler checks.
        paid = true;
        if (countdownSubscriber != null) {
            countdownSubscriber.unsubscribe();
        }
        this.orderId = orderId;
        tvcount.setText("");

        tv_busPay_result.setText(getResources().getString(R.string.paymentuccessful));
        result_icon.setImageResource(R.drawable.rigth);
        mTradeTime_value.setText(time);
        mTradeDeal_value.setText(orderId);
        btn_Left.setText(R.string.vieworder);
        btn_Right.setText(R.string.tradeComplete);
        btn_Right.setVisibility(View.VISIBLE);
        btn_Left.setVisibility(View.VISIBLE);
        btn_Left.setOnClickListener(buttonListener);
        btn_Right.setOnClickListener(buttonListener);
    }

    /**
     * 出错或者订单被关闭的情况
     */
    private void showFailure(BankAccountInfo info) {

        // With a response, getAccountNo is taken as the order number and getBranch as the trade
        // time, the same mapping showSuccess uses; a null info keeps the current values.
        if (info != null) {
            orderId = info.getAccountNo();
            mTradeTime_value.setText(info.getBranch());
            mTradeDeal_value.setText(info.getAccountNo());
        }
        tvcount.setText("");
        tv_busPay_result.setText(getResources().getString(R.string.describe_fail));
        result_icon.setImageResource(R.drawable.woring);
        countdownSubscriber.unsubscribe();

    }


    @Override
    protected void initData() {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.qrcode_bus_pay_result_acyivity;
    }

    private void requestPayment() {

        // merchantId and merchantName are read from preferences and decrypted with 3DES using
        // CommUtils.getNormalKey before use.
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        String merchantName = SPUtil.getStringValue("merchantName");
        AuthParams params = new AuthParams();
        params.put("payAmount", qrContent.getPayeeAccount());
        params.put("qrCode", qrContent.getTimestamp());
        params.put("currencyCode", qrContent.getRemark());
        params.put("rateType", qrContent.getAmount());
        params.put("payRate", qrContent.getPayeeName());
        params.put("payType", "1");
        params.put("remark", qrContent.getOrderNo());
        // The parameters are signed with mode 0, and the signature string is sent in place of the
        // plain parameter map.
        String sign = SignUtils.sign(params, 0);
        ServiceFactory.getPaymentService().qrcodePay(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver() {


                    @Override
                    protected void onError(ResultCode code, String desc) {
                        // Error responses from the service arrive as ResultCode and are cast to
                        // BankAccountInfo, so the service must return that type.
                        handleError((BankAccountInfo) code, desc);
                    }

                    @Override
                    public void onSuccess(ResultCode result) {
                        handleSuccess((BankAccountInfo) result);
                    }

                    /**
                     * 处理请求返回支付成功的情况
                     */
                    public void handleSuccess(BankAccountInfo response) {
                        dismissDialog();

                        payResult = response;

                        showSuccess(response.getBranch(), response.getAccountNo());
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Exception classes are compared by exact class name, so a subclass of
                        // IOException other than SocketTimeoutException falls through to the final
                        // branch and shows failure. Timeouts, plain IO errors, HTTP errors and
                        // lost network show the "processing" state instead.
                        super.onError(ex);
                        if (!CommUtils.isNetworkAvailable(mainActivity)) {
                            showTimeout();
                        } else if (ex.getClass().getName().equals(SocketTimeoutException.class.getName())) {
                            showTimeout();
                        } else if (ex.getClass().getName().equals(IOException.class.getName())) {
                            showTimeout();
                        } else if (ex.getClass().getName().equals(JSONException.class.getName())) {
                            showFailure(null);
                        } else if (ex.getClass().getName().equals(JsonSyntaxException.class.getName())) {
                            showFailure(null);
                        } else if (ex instanceof HttpException) {
                            showTimeout();
                        } else {
                            showFailure(null);
                        }
                        // Stops the countdown whenever a request exception arrives, including on
                        // paths where showTimeout or showFailure has already done so.
                        if (timerSubscription != null) {
                            countdownSubscriber.unsubscribe();
                        }
                    }

                    /**
                     * 处理请求返回支付失败的情况，　要继续请求
                     */
                    protected void handleError(BankAccountInfo response, String desc) {

                        dismissDialog();
                        orderId = response.getAccountNo();
                        // The view-order button is shown as soon as the response carries a
                        // non-empty order number, whatever the status code.
                        if (orderId != null && !orderId.equals("")) {
                            btn_Left.setVisibility(View.VISIBLE);
                        }

                        // Response codes are matched as literal strings; an unmatched code that is
                        // not NOT_POS_MERCHANT goes to the generic failure branch at the end.
                        if (response.getResponseStatus().equals("B000036")
                                || response.getResponseStatus().equals("B000037")) {

                            showErrorCode(response.getResponseStatus());
                            rate = response.getBankName();
                            rateType = response.getSerialNo();
                            showFailure(response);
                        } else if (response.getResponseStatus().equals("B000034")) {
                            showErrorCode(response.getResponseStatus());
                            showFailure(response);
                        } else if (response.getResponseStatus().equals("B000035")) {
                            // Waiting-for-confirmation path: the countdown stops here and the
                            // result is then driven by TimeService broadcasts and the push
                            // connection.
                            payResult = response;
                            waitingConfirm = true;
                            countdownSubscriber.unsubscribe();
                            tvcount.setText("");
                            tv_busPay_result.setText(waiting_confirm);
                            mTradeTime_value.setText(response.getBranch());
                            mTradeDeal_value.setText(response.getAccountNo());

                            // After a one-second delay on the main thread, the receiver is
                            // registered, TimeService is started and the push connection opens;
                            // all of this is skipped if the controller is being destroyed.
                            Observable.timer(1L, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {

                                @Override
                                public void call(Object o) {
                                    onTick((Long) o);
                                }

                                public void onTick(Long aLong) {
                                    if (!isBeingDestroyed()) {
                                        tv_busPay_result.setText(waiting_pay);
                                        receiverFilter = new IntentFilter();
                                        receiverFilter.addAction("com.welsalia.timer");
                                        progressReceiver = new ProgressReceiver();
                                        mainActivity.registerReceiver(progressReceiver, receiverFilter);
                                        serviceIntent = new Intent(mainActivity, TimeService.class);
                                        mainActivity.startService(serviceIntent);
                                        // Passes the decrypted merchant name, the order number,
                                        // getProvince and getBranch as the trade time; only the
                                        // order number and the time are used by connectPush.
                                        connectPush(CryptoUtils.decrypt3DES(merchantName, CommUtils.getNormalKey()), response.getAccountNo(), response.getProvince(), response.getBranch());
                                    }
                                }
                            });
                        } else if (ResultCode2.NOT_POS_MERCHANT.getCode().equals(response.getResponseStatus())) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(mainActivity)
                                    .title(R.string.title_tips)
                                    .content(ResultCode2.NOT_POS_MERCHANT.getMessage(mainActivity.getResources()))
                                    .canceledOnTouchOutside(false)
                                    .negativeText(R.string.i_konw)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                                            materialDialog.dismiss();
                                        }
                                    });
                            // The dialog is kept in a field so onDetach can dismiss it if it is
                            // still showing.
                            dialog = builder.build();
                            dialog.show();
                        }
                        //统一返回码下的失败回调
                        else {
                            super.onError(response, desc);
                            showFailure(response);
                        }
                    }
                });

    }

    private PushClient pushClient;
    private IntentFilter receiverFilter;
    private ProgressReceiver progressReceiver;

    /**
     * 连接双向通信过程
     */
    public void connectPush(String merchantInfo, final String orderId, String extra, final String tradeTime) {
        // The URL is built before any old connection is closed; it depends only on the merchant
        // id, the order number and the current time.
        String url = buildPushUrl(orderId);

        // 连接前先关闭之前的连接
        if (pushClient != null) {
            // Closing the previous client keeps at most one open connection per controller, since
            // the field is then replaced.
            pushClient.close();
        }
        pushClient = new PushClient(URI.create(url), new PushClient.PushListener() {
            @Override
            public void onConnect() {
                CommUtils.logDebug("onConnect");
            }

            @Override
            public void onMessage(String response) {
                // Any text message is treated as payment confirmation: the receiver is
                // unregistered, TimeService is stopped and success is shown with the order number
                // and time captured at connect time, all on the main thread.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.unregisterReceiver(progressReceiver);
                        mainActivity.stopService(serviceIntent);
                        showSuccess(tradeTime, orderId);
                    }
                });
            }

            @Override
            public void onMessage(byte[] bytes) {
                CommUtils.logDebug("onMessage byte[]");
            }


            @Override
            public void onClose(int status, String reason) {

            }

            @Override
            public void onError(Exception e) {

                // A connection error after payment is confirmed is ignored; before that it moves
                // to the timeout state unless the controller is being destroyed.
                if (!paid) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isBeingDestroyed()) {
                                showTimeout();
                            }

                        }
                    });

                }

            }

        }, null);

        pushClient.connect();
    }

    /**
     * 双向通信参数
     */
    public String buildPushUrl(String orderId) {
        String subscriber = CryptoUtils.decrypt3DES(SPUtil.getStringValue("merchantId"), CommUtils.getNormalKey());
        // The topic is the MD5 hex of the decrypted merchant id, "#" and the order number, so the
        // raw ids never appear in the URL path.
        String topic = subscriber + "#" + orderId;
        topic = CryptoUtils.md5Hex(topic);
        String lineSeparator = "/";
        String TOPIC_SEPARATOR = "@";
        String PARAMETER_SEPARATOR = "&";
        char QUESTION_MARK = '?';
        String endpoint = "wss://" + System.getProperty("qt.server", "push.paygate.example");
        // 15分钟连接时间
        int defaultTimeout = 15 * 60 * 1000;

        StringBuilder path = new StringBuilder("order").append(lineSeparator).append(topic);
        // The signed text is "order/<topic>@<current millis>@900000", which binds the path, the
        // time of connection and the timeout.
        StringBuilder waitSign = new StringBuilder(path).append(TOPIC_SEPARATOR).append(System.currentTimeMillis()).append(TOPIC_SEPARATOR).append(defaultTimeout);
        String sign;
        try {
            sign = RsaUtils.encryptWithPublicKey(waitSign.toString().getBytes(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDwdxmx9i9F3Lm/U3b/JvyVtUtcXDDo7vnhDfXNq7NzgMJWnP3YLlbGJNSxnrv7CNtajMbEvWiUivVGg+84+TQqxERMSFHJ68pmSQXAwpOMypmviR62aBakvCHlIXgEU9sWKvPaJnM+94p+E2hZrWZCOEvEifo7CzzVMvlgbjC19wIDAQAB");
        } catch (Exception e) {
            // Any encryption error becomes an unchecked exception, which propagates out of
            // connectPush and the delayed timer callback.
            throw new RuntimeException("sign failed");
        }
        StringBuilder sbUrl = new StringBuilder(endpoint).append(lineSeparator)
                .append(path).append(QUESTION_MARK).append("timeout=")
                .append(defaultTimeout).append(PARAMETER_SEPARATOR)
                .append("sign=").append(sign);

        return sbUrl.toString();
    }

    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        // The options menu is hidden while this controller leaves and shown while it enters; on
        // enter the toolbar menu is cleared and the title is restored from payType.
        setOptionsMenuHidden(!changeType.isEnter);
        if (changeType.isEnter) {
            toolbar.getMenu().clear();
            if (changeType.isEnter) {
                switch (payType) {
                    case 1:
                        setTitle(R.string.WeChat_Pay);
                        break;
                    case 2:
                        setTitle(R.string.DDBil_Pay);
                        break;
                    case 3:
                        setTitle(R.string.Alipay);
                        break;
                    case 4:
                        setTitle(WeChat_Scan);
                        break;
                }
            }

        }
        super.onChangeStarted(changeHandler, changeType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Toolbar back closes the push connection before returning to GetMoney; the
            // TimeService and receiver are not touched here.
            case android.R.id.home:
                // 返回时关闭推送连接
                if (pushClient != null) {
                    pushClient.close();
                }

                finishWithResult(false);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    protected void onDetach(@NonNull View view) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDetach(view);
    }

    @Override
    public boolean handleBack() {
        // Posts "Collection" and returns true, so the system back press is consumed and navigation
        // goes to GetMoney rather than the previous controller.
        RxBus.get().post("Collection");
        // 返回时关闭推送连接
        if (pushClient != null) {
            pushClient.close();
        }
        finishWithResult(false);
        return true;
    }

    /**
     * Handles the "com.welsalia.timer" broadcasts from TimeService; the "progress" extra is the
     * number of seconds left.
     */
    public class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra yields -1, which takes the non-zero branch like any
            // remaining time.
            int progress = intent.getIntExtra("progress", -1);
            if (progress != 0) {
                // With the view gone, the receiver unregisters itself and stops the service;
                // unregistering a receiver that is already unregistered throws
                // IllegalArgumentException.
                if (tvcount == null) {
                    Intent serviceIntent = new Intent(mainActivity, TimeService.class);
                    mainActivity.unregisterReceiver(progressReceiver);
                    mainActivity.stopService(serviceIntent);
                } else {
                    tvcount.setText(progress + second + "...");
                }

            } else {
                // At zero the push connection is closed; the waiting-for-confirmation case shows
                // the timeout view and every other case shows failure.
                if (pushClient != null) {
                    pushClient.close();
                }
                if (tvcount != null) {
                    if (waitingConfirm) {
                        showTimeout();

                    } else {
                        showFailure(null);
                    }

                }
            }
        }
    }
}
