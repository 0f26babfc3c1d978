/*
 * Shows a paged, pull-to-refresh list of merchant orders for the query mode given by selectType,
 * and sends row taps to detail, notice and refund screens. initData sets the date range and query
 * flags, runs the first query and registers with RxBus. onRefresh, onLoadMoreRequested and
 * resultCallback then rerun the same query, each first resetting or advancing pageIndex.
 * queryOrders and queryDisputeOrders both read stored credentials, build one JSON request from the
 * shared filter fields, and on success either replace the list or add a page. The orders field is
 * read by position in the click handlers and patched in place by the Refund subscriber.
 */
package com.welsalia.quicktransfer.controllers;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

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
import com.welsalia.quicktransfer.util.ViewUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConditionOrderController extends BaseController implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
    , ResultCallback, BaseQuickAdapter.RequestLoadMoreListener{

    @BindView(R.id.swipeLayout_transaction_List)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_transaction_List)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_transaction_bottom)
    ImageView iv_transaction_bottom;
    @BindView(R.id.tv_transaction_nocontent)
    TextView tv_transaction_nocontent;

    /**
     * Rows asked for per page. It is sent as pageNumber and is also passed to the adapter on setup
     * and on every reset.
     */
    private final static int pageSize = 20;

    private TransactionAdapter adapter;
    private List<OrderInfo> orders;
    /**
     * One-based page counter, sent as startNumber. Refresh and filter changes reset it to 1, and
     * only onLoadMoreRequested raises it, and only while hasMore is true.
     */
    private int pageIndex = 1;
    /**
     * Cleared when a load-more page comes back empty. Page requests then stop until the next
     * refresh or filter change sets it back to true.
     */
    private boolean hasMore;
    /**
     * Date-only strings. The queries append 00:00:00 and 23:59:59, so both end days are fully
     * covered.
     */
    private String startDate;
    private String endDate;
    /**
     * Filter values copied in by resultCallback. They stay null until a filter supplies them and
     * are sent unchanged in every query.
     */
    private String payState;
    private String settleState;
    private String orderState;
    /**
     * Defaults that initData overwrites according to selectType. resultCallback also forces
     * queryType back to "0".
     */
    private String quickTime = "-1";
    private String queryType = "0";
    /**
     * Read again from SPUtil on every row tap to choose the detail screen.
     */
    private String merchantType;
    /**
     * Query mode taken from the constructor Bundle. "4" uses the dispute list and the filter menu,
     * "1" and "2" set preset query values, and anything else, including null, keeps the defaults.
     */
    private String selectType;

    /**
     * Leaves selectType null, so every selectType check falls through to its default branch.
     */
    public ConditionOrderController(){

    }

    public ConditionOrderController(Bundle args) {
        super(args);
        selectType = args.getString("selectType");
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // The toolbar is rebuilt on every attach. Clearing the menu first stops the filter item
        // from being inflated again when the controller reattaches.
        toolbar.setVisibility(View.VISIBLE);
        toolbar.getMenu().clear();
        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
        if("4".equals(selectType)){
            toolbar.setTitle(R.string.index_dispute);
            toolbar.inflateMenu(R.menu.filter);
            final MenuItem filterItem = toolbar.getMenu().findItem(R.id.filter_item);
            // A menu item with an action view does not deliver normal menu clicks, so the action
            // view's click is passed to onOptionsItemSelected by hand.
            filterItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(filterItem);
                }
            });
        }else if("1".equals(selectType)){
            toolbar.setTitle(R.string.order_detail_today);
        }else{
            toolbar.setTitle(R.string.order_detail_mondy);
        }

        // Only phone-sized screens get the toolbar offset adjustment; tablets keep the toolbar as
        // laid out.
        if (!CommUtils.isTabletScreen(mainActivity)) {
            ViewUtils.setupToolbarOffset(toolbar, -48.0f);}
    }



    /**
     * This controller implements ResultCallback and is passed to FilterController along with
     * orderType "4". The view is retained on detach so the loaded list survives the push.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter_item:
                setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                Bundle bundle = new BundleBuilder(new Bundle()).putString("orderType", "4").build();
                pushController(new FilterController(this,bundle));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView(@NonNull View view) {
        // Starts in the list state: the list is visible, the back-to-top button is hidden and the
        // empty-state text is gone.
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        iv_transaction_bottom.setVisibility(View.INVISIBLE);
        tv_transaction_nocontent.setVisibility(View.GONE);
        iv_transaction_bottom.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        setupAdapter();
        mRecyclerView.setAdapter(adapter);

    }
    private void setupAdapter() {
        // orders is the same list object the adapter is built with until a full reload swaps in
        // the server's list.
        orders = new ArrayList<>();
        adapter = new TransactionAdapter(orders);
        adapter.openLoadAnimation();
        adapter.openLoadMore(pageSize);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 动态显示回顶部按钮
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Runs only once scrolling has settled. The button shows whenever the first
                    // visible row is not row 0.
                    LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int pos = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (pos == 0)
                        iv_transaction_bottom.setVisibility(View.INVISIBLE);
                    else
                        iv_transaction_bottom.setVisibility(View.VISIBLE);
                }
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores quick repeated taps and taps made before any list exists.
                if(CommUtils.isFastDoubleClick() || orders == null)
                    return;
                OrderInfo order = orders.get(position);
                // A non-empty merchantType other than "0" opens the offline detail screen; an
                // empty value or "0" opens the regular one. Both screens get the whole order as
                // tradeOrder and its getOrderStatus value as orderId.
                merchantType = SPUtil.getStringValue("merchantType");
                Bundle bundle = new BundleBuilder(new Bundle()).putString("orderId", order.getOrderStatus())
                        .putSerializable("tradeOrder", order).build();
                if(!SignUtils.isEmpty(merchantType) && !merchantType.equals("0")){
                    pushController(new OfflineOrderDetailController(bundle));
                }else{
                    pushController(new OrderDetailController(bundle));
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // Branches on which child view inside the row was tapped; any other id does
                // nothing.
                switch (view.getId()){
                    case R.id.ivnotice://通知
                        // The notice is sent only when getOrderAmount is "2"; any other value
                        // shows a toast. When getOrderStatus is null, neither happens.
                        String orderId = orders.get(position).getOrderStatus();
                        String payStatus = orders.get(position).getOrderAmount();
                        if(orderId!=null)
                            if(payStatus.equals("2")){
                                sendNotice(orderId);
                            } else {
                                showToast(R.string.trade_replacementNotice);
                            }
                        break;
                    case R.id.ivrefund://退款
                        // The refund screen opens only when getOrderAmount is "2". Its bundle is
                        // filled from four getters of the tapped order.
                        if(orders.get(position).getOrderAmount().equals("2")){
                            setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                            Bundle refundArgs = new BundleBuilder(new Bundle()).putString("billid", orders.get(position).getOrderStatus())
                                    .putString("billStatus", orders.get(position).getOrderPayer())
                                    .putString("paystatus", orders.get(position).getOrderAmount())
                                    .putString("amount", orders.get(position).getOrderTime()).build();
                            pushController(new RefundController(refundArgs));
                        } else {
                            showToast(R.string.trade_reundNotice);
                        }
                        break;
                }
            }
        });
    }
    @Override
    protected void initData(){
        // Resets hasMore and sets a default date range, then maps selectType to queryType and
        // quickTime and runs a full, not load-more, query. For example, selectType "2" sets
        // queryType "2" and quickTime "6" before calling queryOrders(false). The RxBus
        // registration made here is undone in onDestroy.
        hasMore = true;
        initDateRange();

        if("1".equals(selectType)){
            queryType = "1";
            quickTime = "0";
            queryOrders(false);
        }else if("2".equals(selectType)){
            queryType = "2";
            quickTime = "6";
            queryOrders(false);
        }else if("4".equals(selectType)){
            // Dispute mode sends an empty queryType and keeps quickTime at its field default of
            // "-1".
            queryType = "";
            queryDisputeOrders(false);
        }else {
            queryType = "0";
            quickTime = "-1";
            queryOrders(false);
        }
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transaction;
    }
    // 退款后更新对应订单的状态
    @Subscribe
    public void doSubscribeRefund(FunctionEntry entry) {
        // Only events labelled "Refund" are handled. The target is matched against each row's
        // getOrderStatus, and the first match gets three fields overwritten. The whole list is
        // redrawn even when nothing matched.
        if(entry.getLabel().equals("Refund")){
            String orderId = entry.getTarget();
            if(orders != null){
                for (OrderInfo info : orders){
                    if(info.getOrderStatus().equals(orderId)){
                        info.setOrderPayee("0");
                        info.setOrderNote("0");
                        info.setOrderAmount("4");
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * The end date is today. The start date is the same day three months back, plus one day. For
     * example, day 10 of month index 4 becomes day 10 of index 1, then day 11. A lenient Calendar
     * turns a negative month into a month of the previous year, so index 1 minus 3 becomes
     * November of the year before.
     */
    private void initDateRange() {
        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);
        endDate = CommUtils.formatDateOrNow(calendar.getTime());
        calendar.add(Calendar.MONTH, -3);
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(calendar.DAY_OF_YEAR) + 1);
        startDate = CommUtils.formatDateOnly(calendar.getTime());
    }
    private void sendNotice(final String orderId) {
        // merchantId and authCode are stored encrypted and are decrypted with decrypt3DES and
        // CommUtils.getNormalKey() before use. userId is sent as stored, and the decrypted
        // merchantId and userId are also passed as separate call arguments.
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchantId", CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()));//商户号
        params.put("userId",userId);
        params.put("authCode", CryptoUtils.decrypt3DES(authCode,CommUtils.getNormalKey()));//凭证
        params.put("orderId", orderId);//订单号
        //请求服务端，发送订单通知
        String sign = SignUtils.sign(params, 0);
        ServiceFactory.getOrderService().sendOrderNotice(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId).compose(RxObserver.applySchedulers())
                .subscribe(new RxObserver<ResultCode>() {
                    @Override
                    public void onSuccess(ResultCode result) {
                        // Only a response with status "0" shows a toast; any other status is
                        // silent here.
                        if(result != null && result.getResponseStatus().equals("0")){
                            showToast(R.string.trade_noticeSuccess);
                        }
                    }
                });
    }

    /**
     * Does a full reload when loadMore is false and fetches the next page when it is true. Both
     * use the current filter fields and pageIndex, so callers must set pageIndex before calling.
     */
    private void queryOrders(final boolean loadMore){

        // Makes this controller BaseApp's Rx controller unless a ConditionOrderController is
        // already set there.
        if(!(BaseApp.getInstance().getRxController() instanceof ConditionOrderController)){
            BaseApp.getInstance().setRxController(this);
        }

        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchantId", CryptoUtils.decrypt3DES(merchantId,CommUtils.getNormalKey()));
        params.put("userId", userId);
        params.put("authCode",CryptoUtils.decrypt3DES(authCode,CommUtils.getNormalKey()));
        params.put("startTime", startDate+" 00:00:00");
        params.put("endTime", endDate+" 23:59:59");
        params.put("paymentStatus", payState);
        params.put("settleStatus", settleState);
        params.put("orderStatus", orderState);
        params.put("startNumber", String.valueOf(pageIndex));
        params.put("pageNumber", String.valueOf(pageSize));
        params.put("queryType", queryType);
        params.put("quickTime", quickTime);
        String sign = SignUtils.sign(params, 0);

        ServiceFactory.getOrderService().queryOrderList(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey()), userId).compose(RxObserver.applySchedulers()).subscribe(new RxObserver() {
            @Override
            public void onSuccess(ResultCode result) {
                handleResult((OrderListResult)result);
            }

            public void handleResult(OrderListResult listResult){
                // The spinner is stopped first, for both pull-to-refresh and load-more replies.
                if (null != mSwipeRefreshLayout && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // In load-more mode, a missing or empty page ends paging by clearing hasMore; otherwise the
                // new rows are handed to the adapter.
                if(loadMore){
                    if(listResult.getOrders() == null || listResult.getOrders().size() <= 0){
                        hasMore = false;
                        adapter.loadComplete();
                    }else {
                        adapter.addData(listResult.getOrders());
                    }
                }else {
                    // A full reload that returns rows clears the old list, points orders at the
                    // server's list, scrolls to the top and restores the list state. A null or
                    // empty reply shows the no-content text instead.
                    if (listResult.getOrders() != null && listResult.getOrders().size() > 0) {
                        orders.clear();
                        orders = listResult.getOrders();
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
     * Sends the same request fields as queryOrders to the dispute list endpoint and handles
     * results the same way. It skips the BaseApp registration and adds its own error handling.
     */
    private void queryDisputeOrders(final boolean loadMore){
        String authCode = SPUtil.getStringValue("authCode");
        String merchantId = SPUtil.getStringValue("merchantId");
        String userId = SPUtil.getStringValue("userId");
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchantId", CryptoUtils.decrypt3DES(merchantId,CommUtils.getNormalKey()));
        params.put("userId", userId);
        params.put("authCode",CryptoUtils.decrypt3DES(authCode,CommUtils.getNormalKey()));
        params.put("startTime", startDate+" 00:00:00");
        params.put("endTime", endDate+" 23:59:59");
        params.put("paymentStatus", payState);
        params.put("settleStatus", settleState);
        params.put("orderStatus", orderState);
        params.put("startNumber", String.valueOf(pageIndex));
        params.put("pageNumber", String.valueOf(pageSize));
        params.put("queryType", queryType);
        params.put("quickTime", quickTime);
        String sign = SignUtils.sign(params, 0);
        ServiceFactory.getOrderService().queryDisputeOrderList(sign, CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey())
                , userId).compose(RxObserver.applySchedulers()).subscribe(new RxObserver() {
            @Override
            protected void onError(ResultCode resultError, String info) {
                // The error ResultCode is cast to OrderListResult. handleError stops the spinner
                // and then hands over to RxObserver's own onError.
                handleError((OrderListResult)resultError, info);

            }

            @Override
            public void onSuccess(ResultCode result) {
                handleResult((OrderListResult)result);
            }
            public void handleResult(OrderListResult listResult){
                if (null != mSwipeRefreshLayout && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if(loadMore){
                    if(listResult.getOrders() == null || listResult.getOrders().size() <= 0){
                        hasMore = false;
                        adapter.loadComplete();
                    }else {
                        adapter.addData(listResult.getOrders());
                    }
                }else {
                    if (listResult.getOrders() != null && listResult.getOrders().size() > 0) {
                        orders.clear();
                        orders = listResult.getOrders();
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
            protected void handleError(OrderListResult result, String errorMsg) {
                if (null != mSwipeRefreshLayout && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                super.onError(result, errorMsg);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Back-to-top jumps to row 0 and hides the button right away.
        switch (v.getId()){
            case R.id.iv_transaction_bottom:
                mRecyclerView.scrollToPosition(0);
                iv_transaction_bottom.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again from page 1, turns paging back on and reloads through the
        // query that matches selectType.
        pageIndex = 1;
        hasMore = true;
        adapter.openLoadMore(pageSize);
        if("4".equals(selectType)){
            queryDisputeOrders(false);
        }else {
            queryOrders(false);
        }
        adapter.removeAllFooterView();
    }
    @Override
    public void onLoadMoreRequested() {

        // Posting runs the request after the current callback returns. With pageIndex at 1, the
        // first load-more sends startNumber 2.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if(hasMore){
                    pageIndex++;
                    if("4".equals(selectType)){
                        queryDisputeOrders(true);
                    }else {
                        queryOrders(true);
                    }
                }
            }
        });
    }
    @Override
    public void resultCallback(Map map) {//更新筛选条件
        // queryType is forced to "0" first, so a controller opened with selectType "1" or "2"
        // loses its preset after filtering. Only the six known keys are copied; keys missing from
        // the map keep their earlier values, and other keys are ignored.
        queryType = "0";
        Set keys = map.keySet();
        for(Iterator it = keys.iterator(); it.hasNext();){
            String key = (String) it.next();
            if(key.equals("startDate")){
                startDate = (String) map.get("startDate");
            }else if(key.equals("endDate")){
                endDate = (String) map.get("endDate");
            }else if(key.equals("payState")){
                payState = (String) map.get("payState");
            }else if(key.equals("settleState")){
                settleState = (String) map.get("settleState");
            }else if(key.equals("orderState")){
                orderState = (String) map.get("orderState");
            }else if(key.equals("quickTime")){
                quickTime = (String) map.get("quickTime");
            }
        }
        // 延迟100毫秒后按新条件重新加载
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets paging the same way onRefresh does. The adapter calls are skipped if no
                // adapter exists yet, but the query still runs.
                pageIndex = 1;
                hasMore = true;
                if(adapter != null){
                    adapter.openLoadMore(pageSize);
                    adapter.removeAllFooterView();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if("4".equals(selectType)){
                    queryDisputeOrders(false);
                }else {
                    queryOrders(false);
                }
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the Refund subscriber from receiving events after the controller is
        // destroyed.
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
