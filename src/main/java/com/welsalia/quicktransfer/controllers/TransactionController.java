/*
 * Shows a paged, filterable list of orders fetched from the order service, with pull-to-refresh,
 * load-more, a back-to-top button and an empty-state label. initData, onRefresh and resultCallback
 * each set startNumber to 1 and hasMore to true, then call loadTransactions(false);
 * onLoadMoreRequested increments startNumber and calls loadTransactions(true). loadTransactions
 * signs the query fields and either replaces or appends the adapter's data, depending on
 * fetchMore. Row clicks open detail, refund or notice actions, and an RxBus refund event patches a
 * matching row in place; the subscription is registered in initData and removed in onDestroy.
 */
package com.welsalia.quicktransfer.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCallback;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.BundleBuilder;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.TransactionAdapter;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.model.OrderInfo;
import com.welsalia.quicktransfer.model.OrderListResult;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.FunctionEntry;
import com.welsalia.quicktransfer.util.SignUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ****************************************************************************
 * 交易管理页面
 * ****************************************************************************
 */
public class TransactionController extends BaseController implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResultCallback, BaseQuickAdapter.RequestLoadMoreListener {

    // 加载更多Adapter
    private TransactionAdapter transactionAdapter;

    // 当前加载的页码
    private int startNumber = 1;
    // 每页加载的数据条数
    private static final int pageSize = 20;
    // 起始时间
    private String startDate;
    // 结束时间
    private String endDate;
    // 支付状态
    private String paymentStatus;
    // 清算状态
    private String settleStatus;
    // 订单状态
    private String orderStatus;
    // 是否有更多数据
    private boolean hasMore;
    // 商家类型
    private String merchantType;

    // 日期查询类型
    private String queryType = "0";

    // 快捷支付标示
    private String quickTime = "-1";

    /**
     * Backing list for the rows; row click handlers and the refund subscriber read it by adapter
     * position or scan it, and it is replaced by the server's list on each non-empty first-page
     * load.
     */
    private List<OrderInfo> transactions;

    /**
     * 下拉刷新
     **/
    @BindView(R.id.swipeLayout_transaction_List)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * 交易列表
     **/
    @BindView(R.id.rv_transaction_List)
    RecyclerView mRecyclerView;

    /**
     * Back-to-top button, shown only while the list is scrolled away from its first row.
     */
    @BindView(R.id.iv_transaction_bottom)
    ImageView iv_transaction_bottom;
    /**
     * Empty-state label, shown when a first-page load returns no orders.
     */
    @BindView(R.id.tv_transaction_nocontent)
    TextView tv_transaction_nocontent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transaction;
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // The menu is cleared before inflating so that attaching again does not add a second
        // filter item.
        setTitle(R.string.trade_manager_txt);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.filter);

        //设置RetainViewMode
        setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);

        toolbar.getMenu().findItem(R.id.filter_item).getActionView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes this controller, which implements ResultCallback, to the filter
                        // screen.
                        pushController(new FilterController(TransactionController.this));
                    }
                }
        );

    }

    @Override
    protected void initView(@NonNull View view) {
        // Both the click listener and the scroll listener drive this button's visibility.
        iv_transaction_bottom.setOnClickListener(this);
        // 下拉刷新和加载更多
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        setupAdapter();
        mRecyclerView.setAdapter(transactionAdapter);
    }

    @Override
    protected void initData() {
        //初始化查询条件 （默认查询前三个月）
        initDateRange();
        // Paging state is reset before the first request so that page 1 is fetched.
        hasMore = true;
        startNumber = 1;
        //初始化列表数据
        loadTransactions(false);

        // 注册RxBus订阅
        RxBus.get().register(this);
    }


    // 初始化查询时间
    private void initDateRange() {
        // The end of the range is now and the start is three months back plus one day; for
        // example, an end on the 15th gives the 16th of the month three months earlier as the
        // start.
        Calendar calendar = Calendar.getInstance();
        Date currentDate = new Date();
        calendar.setTime(currentDate);
        endDate = CommUtils.formatDateOrNow(calendar.getTime());
        calendar.add(Calendar.MONTH, -3);
        // Calendar is lenient by default, so adding one to the day of year on the last day of a
        // year rolls into the next year instead of failing.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
        startDate = CommUtils.formatDateOnly(calendar.getTime());
    }


    /**
     * 接收交易发起退款请求的广播
     *
     * @param mFunctionEntry 退款事件
     */
    @Subscribe
    public void doSubscribeRefund(FunctionEntry mFunctionEntry) {
        // Only events labelled "Refund" are handled; the event's target is compared against each
        // order's getOrderStatus value, the same getter that row clicks send as "orderId".
        if(mFunctionEntry.getLabel().equals("Refund")){
            String orderId = mFunctionEntry.getTarget();
            if(transactions != null){
                for (OrderInfo order:transactions) {
                    if(order.getOrderStatus().equals(orderId)){
                        // Overwrites three fields of the matching order in place, so the row
                        // redraws without a new request.
                        order.setOrderPayee("0");
                        order.setOrderNote("0");
                        order.setOrderAmount("4");
                        // Only the first matching order is changed.
                        break;
                    }
                }
                // Refreshes the whole list even when no order matched.
                transactionAdapter.notifyDataSetChanged();
            }
        }
    }

    // 设置交易列表 item 事件
    private void setupAdapter() {
        transactions = new ArrayList<OrderInfo>();
        // The adapter is built on the same list instance held in transactions, and openLoadMore
        // arms the load-more trigger with the page size of 20.
        transactionAdapter = new TransactionAdapter(transactions);
        transactionAdapter.openLoadAnimation();
        transactionAdapter.openLoadMore(pageSize);
        mRecyclerView.setAdapter(transactionAdapter);
        //设置上拉监听（加载更多）
        transactionAdapter.setOnLoadMoreListener(this);

        //设置滚动监听，控制回到顶部按钮的显示
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Visibility is only rechecked once scrolling stops: first visible row 0 hides the
                // button, and any other row shows it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    int position = layoutManager.findFirstVisibleItemPosition();
                    if (position == 0) {
                        iv_transaction_bottom.setVisibility(View.INVISIBLE);
                    } else {
                        iv_transaction_bottom.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Fast repeated taps are ignored so that only one detail screen is pushed.
                if (!CommUtils.isFastDoubleClick()) {
                    if (transactions != null) {
                        OrderInfo order = transactions.get(position);
                        // Merchant type is read from preferences on each click, so a change takes
                        // effect without rebuilding the list.
                        merchantType = SPUtil.getStringValue("merchantType");
                        Bundle args = new BundleBuilder(new Bundle())
                                .putString("orderId", order.getOrderStatus())
                                .putSerializable("tradeOrder", order)
                                .build();

                        // A non-empty type other than "0" opens the offline detail screen; an
                        // empty or "0" type opens the standard one.
                        if(!SignUtils.isEmpty(merchantType) && !merchantType.equals("0"))
                            pushController(new OfflineOrderDetailController(args));
                        else
                            pushController(new OrderDetailController(args));
                    }
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                Bundle args;
                switch (view.getId()) {
                    case R.id.ivrefund: //申请退款
                        // A refund screen opens only when getOrderAmount equals "2"; any other
                        // value shows a notice toast instead.
                        if(transactions.get(position).getOrderAmount().equals("2")){
                            args = new BundleBuilder(new Bundle())
                                    .putString("billid", transactions.get(position).getOrderStatus())
                                    .putString("billStatus", transactions.get(position).getOrderPayer())
                                    .putString("paystatus", transactions.get(position).getOrderAmount())
                                    .putString("amount", transactions.get(position).getOrderTime())
                                    .build();
                            pushController(new RefundController(args));
                        }else {
                            showToast(R.string.trade_reundNotice);
                        }
                        break;
                    case R.id.ivnotice: //通知商户
                        // A notice is sent only for a non-null order id whose getOrderAmount
                        // equals "2".
                        String orderId = transactions.get(position).getOrderStatus();
                        String  status= transactions.get(position).getOrderAmount();
                        if (orderId != null) {
                            if(status.equals("2")){
                                submitNotice(orderId);
                            }else{
                                showToast(R.string.trade_replacementNotice);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * 通知商户接口
     *
     * @param orderId 订单编号
     */
    private void submitNotice(String orderId) {
        // 获取Token
        String authCode = SPUtil.getStringValue("authCode");
        //获取商家ID
        String merchantId = SPUtil.getStringValue("merchantId");
        //获取用户ID
        String userId = SPUtil.getStringValue("userId");


        // 通知商户，请求参数
        Map<String, String> parameters = new HashMap<>();
        // Stored merchant id and auth code are 3DES-decrypted with the normal key before signing,
        // and the decrypted merchant id and plain user id are also passed alongside the signed
        // string.
        parameters.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        parameters.put("userId", userId);
        parameters.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        parameters.put("orderId", orderId);
        String param = SignUtils.sign(parameters, 0);

        //发送请求
        ServiceFactory.getOrderService()
                .sendOrderNotice(param, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId)
                .compose(RxObserver.<ResultCode>applySchedulers())
                .subscribe(new RxObserver<ResultCode>() {
                    @Override
                    public void onSuccess(ResultCode data) {
                        // Only a response status of "0" shows the success toast; other statuses
                        // produce no message here.
                        if (data != null) {
                            if (data.getResponseStatus().equals("0")) {
                                // 操作成功
                                showToast(R.string.trade_noticeSuccess);
                            }
                        }
                    }
                });
    }

    // 获取交易列表
    private void loadTransactions(final boolean fetchMore) {
        // 获取Token
        String authCode = SPUtil.getStringValue("authCode");
        //获取商家ID
        String merchantId = SPUtil.getStringValue("merchantId");
        //获取用户ID
        String userId = SPUtil.getStringValue("userId");

        // 设置当前上下文（用于对返回数据进行操作）
        if (!(BaseApp.getInstance().getRxController() instanceof TransactionController)) {
            BaseApp.getInstance().setRxController(this);
        }
        // 交易列表，请求参数
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));
        parameters.put("userId", userId);
        parameters.put("authCode", CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
        // Date-only strings are widened to whole days, so a range with equal start and end covers
        // that full day.
        parameters.put("startTime", startDate + " 00:00:00");
        parameters.put("endTime", endDate + " 23:59:59");
        // These three filters stay null until resultCallback sets them.
        parameters.put("paymentStatus", paymentStatus);
        parameters.put("settleStatus", settleStatus);
        parameters.put("orderStatus", orderStatus);
        // startNumber is a page index starting at 1, and the "pageNumber" key carries the page
        // size; for example, the second load-more sends startNumber "3" with pageNumber "20".
        parameters.put("startNumber", String.valueOf(startNumber));
        parameters.put("pageNumber", String.valueOf(pageSize));
        parameters.put("queryType", queryType);
        //查询快捷支付
        parameters.put("quickTime", quickTime);
        // Signs the full parameter map with mode 0; the result is sent together with the decrypted
        // merchant id and the user id.
        String param = SignUtils.sign(parameters, 0);

        //发送请求
        ServiceFactory.getOrderService()
                .queryOrderList(param, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId)
                .compose(RxObserver.<OrderListResult>applySchedulers())
                .subscribe(new RxObserver<OrderListResult>() {

                    /*-------------------------请求结果处理-------------------------------*/
                    //错误处理
                    @Override
                    protected void onError(OrderListResult data, String erroMsg) {
                        handleError(data, erroMsg);
                    }

                    // 成功处理
                    @Override
                    public void onSuccess(OrderListResult data) {
                        handleSuccess(data);
                    }

                    // 错误处理
                    protected void handleError(OrderListResult data, String erroMsg) {
                        // Stops the refresh spinner before handing the error to RxObserver's
                        // default handling.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        super.onError(data, erroMsg);
                    }

                    // 成功处理
                    public void handleSuccess(OrderListResult data) {
                        // The spinner is stopped for both modes, since a pull-to-refresh sets it
                        // running.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        // In load-more mode, an empty page sets hasMore to false and ends the
                        // footer; a short but non-empty page is appended and leaves hasMore true,
                        // so paging ends only on an empty page.
                        if (fetchMore) {
                            // 向上拉加载更多，追加数据
                            if (data.getOrders() == null || data.getOrders().size() <= 0) {
                                // 设置没有更多
                                hasMore = false;
                                transactionAdapter.loadComplete();
                            } else {
                                transactionAdapter.addData(data.getOrders());
                            }
                        } else {
                            // 清除已有数据，初始化数据
                            if (data.getOrders() == null || data.getOrders().size() <= 0) {
                                // An empty first page hides the list and the back-to-top button
                                // and shows the empty-state label.
                                mSwipeRefreshLayout.setVisibility(View.INVISIBLE);
                                iv_transaction_bottom.setVisibility(View.INVISIBLE);
                                tv_transaction_nocontent.setVisibility(View.VISIBLE);
                            } else {
                                // The field is reassigned so that row handlers and the refund
                                // subscriber index the same list the adapter now shows.
                                transactions = data.getOrders();
                                transactionAdapter.setNewData(transactions);
                                // Scrolls back to the top so that a refreshed or newly filtered
                                // list starts at its first row.
                                mRecyclerView.scrollToPosition(0);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                iv_transaction_bottom.setVisibility(View.INVISIBLE);
                                tv_transaction_nocontent.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }


    /**
     * 监听下拉刷新
     */
    @Override
    public void onRefresh() {
        //初始化当前加载的页数Number
        startNumber = 1;
        // Paging is reset and load-more is re-armed before the request, because an earlier empty
        // page may have turned it off.
        hasMore = true;
        transactionAdapter.openLoadMore(pageSize);
        // 重新获取数据
        loadTransactions(false);
        // Removes any footers left by a previous load-more.
        transactionAdapter.removeAllFooterView();
    }

    /**
     * 监听上拉加载
     */
    @Override
    public void onLoadMoreRequested() {
        // Posted to the list's message queue, so the page counter changes and the request starts
        // after the current layout pass.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // 是否还有更多
                if (hasMore) {
                    // 当前加载的页数Number递增
                    startNumber++;
                    // After page 1, the first call here requests page 2.
                    loadTransactions(true);
                }
            }
        });
    }


    /**
     * 监听点击事件
     */
    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before any view is handled.
        if (CommUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_transaction_bottom:
                // Jumps to the first row and hides the button at once, without waiting for the
                // scroll listener.
                mRecyclerView.scrollToPosition(0);
                iv_transaction_bottom.setVisibility(View.INVISIBLE);
                break;
        }
    }

    // 回调方法
    @Override
    public void resultCallback(Map map) {
        if (map != null) {
            // A filter result resets the date query type to "0" and restarts paging from page 1.
            queryType = "0";
            startNumber = 1;
            hasMore = true;
            transactionAdapter.openLoadMore(pageSize);
            Set<String> keys = map.keySet();
            // Only the keys present in the map change their fields, so filters the result leaves
            // out keep their earlier values, and unknown keys are ignored; each value is cast to
            // String.
            for (String key : keys) {
                if (key.equals("startDate")) {
                    startDate = (String) map.get("startDate");
                } else if (key.equals("endDate")) {
                    endDate = (String) map.get("endDate");
                } else if (key.equals("payState")) {
                    paymentStatus = (String) map.get("payState");
                } else if (key.equals("settleState")) {
                    settleStatus = (String) map.get("settleState");
                } else if (key.equals("orderState")) {
                    orderStatus = (String) map.get("orderState");
                } else if (key.equals("quickTime")) {
                    quickTime = (String) map.get("quickTime");
                }
            }
            // Reloads page 1 with the new filters, replacing the current rows.
            loadTransactions(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData.
        RxBus.get().unregister(this);
    }

}
