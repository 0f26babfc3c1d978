/*
 * Shows the merchant's orders for a date range, with pull-to-refresh, paging and filters, and
 * opens detail, refund and notice actions for a row. loadTransactions builds a signed request from
 * stored credentials and the current filter fields. A first-page reply replaces the list and a
 * later-page reply appends to it. onRefresh, reload, resultCallback and onLoadMoreRequested only
 * reset the paging and filter fields and then call loadTransactions. RxBus events and the handler
 * either patch single rows or trigger a reload. initView must run before initData, because loading
 * and row updates use the adapter and list that setupRecyclerView creates; every push goes through
 * mainController, which onAttach fills.
 */
package com.welsalia.quicktransfer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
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
import com.welsalia.quicktransfer.controllers.FilterController;
import com.welsalia.quicktransfer.controllers.MainController;
import com.welsalia.quicktransfer.controllers.OfflineOrderDetailController;
import com.welsalia.quicktransfer.controllers.OrderDetailController;
import com.welsalia.quicktransfer.controllers.RefundController;
import com.welsalia.quicktransfer.model.OrderInfo;
import com.welsalia.quicktransfer.model.OrderListResult;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.FunctionEntry;
import com.welsalia.quicktransfer.util.ViewUtils;
import com.welsalia.quicktransfer.util.SignUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainTransactionController extends BaseController implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResultCallback,
		BaseQuickAdapter.RequestLoadMoreListener {
	@BindView(R.id.swipeLayout_transaction_List)
	SwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.rv_transaction_List)
	RecyclerView mRecyclerView;
	@BindView(R.id.iv_transaction_bottom)
	ImageView iv_transaction_bottom;
	@BindView(R.id.tv_transaction_nocontent)
	TextView tv_transaction_nocontent;

	private TransactionAdapter adapter;
	/**
	 * The click handlers read rows from this list by adapter position. After a first-page load it
	 * refers to the list object returned by the server.
	 */
	private List<OrderInfo> tradeOrders;
    private MainController mainController;
	/**
	 * Sent as the page size ("pageNumber") in every order query and handed to the adapter whenever
	 * paging restarts.
	 */
	private static final int PAGE_SIZE = 20;
	private boolean hasMore;
	private String merchantType;
	private String startDate;
	private String endDate;
	private String payState;
	private String settleState;
	private String orderState;
	/**
	 * "-1" is the default that reload restores; a filter result may replace it.
	 */
	private String quickTime = "-1";
	/**
	 * One-based page index sent as "startNumber". onLoadMoreRequested increments it before
	 * requesting the next page; refresh, reload and a filter result set it back to 1.
	 */
	private int startNumber = 1;
	private String queryType = "0";
	/**
	 * Set by resultCallback and cleared by reload. It decides whether handler message 111 resets
	 * the filters.
	 */
	private boolean filterApplied;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Every row whose getOrderStatus() equals the message's string gets the same fixed
			// values for payee, note and amount, then the whole list redraws. Unlike the RxBus
			// refund handler, this loop does not stop at the first match.
			case 65537:
				String orderid = (String) msg.obj;
				if (tradeOrders!=null){
					for (OrderInfo tradeOrder : tradeOrders) {
						if (tradeOrder.getOrderStatus().equals(orderid)) {
							tradeOrder.setOrderPayee("0");
							tradeOrder.setOrderNote("0");
							tradeOrder.setOrderAmount("4");
						}
					}
					adapter.notifyDataSetChanged();
				}
				break;
			// Resets the filters to their defaults and reloads only when a filter result is
			// active; otherwise the current list is left as it is.
			case 111:
				if (filterApplied) {
					reload();
				}
				break;
			default:
				break;
			}
		}

	};


	public Handler getHandler() {
		return handler;
	}

	@Override
    protected int getLayoutId() {
        return R.layout.fragment_transaction;
    }

    @Override
	protected void initView(@NonNull View view) {
        // RETAIN_DETACH keeps this view alive while pushed screens cover it, so the loaded rows
        // and the scroll position survive the round trip.
        setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
		iv_transaction_bottom.setOnClickListener(this);

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
		setupRecyclerView();
		mRecyclerView.setAdapter(adapter);

	}

	@Override
	protected void initData() {
		updateDateRange();
		filterApplied = false;
        hasMore = true;
        startNumber = 1;
		loadTransactions(false);
        // Registers only after the first load has started, so RxBus events arrive once the list
        // exists. onDestroy unregisters.
        RxBus.get().register(this);
	}

	@Subscribe
	public void doSubscribeRefundAndCollection(FunctionEntry entry) {
		// Only "Refund" events are handled. The first row whose getOrderStatus() equals the event
		// target gets fixed payee, note and amount values, and the list redraws.
		if (entry.getLabel().equals("Refund")) {
			String orderid = entry.getTarget();
			if (tradeOrders!=null){
				for (OrderInfo tradeOrder : tradeOrders) {
					if (tradeOrder.getOrderStatus().equals(orderid)) {
						tradeOrder.setOrderPayee("0");
						tradeOrder.setOrderNote("0");
						tradeOrder.setOrderAmount("4");
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Subscribe
	public void doCollection(String refundid) {
		// The "Collection" string event reloads from scratch, which also drops any active filter.
		if (refundid.equals("Collection")) {
			reload();
		}
	}

	/**
	 * Restores the default query: the last three months up to today, empty pay, settle and order
	 * states, quickTime "-1", queryType "0", and page 1. It then loads a fresh first page.
	 */
	private void reload() {
		updateDateRange();
		filterApplied = false;
        queryType = "0";
        payState = "";
        settleState = "";
        orderState = "";
        quickTime = "-1";
        hasMore = true;
		startNumber = 1;
		loadTransactions(false);
	}

	/**
	 * Creates the row list and the adapter that share it, then attaches the scroll and touch
	 * listeners. The click code indexes tradeOrders by position, so it relies on this list
	 * matching what the adapter shows.
	 */
	private void setupRecyclerView() {
		tradeOrders = new ArrayList<>();
		adapter = new TransactionAdapter(tradeOrders);
		adapter.openLoadAnimation();
		adapter.openLoadMore(PAGE_SIZE);
		mRecyclerView.setAdapter(adapter);
		adapter.setOnLoadMoreListener(this);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				// The back-to-top button is updated only when scrolling stops: it is hidden when the
				// first row is visible and shown otherwise.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					LinearLayoutManager lm = (LinearLayoutManager) recyclerView
							.getLayoutManager();
					int firstVisibleItemPosition = lm
							.findFirstVisibleItemPosition();
					if (firstVisibleItemPosition == 0) {
						iv_transaction_bottom
								.setVisibility(View.INVISIBLE);
					} else {
						iv_transaction_bottom
								.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		mRecyclerView.addOnItemTouchListener(
				new OnItemClickListener() {
                    @Override
					public void onSimpleItemClick(
                            BaseQuickAdapter adapter, View view, int position) {
						// The fast-click guard stops a double tap from pushing two detail screens.
						if(!CommUtils.isFastDoubleClick())
						{
						if (tradeOrders!=null){
							OrderInfo orderInfo = tradeOrders.get(position);
							merchantType = SPUtil
									.getStringValue("merchantType");
							Bundle bundle = new BundleBuilder(
									new Bundle())
									.putString("orderId",
											orderInfo.getOrderStatus())
									.putSerializable("tradeOrder",
											orderInfo).build();
							// An empty or "0" stored merchantType opens the online detail screen;
							// any other value opens the offline one. Both get the row's
							// getOrderStatus() as "orderId" and the whole OrderInfo as
							// "tradeOrder".
							if (SignUtils.isEmpty(merchantType)
									|| merchantType.equals("0")) {
								mainController.pushController(new OrderDetailController(
										bundle));
							} else {
								mainController.pushController(new OfflineOrderDetailController(
										bundle));
							}

						}}
					}

					@Override
					public void onItemChildClick(
                            BaseQuickAdapter adapter, View view, int position) {
						super.onItemChildClick(adapter, view, position);
						switch (view.getId())
						{
							case R.id.ivrefund:
								// A refund screen opens only when the row's getOrderAmount() is
								// "2"; any other value shows a toast. The bundle takes billid from
								// getOrderStatus, billStatus from getOrderPayer, paystatus from
								// getOrderAmount and amount from getOrderTime.
								if (tradeOrders.get(position).getOrderAmount()
										.equals("2")) {
									Bundle bundle = new BundleBuilder(
											new Bundle())
											.putString(
													"billid",
													tradeOrders.get(position)
															.getOrderStatus())
											.putString(
													"billStatus",
													tradeOrders.get(position)
															.getOrderPayer())
											.putString(
													"paystatus",
													tradeOrders.get(position)
															.getOrderAmount())
											.putString(
													"amount",
													tradeOrders.get(position)
															.getOrderTime())
											.build();

                                    mainController.pushController(new RefundController(
											bundle));
								} else {
									showToast(R.string.trade_reundNotice);
								}
								break;
							case R.id.ivnotice:

								String billid = tradeOrders.get(position).getOrderStatus();
								String paystatus = tradeOrders.get(position).getOrderAmount();
								// A row with a null id is ignored. Otherwise the notice request
								// goes out only when getOrderAmount() is "2", and every other
								// value shows a toast.
								if (billid!=null)
								{
									if (paystatus.equals("2")) {
										sendTradeNotice(billid);
									} else {
										showToast(R.string.trade_replacementNotice);
									}
								}
								break;
							default:
								break;
						}
					}
				});
	}




	/**
	 * endDate is today. startDate is three months back plus one day. For example, on the 15th of a
	 * month the range starts on the 16th three months earlier.
	 */
	private void updateDateRange() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());

		endDate = CommUtils.formatDateOrNow(calendar.getTime());
		// Calendar is lenient by default, so a negative month such as January minus 3 rolls back
		// into October of the previous year. Adding 1 to DAY_OF_YEAR likewise rolls over month and
		// year ends.
		calendar.add(Calendar.MONTH, -3);
		calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
		startDate = CommUtils.formatDateOnly(calendar.getTime());
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.filter_item:
            setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
            // Passes this controller to the filter screen, whose chosen values come back through
            // resultCallback.
            mainController.pushController(new FilterController(this));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if(!CommUtils.isFastDoubleClick())
		{
			switch (v.getId()) {
			case R.id.iv_transaction_bottom:
				// Jumps straight to the first row and hides the button at once, without waiting
				// for the scroll listener's idle check.
				mRecyclerView.scrollToPosition(0);
				iv_transaction_bottom.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
        // Keeps the current filters and only restarts paging at page 1 before loading.
        startNumber = 1;
        hasMore = true;
		adapter.openLoadMore(PAGE_SIZE);
		loadTransactions(false);
		adapter.removeAllFooterView();
	}

	@Override
	public void onLoadMoreRequested() {
		// Posting defers the page request to a later pass of the UI thread. Once a load-more reply
		// comes back empty, hasMore is false and further requests are skipped until paging
		// restarts.
		mRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				if (hasMore) {
					startNumber++;
					loadTransactions(true);
				}
			}
		});
	}

	/**
	 * Copies only the six known keys. Keys missing from the map keep their current values and
	 * unknown keys are ignored. queryType returns to "0", and filterApplied makes handler message
	 * 111 able to reset these values later.
	 */
	@Override
	public void resultCallback(Map map) {
		filterApplied = true;
		queryType = "0";
		Iterator iterator = map.keySet().iterator();
		String key;
		while (iterator.hasNext()) {
			key = (String) iterator.next();
			if (key.equals("startDate")) {
				startDate = (String) map.get(key);
			} else if (key.equals("endDate")) {
				endDate = (String) map.get(key);
			} else if (key.equals("payState")) {
				payState = (String) map.get(key);
			} else if (key.equals("settleState")) {
				settleState = (String) map.get(key);
			} else if (key.equals("orderState")) {
				orderState = (String) map.get(key);
			} else if (key.equals("quickTime")) {
				quickTime = (String) map.get(key);
			}
		}

		// Waits 100 ms on the main looper, then restarts paging at page 1 with the new filter
		// values and stops the refresh spinner.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startNumber = 1;
				hasMore = true;
				adapter.openLoadMore(PAGE_SIZE);
				loadTransactions(false);
				adapter.removeAllFooterView();
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}, 100);
	}

	/**
	 * Pass isLoadMore=false for page 1, which replaces the rows, and true for later pages, which
	 * append. merchantId and authCode are stored 3DES-encrypted and are decrypted with the shared
	 * key for each call. userId is stored and sent as it is.
	 */
	private void loadTransactions(final boolean isLoadMore) {
		String authCode = SPUtil.getStringValue("authCode");
		String merId = SPUtil.getStringValue("merchantId");
		String userId = SPUtil.getStringValue("userId");

		Map<String, String> params = new HashMap();
		params.put("merchantId",
				CryptoUtils.decrypt3DES(merId, CommUtils.getNormalKey()));
		params.put("userId", userId);
		params.put("authCode",
				CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
		// Dates are day strings, so the query covers whole days from midnight on startDate to the
		// last second of endDate.
		params.put("startTime", startDate + " 00:00:00");
		params.put("endTime", endDate + " 23:59:59");
		params.put("paymentStatus", payState);
		params.put("settleStatus", settleState);
		params.put("orderStatus", orderState);
		params.put("startNumber", String.valueOf(startNumber));
		params.put("pageNumber", String.valueOf(PAGE_SIZE));
		params.put("queryType", queryType);
		params.put("quickTime", quickTime);

		// All query fields go into the signed request string. The decrypted merchantId and the
		// userId are also passed next to it.
		String sign = SignUtils.sign(params,0);

		// The reply is bound to this screen (RxObserver.applySchedulers binds to the current one)
		if (!(BaseApp.getInstance().getRxController() instanceof MainTransactionController)) {
			BaseApp.getInstance().setRxController(this);
		}
		ServiceFactory
				.getOrderService()
				.queryOrderList(sign,
						CryptoUtils.decrypt3DES(merId, CommUtils.getNormalKey()),
						userId)
				.compose(RxObserver.applySchedulers())
				.subscribe(new RxObserver<OrderListResult>() {
					@Override
					public boolean isNeedDialog() {
						return false;
					}

					@Override
					public void onSuccess(OrderListResult result) {
						// The view may already be unbound when the reply arrives, so the spinner
						// is stopped only if it still exists and is spinning.
						if (mSwipeRefreshLayout != null
								&& mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
						if (isLoadMore) {
							// A missing or empty later page marks the end: hasMore turns false and
							// stops further page requests.
							if (result.getOrders() == null || result.getOrders().size() <= 0) {
								hasMore = false;
								adapter.loadComplete();
							} else {
								adapter.addData(result.getOrders());
							}
						} else {
							// A null or empty first page hides the list and shows the no-content
							// text instead of leaving stale rows on screen.
							if (result.getOrders() != null
									&& result.getOrders().size() > 0) {
								tradeOrders.clear();
								tradeOrders = result.getOrders();
								adapter.setNewData(tradeOrders);
								mRecyclerView.scrollToPosition(0);
								mSwipeRefreshLayout
										.setVisibility(View.VISIBLE);
								iv_transaction_bottom
										.setVisibility(View.INVISIBLE);
								tv_transaction_nocontent
										.setVisibility(View.GONE);
							} else {
								mSwipeRefreshLayout
										.setVisibility(View.INVISIBLE);
								iv_transaction_bottom
										.setVisibility(View.INVISIBLE);
								tv_transaction_nocontent
										.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						// A failed later page is asked for again by the next load-more.
						if (isLoadMore) startNumber--;
						super.onError(e);
					}

					@Override
					protected void onError(OrderListResult result,
							String message) {
						if (isLoadMore) startNumber--;
						// The spinner is stopped before the base class handles the error message.
						if (mSwipeRefreshLayout != null
								&& mSwipeRefreshLayout.isRefreshing()) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
						super.onError(result, message);
					}
				});
	}

	/**
	 * Sends the same credential fields as the order query, plus the orderId, in a signed request.
	 */
	private void sendTradeNotice(String orderid) {
		String authCode = SPUtil.getStringValue("authCode");
		String merId = SPUtil.getStringValue("merchantId");
		String userId = SPUtil.getStringValue("userId");
		Map<String, String> params = new HashMap();
		params.put("merchantId",
				CryptoUtils.decrypt3DES(merId, CommUtils.getNormalKey()));
		params.put("userId", userId);
		params.put("authCode",
				CryptoUtils.decrypt3DES(authCode, CommUtils.getNormalKey()));
		params.put("orderId", orderid);

		String sign = SignUtils.sign(params,0);

		ServiceFactory
				.getOrderService()
				.sendOrderNotice(sign,
						CryptoUtils.decrypt3DES(merId, CommUtils.getNormalKey()),
						userId)
				.compose(RxObserver.applySchedulers())
				.subscribe(new RxObserver<ResultCode>() {
					@Override
					public void onSuccess(ResultCode result) {
						// Only a responseStatus of "0" produces the success toast. Any other
						// status gets no reaction here.
						if (result != null) {
							if (result.getResponseStatus().equals("0")) {
								showToast(R.string.trade_noticeSuccess);
							}
						}
					}
				});
	}

    @Override
    protected void onAttach(@NonNull View view) {
        ViewUtils.setupToolbar(toolbar);
        // mainController is set again on every attach, and every push from this screen goes
        // through it.
        mainController = (MainController)getParentController();
        super.onAttach(view);
    }


	@Override
	protected void onDestroy() {
        super.onDestroy();
		// Unregisters from RxBus so refund and collection events no longer reach a destroyed
		// controller.
		RxBus.get().unregister(this);
	}

}
