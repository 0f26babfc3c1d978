/*
 * Drives the home screen: on init and whenever it becomes visible it sends three signed requests
 * (workspace summary, unsettled balance, transaction graph) and pushes each result into its views.
 * The summary response fills the day and month totals, the warning icon and the message badge. For
 * a merchant type that is empty or "0", it also builds a ViewPager card carousel once and scrolls
 * it every four seconds. Graph data is assembled into nine points on an io thread, then the chart
 * is started on the main thread. One shared click listener routes taps to other controllers, or
 * requests a territory mark for the QR layout.
 */
package com.welsalia.quicktransfer.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.controllers.base.ZoomOutPageTransformer;
import com.bluelinelabs.conductor.demo.util.BundleBuilder;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.bumptech.glide.Glide;
import com.welsalia.quicktransfer.MainActivity;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.ViewPagerAdater;
import com.welsalia.quicktransfer.base.AuthParams;
import com.welsalia.quicktransfer.base.BaseFragment;
import com.welsalia.quicktransfer.base.UserParams;
import com.welsalia.quicktransfer.chart.AreaChartView;
import com.welsalia.quicktransfer.controllers.BalanceController;
import com.welsalia.quicktransfer.controllers.ConditionOrderController;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.OfflineOrderDetailController;
import com.welsalia.quicktransfer.controllers.OrderDetailController;
import com.welsalia.quicktransfer.controllers.PersonalInfoController;
import com.welsalia.quicktransfer.controllers.QcodeGetMoneyController;
import com.welsalia.quicktransfer.model.ApplyInfo;
import com.welsalia.quicktransfer.model.OrderDetail;
import com.welsalia.quicktransfer.model.TerritoryMark;
import com.welsalia.quicktransfer.model.TradeLists;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.AppConstants;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.view.ChartPopupWindow;
import com.welsalia.quicktransfer.view.ClearEditText;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Views are bound by field annotations, except the month-total and user-icon layouts, which exist
 * only in the tablet layout and are looked up by hand in onCreateView.
 */
public class IndexFragment extends BaseFragment {

    @BindView(R.id.ll_index_cartogram)
    LinearLayout ll_index_cartogram;
    @BindView(R.id.edt_index_search)
    ClearEditText edtSearch;
    @BindView(R.id.btn_index_search)
    ImageView btnSearch;
    @BindView(R.id.lly_index_currday)
    LinearLayout llyCurrday;
    @BindView(R.id.tv_index_currday_amount)
    TextView tvCurrDayAmount;
    @BindView(R.id.tv_index_currday_count)
    TextView tvCurrDayCount;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.paymentLine)
    AreaChartView paymentLine;
    @BindView(R.id.iv_index_user_ic)
    ImageView ivUserIc;
    @BindView(R.id.tv_index_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_index_user_role)
    TextView tvUserRole;
    @BindView(R.id.lly_index_erwm)
    LinearLayout llyErwm;
    @BindView(R.id.lly_index_balance)
    LinearLayout llyBalance;
    @BindView(R.id.iv_warn)
    ImageView ivWarn;
    @BindView(R.id.iv_warn_red)
    ImageView ivWarnRed;
    @BindView(R.id.lly_index_rade)
    LinearLayout llyRade;
    @BindView(R.id.tv_index_nosettled_amount)
    TextView nosettledAmount;

    /**
     * Created on the first cartogram tap and reused for later taps.
     */
    private ChartPopupWindow cartogramPopup;
    /**
     * Last workspace response; updateSummaryViews reads it, so it must be set before that method
     * runs.
     */
    private OrderDetail summary;
    private List<OrderDetail.OrderEntry> cardList;
    /**
     * Pages for the carousel; only allocated when the merchant type selects the carousel, and
     * filled at most once while it is empty.
     */
    private ArrayList<View> cardViews;
    private String position;
    /**
     * Page the auto-scroll timer moved to last; it wraps to 0 when it reaches the card count.
     */
    int cardIndex;
    MainController mainController;
    TextView msgCountView, currMonthAmountView, currMonthCountView;
    String merchantId, userId, merchantType;
    /**
     * Kept so onPause can stop the card build and the four-second timer.
     */
    private Subscription cardRotateSubscription, autoScrollSubscription;
    private LinearLayout currMonthLayout, userIcLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    protected boolean isLazyLoad() {
        return super.isLazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; the tablet-only views are then found on the returned
        // view, so on phones these fields stay null.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The same tablet check guards every later use of currMonthAmountView and
        // currMonthCountView.
        if (CommUtils.isTabletScreen(mainActivity)) {
            userIcLayout = (LinearLayout) view.findViewById(R.id.ll_index_user_ic);
            currMonthLayout = (LinearLayout) view.findViewById(R.id.lly_index_currmonth);
            currMonthAmountView = (TextView) view.findViewById(R.id.tv_index_currmonth_amount);
            currMonthCountView = (TextView) view.findViewById(R.id.tv_index_currmonmth_count);

            currMonthLayout.setOnClickListener(clickListener);
            userIcLayout.setOnClickListener(clickListener);
        }
        return view;
    }

    @Override
    public void initViews() {
        // Identity comes from the application singleton, while merchantType and position come from
        // shared preferences.
        merchantId = BaseApp.getInstance().getDEmerchantId();
        userId = BaseApp.getInstance().getCurrentUserId();
        msgCountView = (TextView) mainActivity.findViewById(R.id.tv_main_msgcount);
        merchantType = SPUtil.getStringValue("merchantType");
        // An empty type or "0" shows the card carousel; any other value shows the QR code layout
        // and leaves cardViews null. updateSummaryViews repeats this test before touching
        // cardViews.
        if (SignUtils.isEmpty(merchantType) || merchantType.equals("0")) {
            viewPager.setVisibility(View.VISIBLE);
            llyErwm.setVisibility(View.GONE);
            cardViews = new ArrayList<>();
        } else {
            viewPager.setVisibility(View.GONE);
            llyErwm.setVisibility(View.VISIBLE);
        }
        llyErwm.setOnClickListener(clickListener);
        // Position "1", "2" and "3" select a role label and icon, and any other value falls back
        // to the last branch; tablets use the drawables ending in 2.
        position = SPUtil.getStringValue("position");
        if (CommUtils.isTabletScreen(mainActivity)) {
            if ("1".equals(position)) {
                tvUserRole.setText(getResources().getString(R.string.user_info_director2));
                ivUserIc.setImageResource(R.drawable.btn_director2);
            } else if ("2".equals(position)) {
                tvUserRole.setText(getResources().getString(R.string.user_info_financial2));
                ivUserIc.setImageResource(R.drawable.btn_treasurer2);
            } else if ("3".equals(position)) {
                tvUserRole.setText(getResources().getString(R.string.user_info_salesman2));
                ivUserIc.setImageResource(R.drawable.btn_business_manager2);
            } else {
                tvUserRole.setText(getResources().getString(R.string.user_info_dba));
                ivUserIc.setImageResource(R.drawable.btn_admin2);
            }
            // The user id, not a display name, is shown as the user name.
            tvUserName.setText(userId);
        } else {
            if ("1".equals(position)) {
                tvUserRole.setText(getResources().getString(R.string.user_info_director2));
                ivUserIc.setImageResource(R.drawable.btn_director);
            } else if ("2".equals(position)) {
                tvUserRole.setText(getResources().getString(R.string.user_info_financial2));
                ivUserIc.setImageResource(R.drawable.btn_treasurer);
            } else if ("3".equals(position)) {
                tvUserRole.setText(getResources().getString(R.string.user_info_salesman2));
                ivUserIc.setImageResource(R.drawable.btn_business_manager);
            } else {
                tvUserRole.setText(getResources().getString(R.string.user_info_dba));
                ivUserIc.setImageResource(R.drawable.btn_admin);
            }
            tvUserName.setText(userId);
        }
        // Every tappable view shares clickListener, which tells them apart by view id.
        btnSearch.setOnClickListener(clickListener);
        ivUserIc.setOnClickListener(clickListener);
        ll_index_cartogram.setOnClickListener(clickListener);
        llyErwm.setOnClickListener(clickListener);
        llyBalance.setOnClickListener(clickListener);
        llyCurrday.setOnClickListener(clickListener);
        llyRade.setOnClickListener(clickListener);
        ivWarnRed.setOnClickListener(clickListener);
        ivWarn.setOnClickListener(clickListener);
        ivUserIc.setOnClickListener(clickListener);
        // Initial load; later reloads come from setUserVisibleHint.
        refreshAll();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is attached, so isAdded keeps refreshAll from
        // touching views or resources too early.
        if (isVisibleToUser) {
            if (isAdded())
                refreshAll();
        }
    }

    /**
     * The three requests run independently; their results may arrive in any order and each updates
     * its own views.
     */
    private void refreshAll() {
        loadChartData();
        loadMsgCount();
        loadUnsettledAmount();
    }

    /**
     * 查询消息数量
     */
    public void loadMsgCount() {
        AuthParams param = new AuthParams();
        param.put("client", "android");
        // The signed payload is carried as the single reqData parameter; the same pattern is used
        // by the other two requests.
        String reqData = SignUtils.sign(param, 0);
        UserParams userParams = new UserParams();
        userParams.put("reqData", reqData);
        ServiceFactory.getUserService().getWorkSpace(userParams)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver() {
                    @Override
                    public void onSuccess(ResultCode resultcode) {
                        // The response type is cast to OrderDetail, so this endpoint must answer
                        // with that model.
                        updateMsgCount((OrderDetail) resultcode);
                    }

                    @Override
                    public boolean isNeedDialog() {
                        return false;
                    }

                    /**
                     * 刷新消息提示
                     */
                    public void updateMsgCount(OrderDetail orderDetail) {
                        if (orderDetail != null) {
                            summary = orderDetail;
                            // The channel field carries the unread message count as a numeric
                            // string.
                            int msgCount = Integer.parseInt(orderDetail.getChannel());
                            msgCountView.setVisibility(View.VISIBLE);
                            // The badge is shown first and hidden again for zero or negative
                            // counts. For 100 or more it stays visible with empty text; for 1 to
                            // 99, e.g. "7", the string is shown as is.
                            if (msgCount <= 0)
                                msgCountView.setVisibility(View.GONE);
                            if (msgCount >= 100)
                                msgCountView.setText("");
                            else
                                msgCountView.setText(orderDetail.getChannel());
                            // Records the time of this successful refresh under the "interval"
                            // key.
                            SPUtil.setValue("interval", System.currentTimeMillis());
                            // Summary views are refreshed only after summary has been replaced, so
                            // they always show this response.
                            updateSummaryViews();
                            // Clears the order search box on each successful refresh.
                            edtSearch.setText("");
                        }
                    }
                });
    }

    private void updateSummaryViews() {
        // A response can arrive after the fragment is detached; getResources would then fail, so
        // nothing is updated.
        if (isAdded()) {
            // The day amount comes from payerName, formatted as money, and the day count from
            // finishTime, followed by a unit string.
            tvCurrDayAmount.setText("￥ " + CommUtils.formatMoney(summary.getPayerName()));
            tvCurrDayCount.setText(summary.getFinishTime() + " " + getResources().getString(R.string.frament_bi));
            if (CommUtils.isTabletScreen(mainActivity)) {
                // On tablets the month amount comes from payerAccount and the month count from
                // orderId.
                currMonthAmountView.setText("￥ " + CommUtils.formatMoney(summary.getPayerAccount()));
                currMonthCountView.setText(summary.getOrderId() + " " + getResources().getString(R.string.frament_bi));
            }
            String orderTime = summary.getOrderTime();
            // The plain warning icon shows only when both orderStatus and orderTime are "0"; any
            // other combination shows the red icon. Both icons open the same order list.
            if (summary.getOrderStatus().equals("0") && orderTime.equals("0")) {
                ivWarn.setVisibility(View.VISIBLE);
                ivWarnRed.setVisibility(View.GONE);
            } else {
                ivWarn.setVisibility(View.GONE);
                ivWarnRed.setVisibility(View.VISIBLE);
            }
            if (SignUtils.isEmpty(merchantType) || merchantType.equals("0")) {
                // A Chinese locale takes its cards from orderItems; any other locale takes them
                // from refundItems.
                if (CommUtils.isChineseLocale(mainActivity))
                    cardList = summary.getOrderItems();
                else cardList = summary.getRefundItems();
                // Cards are built only while cardViews is empty, so later refreshes keep the
                // existing pages and do not start a second timer.
                if (cardViews.size() <= 0 && cardList != null) {
                    cardViews.clear();
                    // With no scheduler given, Observable.from runs synchronously on the calling
                    // thread, so every page is created before onCompleted sets the adapter.
                    cardRotateSubscription = Observable.from(cardList)
                            .map(new Func1<OrderDetail.OrderEntry, OrderDetail.OrderEntry>() {
                                @Override
                                public OrderDetail.OrderEntry call(final OrderDetail.OrderEntry entry) {
                                    // Each card entry becomes a full-size ImageView, and its image
                                    // is loaded from the entry's productName.
                                    ImageView imageView = new ImageView(mainActivity);
                                    imageView.setLayoutParams(new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT));
                                    imageView.setBackgroundResource(R.drawable.index_item_shade);
                                    // Glide is bound to this fragment, so loads follow the
                                    // fragment's lifecycle.
                                    Glide.with(IndexFragment.this)
                                            .load(entry.getProductName())
                                            .fitCenter()
                                            .into(imageView);

                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                    // Pages are appended in list order, so page index equals the
                                    // position in cardList, which the timer relies on.
                                    cardViews.add(imageView);
                                    return entry;
                                }
                            })
                            .subscribe(new Subscriber<OrderDetail.OrderEntry>() {
                                @Override
                                public void onCompleted() {
                                    // The adapter is set only after all pages exist;
                                    // ZoomOutPageTransformer animates the page change.
                                    viewPager.setAdapter(new ViewPagerAdater(cardViews, null));
                                    viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(OrderDetail.OrderEntry orderEntry) {

                                }
                            });
                    // 每4秒切换一张卡片
                    autoScrollSubscription = Observable.interval(4L, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                // Runs every four seconds and is observed on the main thread,
                                // because setCurrentItem must run on the UI thread.
                                @Override
                                public void call(Long aLong) {
                                    cardIndex++;
                                    // With three cards the pages go 1, 2, 0, 1 and so on; the
                                    // index is reset to 0 when it reaches cardList.size().
                                    if (cardIndex == cardList.size())
                                        cardIndex = 0;
                                    viewPager.setCurrentItem(cardIndex);
                                }
                            });

                }
            }
        }
    }

    /**
     * 查询未结算金额
     */
    private void loadUnsettledAmount() {
        // The balance request sends an empty signed AuthParams in reqData.
        UserParams params = new UserParams();
        AuthParams authParams = new AuthParams();
        String unSettleRequest = SignUtils.sign(authParams, 0);
        params.put("reqData", unSettleRequest);
        ServiceFactory.getUserService().queryBalance(params)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver() {
                    @Override
                    public boolean isNeedDialog() {
                        return false;
                    }

                    @Override
                    public void onSuccess(ResultCode resultcode) {
                        // The response is cast to ApplyInfo; its amount is shown with a currency
                        // prefix but without formatMoney.
                        updateNosettled((ApplyInfo) resultcode);
                    }

                    public void updateNosettled(ApplyInfo applyInfo) {
                        nosettledAmount.setText("￥ " + applyInfo.getAmount());
                    }
                });

    }

    /**
     * 加载图表数据
     */
    private void loadChartData() {
        // No fields are added, so only the signing data in SignUtils.sign goes into the request.
        AuthParams param = new AuthParams();
        String reqData = SignUtils.sign(param, 0);
        UserParams userParams = new UserParams();
        userParams.put("reqData", reqData);
        ServiceFactory.getUserService().getTransactionGraphs(userParams)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<TradeLists>() {
                    // doOnNext sits after subscribeOn(io) and before observeOn(main), so
                    // setChartData assembles the series on the io thread before onSuccess runs on
                    // the main thread.
                    @Override
                    public void call(TradeLists tradeLists) {
                        setChartData(tradeLists);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver() {
                    // The chart data was already set in doOnNext; this step only starts drawing
                    // it.
                    @Override
                    public void onSuccess(ResultCode resultcode) {
                        showPaymentLine((TradeLists) resultcode);
                    }

                    @Override
                    public boolean isNeedDialog() {
                        return false;
                    }

                    /**
                     * 更新图表数据
                     */
                    public void showPaymentLine(TradeLists tradeLists) {
                        if (isAdded()) {
                            // Both branches call startChart; with offline mode enabled the call is
                            // also guarded by a null check on paymentLine.
                            if (!AppConstants.isOfflineEnabled)
                                paymentLine.startChart();
                            else if (paymentLine != null)
                                paymentLine.startChart();
                        }
                    }
                });

    }

    /**
     * 组装图表数据
     */
    private void setChartData(TradeLists tradeLists) {
        // Holds one label per point: odd positions get a date label and even positions get an
        // apostrophe placeholder.
        LinkedList<String> axisPoints = new LinkedList<>();
        List<Double> seriesValues = new LinkedList<>();
        //设置 Y 坐标最大值
        double tradeAxisMax = 0;
        //Y坐标值
        double[] yPoints = new double[9];
        List<TradeLists.TradeGroup> tradeGroups = tradeLists.getOpenTrades();

        // An empty or missing group list draws nine zero points with date labels from the last
        // nine days.
        if (tradeGroups != null && tradeGroups.size() > 0) {
            //计算出Y 坐标各值
            for (int i = 0; i < tradeGroups.size(); i++) {
                // Item j of every group is added into slot j, so the groups stack into one total
                // per day.
                List<TradeLists.TradeGroup.TradeItem> tradeItems = tradeGroups.get(i).getGroupItems();
                for (int j = 0; j < tradeItems.size(); j++) {
                    //各坐标值累加
                    yPoints[j] += Double.valueOf(tradeItems.get(j).getItemAmount());
                    //获取最大值 +1
                    int tmp = (int) (yPoints[j]);
                    // The axis maximum is the whole part of the largest running sum plus one. With
                    // sums 3.7 then 5.2 it becomes 4, then 6, and a later total of 7.2 makes it 8.
                    // Every slot starts at 0, so 0 also qualifies and sets the maximum to 1.
                    if (tmp >= tradeAxisMax) {
                        tradeAxisMax = tmp + 1;
                    }
                    // Labels come only from the first group; item 1 gives its label, item 0 gives
                    // an apostrophe, and so on for all nine.
                    if (i == 0) {
                        if (j % 2 == 0) {
                            axisPoints.add("'");
                        } else {
                            axisPoints.add(tradeItems.get(j).getItemLabel());
                        }
                    }
                }
            }


            for (int i = 0; i < yPoints.length; i++) {
                // Each total is rounded to two decimals by doubleTwoDec, then parsed back to
                // Double.
                seriesValues.add(Double.valueOf(CommUtils.doubleTwoDec(yPoints[i])));
            }
        } else {
            // The returned array is indexed directly by i up to 8, so it must hold at least nine
            // entries.
            String[] last = CommUtils.getLast9Days();
            for (int i = 0; i < yPoints.length; i++) {
                seriesValues.add(yPoints[i]);
                // The same odd and even label pattern as the data branch, with dates in place of
                // item labels.
                if (i % 2 == 0) {
                    axisPoints.add("'");
                } else {
                    axisPoints.add(last[i]);
                }
            }
        }

        // This still runs on the io thread; isAdded keeps getResources from being called on a
        // detached fragment.
        if (isAdded()) {
            // With no data the maximum stays 0.
            paymentLine.setAxisBig(tradeAxisMax);
            paymentLine.setSeriesValues(seriesValues);
            paymentLine.setmLabels(axisPoints);
            paymentLine.setAxisName(getResources().getString(R.string.index_title_collect));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both subscriptions are released only when both exist; they are created together in
        // updateSummaryViews.
        if (cardRotateSubscription != null && autoScrollSubscription != null) {
            cardRotateSubscription.unsubscribe();
            autoScrollSubscription.unsubscribe();
        }
    }

    /**
     * Stores the host controller reference; no code here reads it.
     */
    public void setMainController(MainController mainController) {
        this.mainController = mainController;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeated taps within the debounce window are dropped before any branch runs.
            if (CommUtils.isFastDoubleClick())
                return;
            switch (v.getId()) {
                case R.id.ll_index_cartogram:
                    // The popup is built lazily and anchored to the tapped view.
                    if (cartogramPopup == null)
                        cartogramPopup = new ChartPopupWindow(mainActivity);
                    cartogramPopup.show(v);
                    break;
                case R.id.btn_index_search:
                    // The order number is trimmed first, so input made only of spaces counts as
                    // empty.
                    String orderNo = edtSearch.getText().toString().trim();
                    if (SignUtils.isEmpty(orderNo)) {
                        CommUtils.logDebug("订单号为：" + orderNo);
                        showToast(getResources().getString(R.string.orderNo_no_null));
                        return;
                    }
                    // Input that fails the character check shows a toast and no screen is opened.
                    if (SignUtils.hasIllegalChars(orderNo)) {
                        showToast(getResources().getString(R.string.orderNo_no_LawlessStr));
                        return;
                    }
                    Bundle args = new BundleBuilder(new Bundle())
                            .putString("orderId", orderNo)
                            .build();
                    // The same merchantType test as initViews: QR-layout merchants open the
                    // offline order detail, and all others open the online one.
                    if (!SignUtils.isEmpty(merchantType) && !merchantType.equals("0")) {
                        pushController(new OfflineOrderDetailController(args));
                    } else {
                        pushController(new OrderDetailController(args));
                    }

                    break;
                // The three order-list entries differ only in the selectType value passed: "1" for
                // the day total, "2" for the month total, "4" for both warning icons.
                case R.id.lly_index_currday:
                    args = new BundleBuilder(new Bundle())
                            .putString("selectType", "1")
                            .build();
                    pushController(new ConditionOrderController(args));
                    break;
                case R.id.lly_index_currmonth:
                    args = new BundleBuilder(new Bundle())
                            .putString("selectType", "2")
                            .build();
                    pushController(new ConditionOrderController(args));
                    break;
                case R.id.iv_index_user_ic:
                    pushController(new PersonalInfoController());
                    break;
                case R.id.lly_index_balance:
                    pushController(new BalanceController());
                    break;
                case R.id.iv_warn_red:
                case R.id.iv_warn:
                    args = new BundleBuilder(new Bundle())
                            .putString("selectType", "4")
                            .build();
                    pushController(new ConditionOrderController(args));
                    break;
                // Fetches the territory mark for the QR layout. The request's currency depends on
                // whether the same merchant and user pair is still signed in.
                case R.id.lly_index_erwm:

                    // 领取收款码

                    String merchantId = SPUtil.getStringValue("merchantId");
                    // This local merchantId is read from preferences and shadows the field set in
                    // initViews.
                    String userId = SPUtil.getStringValue("userId");

                    AuthParams authParams = new AuthParams();
                    // The tag is the MD5 hex of merchantId, a "|", then the current user id, so a
                    // change of merchant or user gives a different tag.
                    String currTagNew = CryptoUtils.md5Hex(merchantId + "|"
                            + BaseApp.getInstance().getCurrentUserId());
                    String currTagOld = SPUtil.getStringValue("userCurr");
                    String curr = "";
                    // For a matching tag the saved currency is reused. Otherwise the currency is
                    // reset to the default and both the new tag and the default are saved, so the
                    // next tap from this pair reuses it.
                    if (currTagOld.equals(currTagNew)) {
                        curr = SPUtil.getStringValue("curr");
                    } else {
                        curr = "CNY|人民币";
                        SPUtil.setValue("userCurr", currTagNew);
                        SPUtil.setValue("curr", "CNY|人民币");
                    }

                    // split takes a regex, so the pipe is escaped; "CNY|人民币" yields "CNY" as the
                    // currency code.
                    authParams.put("currencyCode", curr.split("\\|")[0]);

                    String reqData = SignUtils.sign(authParams, 0);
                    // The payment request takes reqData directly, along with the 3DES-decrypted
                    // merchantId and the stored userId.
                    UserParams params = new UserParams();
                    params.put("reqData", reqData);
                    // 请求服务器
                    ServiceFactory.getPaymentService()
                            .requestTerritoryMark(reqData, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId)
                            .compose(RxObserver.applySchedulers())
                            .subscribe(new RxObserver() {
                                // The response must be a TerritoryMark.
                                @Override
                                public void onSuccess(ResultCode resultcode) {
                                    openGetMoney((TerritoryMark) resultcode);
                                }

                                /*进入领取收款码*/
                                public void openGetMoney(TerritoryMark mark) {
                                    // The mark is saved to preferences before the isAdded check,
                                    // so it is kept even when the screen is not opened.
                                    SPUtil.setObject("territoryMark", mark);
                                    if (!isAdded()) return; // the home page has been left
                                    // The mark travels to QcodeGetMoneyController as a Parcelable
                                    // and is pushed on the activity's router with a fade and the
                                    // "GetMoney" tag.
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("territoryMark", mark);
                                    ((MainActivity) getActivity()).router
                                            .pushController(RouterTransaction.with(new QcodeGetMoneyController(bundle))
                                                    .pushChangeHandler(new FadeChangeHandler())
                                                    .tag("GetMoney"));

                                }

                            });
                    break;
                default:
                    break;
            }
        }
    };
}
