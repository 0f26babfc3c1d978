/*
 * Shows the merchant's order list for a date range, one page of PAGE_SIZE orders at a time,
 * fetched from the order service. Filter values arrive as messages on `handler`, which
 * `setupViews` passes to `FilterController`. Message 0 applies filters, 1 restores defaults and
 * 65537 updates the statuses of one order. Initial load, filter changes, pull-to-refresh and
 * load-more all go through `loadOrders`, which replaces the list for a first page or appends a
 * further page. Row taps open a detail screen chosen by the stored merchant type, and the notice
 * and refund icons act only on orders with pay status "2".
 */
package com.welsalia.quicktransfer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.util.BundleBuilder;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.TransactionAdapter;
import com.welsalia.quicktransfer.base.BaseFragment;
import com.welsalia.quicktransfer.controllers.FilterController;
import com.welsalia.quicktransfer.controllers.OfflineOrderDetailController;
import com.welsalia.quicktransfer.controllers.OrderDetailController;
import com.welsalia.quicktransfer.controllers.RefundController;
import com.welsalia.quicktransfer.model.OrderInfo;
import com.welsalia.quicktransfer.model.OrderListResult;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.SignUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易列表
 */
public class TransactionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.swipeLayout_transaction_List)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_transaction_List)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_transaction_bottom)
    ImageView iv_transaction_bottom;
    @BindView(R.id.tv_transaction_nocontent)
    TextView tv_transaction_nocontent;

    /**
     * Starts as the list given to the adapter; a non-empty first-page result replaces this
     * reference with the server's list, and click positions and status updates index into it.
     */
    private List<OrderInfo> orders;
    /**
     * "-1" is the default sent as the quickTime parameter; message 0 can override it, and
     * `resetAndLoad` or `initViews` restore it.
     */
    private String quickTime = "-1";
    /**
     * One-based page number sent as startNumber, not a row offset: page 3 sends "3" with
     * pageNumber "20". Load-more increments it; refresh, filters and reset set it back to 1.
     */
    private int pageIndex = 1;

    private String startDate;
    private String endDate;
    private String payState;
    private String settleState;
    private String orderState;
    /**
     * Every assignment in this class sets "0", so the request always carries queryType "0".
     */
    private String queryType = "0";

    // 是否需要重新加载列表
    private boolean needsReload;
    /**
     * Gates load-more. It becomes false when an appended page comes back empty, and it is set to
     * true again whenever paging restarts at page 1.
     */
    private boolean hasMore;
    /**
     * Sent as pageNumber with every request and also passed to the adapter.
     */
    private static final int PAGE_SIZE = 20;
    private static final int REFRESH_DELAY_MS = 1000;
    /**
     * Read from storage on each row tap; an empty value or "0" opens `OrderDetailController`, and
     * any other value opens `OfflineOrderDetailController`.
     */
    private String merchantType;

    private TransactionAdapter adapter;


    /**
     * Created on the UI thread, so its messages are handled there. Its reference is handed to
     * `FilterController`, which is the route filter results take into this fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // With this flag set, the next time the fragment becomes visible
                    // `setUserVisibleHint` calls `resetAndLoad`, which discards the filters
                    // applied below.
                    needsReload = true;// 再次可见时重置筛选条件
                    // The payload must be a string-to-string map. Keys other than the six matched
                    // here are ignored, and a key that is absent leaves its previous value in
                    // place.
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    queryType = "0";
                    for (String key : map.keySet()) {
                        if (key.equals("startDate")) {
                            startDate = map.get("startDate");
                        } else if (key.equals("endDate")) {
                            endDate = map.get("endDate");
                        } else if (key.equals("payState")) {
                            payState = map.get("payState");
                        } else if (key.equals("settleState")) {
                            settleState = map.get("settleState");
                        } else if (key.equals("orderState")) {
                            orderState = map.get("orderState");
                        } else if (key.equals("quickTime")) {
                            quickTime = map.get("quickTime");
                        }
                    }
                    // The reload runs 100 ms later on a fresh Handler. Paging restarts at page 1
                    // so the filtered result replaces the list instead of being appended.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageIndex = 1;
                            hasMore = true;
                            if (adapter != null) {
                                adapter.openLoadMore(PAGE_SIZE);
                                adapter.removeAllFooterView();
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            loadOrders(false);
                        }
                    }, 100);
                    break;
                case 1:
                    resetAndLoad();
                    break;
                // The payload is an order id. Every listed order with that id gets settle status
                // "0", refund status "0" and pay status "4", then the list is redrawn; with no
                // match nothing changes.
                case 65537:
                    // 更新指定订单的状态
                    String tradeNo = (String) msg.obj;
                    if (orders != null) {
                        for (OrderInfo order : orders) {
                            if (order.getOrderStatus().equals(tradeNo)) {
                                order.setOrderPayee("0");
                                order.setOrderNote("0");
                                order.setOrderAmount("4");
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_transaction;
    }

    @Override
    public void initViews() {
        // Views and the adapter have to exist before `loadOrders` runs, because its result handler
        // writes to both.
        setupViews();
        initDateRange();
        needsReload = false; hasMore = true; pageIndex = 1; payState = "";
        settleState = ""; orderState = ""; quickTime = "-1"; queryType = "0";
        loadOrders(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reloads only when message 0 has set the flag; otherwise becoming visible keeps the
            // current list.
            if (needsReload) {
                resetAndLoad();
            }
        }
    }

    /**
     * Puts every filter back to its default, rebuilds the three-month window, restarts at page 1
     * and loads the first page. Used by message 1 and by the visibility check.
     */
    private void resetAndLoad() {
        initDateRange();
        needsReload = false;
        queryType = "0";
        settleState = "";
        payState = "";
        orderState = "";
        quickTime = "-1";
        hasMore = true;
        pageIndex = 1;
        loadOrders(false);
    }

    private void setupViews() {
        iv_transaction_bottom.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        initAdapter();
        mRecyclerView.setAdapter(adapter);
        // `FilterController` is given the handler through a class-level setter, so messages 0, 1
        // and 65537 reach this instance.
        FilterController.setHandler(handler);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter_item:
                // Opens the filter screen; the filters it yields are applied by handler message 0.
                pushController(new FilterController());
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets `endDate` to today and `startDate` to the day after the same date three months earlier,
     * so the window covers three months including today.
     */
    private void initDateRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        endDate = CommUtils.formatDateOrNow(calendar.getTime());
        // `Calendar` is lenient by default, so in January the month index becomes -3 and rolls
        // back to October of the previous year.
        calendar.add(Calendar.MONTH, -3);
        // Moving forward one day keeps the date exactly three months back out of the window.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
        startDate = CommUtils.formatDateOnly(calendar.getTime());
    }

    private void initAdapter() {
        orders = new ArrayList<>();
        adapter = new TransactionAdapter(orders);
        adapter.openLoadAnimation();
        adapter.openLoadMore(PAGE_SIZE);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        // Acts only once scrolling stops. The back-to-top button is hidden when the first visible
        // row is position 0 and shown otherwise.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition == 0) {
                        // 已在顶部，隐藏回到顶部按钮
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
                // `isFastDoubleClick` drops repeated taps, so one tap pushes at most one detail screen.
                if (!CommUtils.isFastDoubleClick() && orders != null) {
                    OrderInfo order = orders.get(position);
                    merchantType = SPUtil.getStringValue("merchantType");
                    // The detail screen receives both the order id and the whole `OrderInfo`
                    // object.
                    Bundle bundle = new BundleBuilder(new Bundle())
                            .putString("orderId", order.getOrderStatus())
                            .putSerializable("tradeOrder", order)
                            .build();
                    if (SignUtils.isEmpty(merchantType) || merchantType.equals("0")) {
                        pushController(new OrderDetailController(bundle));
                    } else {
                        pushController(new OfflineOrderDetailController(bundle));
                    }
                }
            }

            // Handles taps on row icons. The notice icon sends a notice only when pay status is
            // "2" and shows a toast otherwise; the refund icon opens `RefundController` with the
            // id, bill status, pay status and amount, under the same "2" rule.
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    case R.id.ivnotice:
                        String orderNo = orders.get(position).getOrderStatus();
                        String payStatus = orders.get(position).getOrderAmount();
                        // An order without an id makes the notice icon do nothing, with no toast.
                        if (orderNo != null) {
                            if (payStatus.equals("2")) {
                                sendOrderNotice(orderNo);
                            } else {
                                showToast(R.string.trade_replacementNotice);
                            }
                        }
                        break;
                    case R.id.ivrefund:
                        if (orders.get(position).getOrderAmount().equals("2")) {
                            Bundle bundle = new BundleBuilder(new Bundle())
                                    .putString("billid", orders.get(position).getOrderStatus())
                                    .putString("billStatus", orders.get(position).getOrderPayer())
                                    .putString("paystatus", orders.get(position).getOrderAmount())
                                    .putString("amount", orders.get(position).getOrderTime())
                                    .build();
                            pushController(new RefundController(bundle));
                        } else {
                            showToast(R.string.trade_reundNotice);
                        }
                        break;
                    default:
                        break;
                }
            }

        });
    }

    @Override
    protected boolean isLazyLoad() {
        return super.isLazyLoad();
    }

    /**
     * Builds the request from stored credentials and the current filter fields. `loadMore` decides
     * whether the result is appended or replaces the list.
     */
    private void loadOrders(final boolean loadMore) {
        String strAuth = SPUtil.getStringValue("authCode");
        String strMer = SPUtil.getStringValue("merchantId");
        String strUsr = SPUtil.getStringValue("userId");
        Map<String, String> map = new HashMap<>();
        // `merchantId` and `authCode` are stored encrypted and decrypted with
        // `CommUtils.getNormalKey` before signing; `userId` is stored as is.
        map.put("merchantId", CryptoUtils.decrypt3DES(strMer, CommUtils.getNormalKey()));
        map.put("userId", strUsr);
        map.put("authCode", CryptoUtils.decrypt3DES(strAuth, CommUtils.getNormalKey()));
        // Fixed times are appended so both end days are fully included: start at 00:00:00 and end
        // at 23:59:59.
        map.put("startTime", startDate + " 00:00:00");
        map.put("endTime", endDate + " 23:59:59");
        map.put("paymentStatus", payState);
        map.put("settleStatus", settleState);
        map.put("orderStatus", orderState);
        map.put("startNumber", String.valueOf(pageIndex));
        map.put("pageNumber", String.valueOf(PAGE_SIZE));
        map.put("queryType", queryType);
        map.put("quickTime", quickTime);
        // The signature string covers the whole parameter map; the decrypted merchant id and the
        // user id are also passed as separate arguments.
        String sign = SignUtils.sign(map, 0);
        ServiceFactory.getOrderService().queryOrderList(sign, CryptoUtils.decrypt3DES(strMer, CommUtils.getNormalKey()), strUsr)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver<ResultCode>() {
                    @Override
                    public void onSuccess(ResultCode value) {
                        handleOrderResult((OrderListResult) value);
                    }

                    @Override
                    public boolean isNeedDialog() {
                        // No progress dialog appears, since refresh and paging show their own
                        // indicators.
                        return false;
                    }

                    public void handleOrderResult(OrderListResult result) {
                        // For a further page, a missing or empty result ends paging by setting
                        // `hasMore` false and calling `adapter.loadComplete`. A non-empty result is passed to
                        // `adapter.addData`.
                        if (loadMore) {
                            if (result.getOrders() == null || result.getOrders().size() <= 0) {
                                hasMore = false;
                                adapter.loadComplete();
                            } else {
                                adapter.addData(result.getOrders());
                            }
                        } else {
                            // For a first page, a non-empty result replaces the list and scrolls
                            // to the top. A null or empty result hides the list and shows the
                            // no-content text, leaving the old orders in `orders`.
                            if (result.getOrders() != null && result.getOrders().size() > 0) {
                                orders.clear();
                                orders = result.getOrders();
                                adapter.setNewData(orders);
                                mRecyclerView.scrollToPosition(0);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                iv_transaction_bottom.setVisibility(View.INVISIBLE);
                                tv_transaction_nocontent.setVisibility(View.GONE);
                            } else {
                                mSwipeRefreshLayout.setVisibility(View.INVISIBLE);
                                iv_transaction_bottom.setVisibility(View.INVISIBLE);
                                tv_transaction_nocontent.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Uses the same credential and signature scheme as `loadOrders`, with `orderId` added. A toast
     * appears only when responseStatus is "0"; other responses give no feedback here.
     */
    private void sendOrderNotice(String strbillid) {
        String strAuth = SPUtil.getStringValue("authCode");
        String strMer = SPUtil.getStringValue("merchantId");
        String strUsr = SPUtil.getStringValue("userId");
        Map<String, String> map = new HashMap<>();
        map.put("merchantId", CryptoUtils.decrypt3DES(strMer, CommUtils.getNormalKey()));
        map.put("userId", strUsr);
        map.put("authCode", CryptoUtils.decrypt3DES(strAuth, CommUtils.getNormalKey()));
        map.put("orderId", strbillid);
        String sign = SignUtils.sign(map, 0);
        ServiceFactory.getOrderService().sendOrderNotice(sign, CryptoUtils.decrypt3DES(strMer, CommUtils.getNormalKey()), strUsr)
                .compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver<ResultCode>() {
                    @Override
                    public void onSuccess(ResultCode value) {
                        if (value != null && value.getResponseStatus().equals("0")) {
                            // 通知成功
                            TransactionFragment.this.showToast(R.string.trade_noticeSuccess);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Waits REFRESH_DELAY_MS, then restarts at page 1 and requests the first page. The spinner
        // is stopped right after the request is issued, not when the response arrives.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                hasMore = true;
                adapter.openLoadMore(PAGE_SIZE);
                loadOrders(false);
                adapter.removeAllFooterView();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, REFRESH_DELAY_MS);
    }

    // 上拉加载下一页
    @Override
    public void onLoadMoreRequested() {
        // Posted to the RecyclerView's queue and skipped once `hasMore` is false. The page number
        // is incremented before the request, so the first load-more asks for page 2.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (hasMore) {
                    pageIndex++;
                    loadOrders(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Repeated taps are dropped. Scrolling to the top also hides the back-to-top button right
        // away, without waiting for the scroll listener.
        if (!CommUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.iv_transaction_bottom:
                    mRecyclerView.scrollToPosition(0);
                    iv_transaction_bottom.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
