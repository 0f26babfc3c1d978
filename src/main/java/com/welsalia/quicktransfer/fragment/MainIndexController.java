/*
 * Runs the home dashboard screen: it binds the summary, chart, search and shortcut views, and
 * fills them from three signed requests that refreshAll fires together. refreshAll runs when the
 * controller enters, when RxBus posts the string "Collection", or when a REFRESH_WHAT message
 * reaches messageHandler. A merchant type that is empty or "0" gets an image banner in the
 * ViewPager, which a 4-second timer pages through; any other type gets the QR-code receive entry
 * instead. Click targets share one listener that pushes child controllers through the parent
 * MainController taken in onAttach. The summary, bannerItems and pageIndex fields carry state
 * between the response handlers and the timer.
 */
package com.welsalia.quicktransfer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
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

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.bluelinelabs.conductor.demo.controllers.base.ZoomOutPageTransformer;
import com.bluelinelabs.conductor.demo.util.BundleBuilder;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.bumptech.glide.Glide;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.ViewPagerAdater;
import com.welsalia.quicktransfer.base.AuthParams;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.base.BaseWebController;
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
import com.welsalia.quicktransfer.view.ClearEditText;
import com.welsalia.quicktransfer.view.ChartPopupWindow;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */
public class MainIndexController extends BaseController{
	/**
	 * Filled by renderChart and animated by startChart in loadChart's success handler.
	 */
	@BindView(R.id.paymentLine)
	AreaChartView paymentLine;

	@BindView(R.id.ll_index_cartogram)
	LinearLayout ll_index_cartogram;

	@BindView(R.id.lly_index_balance)
	LinearLayout llyBalance;

	@BindView(R.id.lly_index_erwm)
	LinearLayout llyErwm;

	@BindView(R.id.lly_index_currday)
	LinearLayout llyCurrday;

	@BindView(R.id.lly_index_rade)
	LinearLayout llyRade;

	@BindView(R.id.tv_index_currday_amount)
	TextView tvCurrDayAmount;

	@BindView(R.id.tv_index_currday_count)
	TextView tvCurrDayCount;

	/**
	 * Shows the value returned by queryBalance, prefixed with a yen sign.
	 */
	@BindView(R.id.tv_index_nosettled_amount)
	TextView nosettledAmount;

	@BindView(R.id.iv_index_user_ic)
	ImageView ivUserIc;
	@BindView(R.id.tv_index_user_name)
	TextView tvUserName;
	@BindView(R.id.tv_index_user_role)
	TextView tvUserRole;

	@BindView(R.id.edt_index_search)
	ClearEditText edtSearch;
	@BindView(R.id.btn_index_search)
	ImageView btnSearch;

	/**
	 * ivWarn and ivWarnRed are alternates; updateSummaryViews makes exactly one of them visible.
	 */
	@BindView(R.id.iv_warn)
	ImageView ivWarn;
	@BindView(R.id.iv_warn_red)
	ImageView ivWarnRed;

	// 到账通知条数
	TextView msgCountView;
	// 当月笔数
	TextView currMonthCountView;
	// 当月金额
	TextView currMonthAmountView;

	// 横向滚动图片的步长
	int pageIndex;
	// 轮询定时器
	private Subscription timerSubscription;
	/**
	 * Holds the subscription that builds the banner pages; onDetach unsubscribes it together with
	 * the timer.
	 */
	private Subscription bannerSubscription;

	/**
	 * Read from SPUtil in initData: "1", "2" and "3" pick a role text and icon, and any other
	 * value falls to the admin role.
	 */
	private String position;
	/**
	 * Looked up only on tablet screens, so on phones this and currMonthLayout stay null.
	 */
	private LinearLayout userIcLayout;
	private LinearLayout currMonthLayout;
	// 商户类型 0小微1pc
	String merchantType;
	private String spareLabel;
	String merchantId;
	String userId;

	@BindView(R.id.viewPager)
	ViewPager viewPager;
	/**
	 * Allocated only for merchant type empty or "0"; updateSummaryViews reads it only under the
	 * same test.
	 */
	private ArrayList<View> bannerViews;
	/**
	 * Null until the first summary arrives; the banner timer returns early while it is null.
	 */
	private List<OrderDetail.OrderEntry> bannerItems;

	// 横幅点击弹窗
	private ChartPopupWindow chartPopup;
	private String spareText;

	// 请求成功，来进行刷新
	public static final int REFRESH_WHAT = 0x457;
	/**
	 * Last response from getWorkSpace; handleSummary assigns it before calling updateSummaryViews,
	 * which reads it.
	 */
	private OrderDetail summary;
	/**
	 * Assigned in onAttach from the parent controller; navigation in clickListener and openWebPage
	 * goes through it, so it relies on onAttach having run.
	 */
	private MainController mainController;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_index;
	}

	@Override
	protected void initView(@NonNull View view) {
		// Keeps the view while the controller is detached, so bound views and the built banner
		// survive a detach and reattach.
		setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);

		// These views exist only in the tablet layout; later uses of the month views sit behind
		// the same isTabletScreen check.
		if (CommUtils.isTabletScreen(mainActivity)) {
			userIcLayout = (LinearLayout) view.findViewById(R.id.ll_index_user_ic);
			currMonthLayout = (LinearLayout) view.findViewById(R.id.lly_index_currmonth);
			currMonthAmountView = (TextView) view.findViewById(R.id.tv_index_currmonth_amount);
			currMonthCountView = (TextView) view.findViewById(R.id.tv_index_currmonmth_count);
			currMonthLayout.setOnClickListener(clickListener);
			userIcLayout.setOnClickListener(clickListener);
		}
	}

	/**
	 * Lets other code send a REFRESH_WHAT message that runs refreshAll on the handler's looper
	 * thread.
	 */
	public Handler getMessageHandler() {
		return messageHandler;
	}

	@Override
	protected void initData() {
		// Registers for RxBus so doCollection receives posted strings; onDestroy unregisters.
		RxBus.get().register(this);
		merchantId = BaseApp.getInstance().getDEmerchantId();
		userId = BaseApp.getInstance().getCurrentUserId();

		// The message badge lives in the activity's layout, not this controller's view, so it is
		// looked up through mainActivity.
		msgCountView = (TextView) mainActivity.findViewById(R.id.tv_main_msgcount);
		merchantType = SPUtil.getStringValue("merchantType");

		// 商户为小微，置顶图片轮播；商户为PC，显示二维码收款；
		if (SignUtils.isEmpty(merchantType) || "0".equals(merchantType)) {
			viewPager.setVisibility(View.VISIBLE);
			llyErwm.setVisibility(View.GONE);
			// Only this branch creates the list, so banner building never runs against a null
			// list.
			bannerViews = new ArrayList<View>();
		} else {
			viewPager.setVisibility(View.GONE);
			llyErwm.setVisibility(View.VISIBLE);
		}
		position = SPUtil.getStringValue("position");
		// Both branches set the same role strings; only the icon drawables differ, with tablet
		// variants ending in 2. For example, position "2" shows the treasurer text with
		// btn_treasurer2 on a tablet.
		if (CommUtils.isTabletScreen(mainActivity)) {
			if ("1".equals(position)) {
				tvUserRole.setText(getResources().getString(R.string.user_info_director2));
				ivUserIc.setImageResource(R.drawable.btn_director2);
			} else if ("2".equals(position)) {
				tvUserRole.setText(getResources().getString(R.string.treasurer));
				ivUserIc.setImageResource(R.drawable.btn_treasurer2);
			} else if ("3".equals(position)) {
				tvUserRole.setText(getResources().getString(R.string.user_salesman));
				ivUserIc.setImageResource(R.drawable.btn_business_manager2);
			} else {
				tvUserRole.setText(getResources().getString(R.string.user_info_dba));
				ivUserIc.setImageResource(R.drawable.btn_admin2);
			}
			tvUserName.setText(userId);
		} else {
			if ("1".equals(position)) {
				tvUserRole.setText(getResources().getString(R.string.user_info_director2));
				ivUserIc.setImageResource(R.drawable.btn_director);
			} else if ("2".equals(position)) {
				tvUserRole.setText(getResources().getString(R.string.treasurer));
				ivUserIc.setImageResource(R.drawable.btn_treasurer);
			} else if ("3".equals(position)) {
				tvUserRole.setText(getResources().getString(R.string.user_salesman));
				ivUserIc.setImageResource(R.drawable.btn_business_manager);
			} else {
				tvUserRole.setText(getResources().getString(R.string.user_info_dba));
				ivUserIc.setImageResource(R.drawable.btn_admin);
			}
			tvUserName.setText(userId);
		}

		// Every clickable view shares clickListener, which dispatches on view id.
		btnSearch.setOnClickListener(clickListener);
		ivUserIc.setOnClickListener(clickListener);
		ll_index_cartogram.setOnClickListener(clickListener);
		llyBalance.setOnClickListener(clickListener);
		llyErwm.setOnClickListener(clickListener);
		llyCurrday.setOnClickListener(clickListener);
		llyRade.setOnClickListener(clickListener);
		ivWarnRed.setOnClickListener(clickListener);
		ivWarn.setOnClickListener(clickListener);
		ivUserIc.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Drops a tap that follows the previous one too quickly, so a double tap cannot push
			// two controllers.
			if (CommUtils.isFastDoubleClick()) {
				return;
			}
			Bundle bundle;
			switch (view.getId()) {
				// 图表
				case R.id.ll_index_cartogram:
					// The popup is created lazily on first use and reused afterwards.
					if(chartPopup == null){
						chartPopup = new ChartPopupWindow(mainActivity);
					}
					chartPopup.show(view);
					break;
				// 二维码收款
				case R.id.lly_index_erwm:
					// 需要记录哪个用户用什么币种登录过
					String merchantId = SPUtil.getStringValue("merchantId");
					// These locals shadow the fields and come from SPUtil, not BaseApp.
					String userId = SPUtil.getStringValue("userId");
					// 二维码生成与币种比较
					AuthParams authParams = new AuthParams();
					// 先与本地记录的币种进行比较
					String userKey = CryptoUtils.md5Hex(merchantId + "|" + BaseApp.getInstance().getCurrentUserId());
					String userCurr = "";
					String savedUserKey = SPUtil.getStringValue("userCurr");
					if (savedUserKey.equals(userKey)) {
						userCurr = SPUtil.getStringValue("curr");
					} else {
						userCurr = "CNY|人民币";
						SPUtil.setValue("userCurr", userKey);
						SPUtil.setValue("curr", "CNY|人民币");
					}
					// Sends only the text before the first "|"; for example, "CNY|人民币" yields
					// "CNY".
					authParams.put("currencyCode", userCurr.split("\\|")[0]);
					String signData = SignUtils.sign(authParams,0);
					UserParams params = new UserParams();
					params.put("reqData", signData);
					// Sets this controller as BaseApp's current Rx controller before subscribing,
					// unless the current one is already a MainIndexController.
					if (!(BaseApp.getInstance().getRxController() instanceof MainIndexController)) {
						BaseApp.getInstance().setRxController(MainIndexController.this);
					}
					// The key passed to requestTerritoryMark is merchantId decrypted with 3DES
					// using CommUtils.getNormalKey().
					String key = CryptoUtils.decrypt3DES(merchantId, CommUtils.getNormalKey());
					ServiceFactory.getPaymentService().requestTerritoryMark(signData, key, userId).compose(RxObserver.<TerritoryMark>applySchedulers()).subscribe(new RxObserver<TerritoryMark>() {
						@Override
						public boolean isNeedDialog() {
							return false;
						}

						@Override
						public void onSuccess(TerritoryMark response) {
							handleTerritoryMark(response);
						}

						// Saves the response under "territoryMark" and also passes it as a
						// Parcelable. The QR screen is pushed on the activity's router with tag
						// "GetMoney", not through mainController.
						public void handleTerritoryMark(TerritoryMark territoryMark) {
							SPUtil.setObject("territoryMark", territoryMark);
							Bundle bundle = new Bundle();
							bundle.putParcelable("territoryMark", territoryMark);
							mainActivity.getRouter().pushController(RouterTransaction.with(new QcodeGetMoneyController(bundle)).tag("GetMoney"));
						}
					});
					break;
				// ConditionOrderController receives a selectType of "1" for the current day, "2"
				// for the current month, or "4" from either warn icon.
				case R.id.lly_index_currday:
					bundle = new BundleBuilder(new Bundle())
							.putString("selectType", "1").build();
					mainController.pushController(new ConditionOrderController(bundle));
					break;
				// 当月
				case R.id.lly_index_currmonth:
					bundle = new BundleBuilder(new Bundle())
							.putString("selectType", "2").build();
					mainController.pushController(new ConditionOrderController(bundle));
					break;
				// 我的钱包 余额查询
				case R.id.lly_index_balance:
					mainController.pushController(new BalanceController());
					break;
				// 用户个人信息
				case R.id.iv_index_user_ic:
					mainController.pushController(new PersonalInfoController());
					break;
				// 订单搜索
				case R.id.btn_index_search:
					// A trimmed empty id or one with illegal characters only shows a toast; break
					// leaves the switch without navigating.
					String orderId = edtSearch.getText().toString().trim();
					if (SignUtils.isEmpty(orderId)) {
						CommUtils.logDebug("订单号为：" + orderId);
						MainIndexController.this.showToast(
								getResources().getString(R.string.orderNo_no_null));
						break;
					}
					if (SignUtils.hasIllegalChars(orderId)) {
						MainIndexController.this.showToast(getResources().getString(R.string.orderNo_no_LawlessStr));
						break;
					}
					bundle = new BundleBuilder(new Bundle())
							.putString("orderId", orderId).build();
					// A non-empty type other than "0" opens the offline order detail; empty or "0"
					// opens the regular one.
					if (!SignUtils.isEmpty(merchantType) && !merchantType.equals("0")) {
						mainController.pushController(new OfflineOrderDetailController(bundle));
					} else {
						mainController.pushController(new OrderDetailController(bundle));
					}
					break;
				case R.id.iv_warn:
					bundle = new BundleBuilder(new Bundle())
							.putString("selectType", "4").build();
					mainController.pushController(new ConditionOrderController(bundle));
					break;
				// Routes the same way as iv_warn, since only one of the two icons is visible at a
				// time.
				case R.id.iv_warn_red:
					bundle = new BundleBuilder(new Bundle())
							.putString("selectType", "4").build();
					mainController.pushController(new ConditionOrderController(bundle));
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 处理刷新消息
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only REFRESH_WHAT triggers a refresh; other message codes are ignored.
			switch (msg.what) {
				case REFRESH_WHAT:
					refreshAll();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 触发刷新
	 */
	private void refreshAll() {
		// The three requests run independently and may finish in any order; each one updates its
		// own views.
		loadChart();
		loadSummary();
		loadNosettledAmount();
	}

	/**
	 * 监听回调
	 * 
	 * @param response
	 */
	@Subscribe
	public void doCollection(String response) {
		// RxBus delivers String events here; only the exact text "Collection" triggers a refresh.
		if (response.equals("Collection")) {
			refreshAll();
		}
	}

	/**
	 * 查询 待结算金额
	 */
	private void loadNosettledAmount() {
		// Each request signs its AuthParams with SignUtils.sign(..., 0) and sends the result as
		// "reqData". This one signs an empty AuthParams.
		String signData = SignUtils.sign(new AuthParams(),0);
		UserParams params = new UserParams();
		params.put("reqData", signData);
		ServiceFactory.getUserService().queryBalance(params).compose(RxObserver.<ApplyInfo>applySchedulers()).subscribe(new RxObserver<ApplyInfo>() {
			@Override
			public boolean isNeedDialog() {
				return false;
			}

			@Override
			public void onSuccess(ApplyInfo response) {
				handleNosettled(response);
			}

			public void handleNosettled(ApplyInfo mApplyInfo) {
				// The amount comes from ApplyInfo.getApplyName().
				nosettledAmount.setText("￥ " + mApplyInfo.getApplyName());
			}
		});
	}

	@Override
	protected void onDetach(@NonNull View view) {
		// Stops banner building and paging while detached; onAttach starts a new timer on every
		// attach.
		if (bannerSubscription != null) {
			bannerSubscription.unsubscribe();
		}
		if (timerSubscription != null) {
			timerSubscription.unsubscribe();
		}
		super.onDetach(view);
	}

	/**
	 * 加载交易数据并绘制图表
	 */
	private void loadChart() {

		String signData = SignUtils.sign(new AuthParams(),0);
		UserParams params = new UserParams();
		params.put("reqData", signData);
		// doOnNext sits before observeOn, so renderChart runs on the io thread; startChart runs
		// later on the main thread.
		ServiceFactory.getUserService().getTransactionGraphs(params)
				.subscribeOn(Schedulers.io())
				.doOnNext(new Action1<TradeLists>() {
					@Override
					public void call(TradeLists mTradeLists) {
						showChart(mTradeLists);
					}

					public void showChart(TradeLists mTradeLists) {
						renderChart(mTradeLists);
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxObserver<TradeLists>() {
					@Override
					public boolean isNeedDialog() {
						return false;
					}

					@Override
					public void onSuccess(TradeLists response) {
						handleChartData(response);
					}

					public void handleChartData(TradeLists response) {
						// Skips the animation if the controller is being destroyed; with
						// AppConstants.isOfflineEnabled set, it also requires paymentLine to be
						// non-null.
						if(!isBeingDestroyed()) {
							if (!AppConstants.isOfflineEnabled) {
								paymentLine.startChart();
							} else {
								if (paymentLine != null) {
									paymentLine.startChart();
								}
							}
						}
					}
				});
	}

	/**
	 * 当日 当月 待结算 查询
	 */
	public void loadSummary() {
		AuthParams authParams = new AuthParams();
		// The summary request adds client = "android" before signing.
		authParams.put("client", "android");
		String signData = SignUtils.sign(authParams,0);
		UserParams params = new UserParams();
		params.put("reqData", signData);
		ServiceFactory.getUserService().getWorkSpace(params).compose(RxObserver.<OrderDetail>applySchedulers()).subscribe(new RxObserver<OrderDetail>() {
			@Override
			public boolean isNeedDialog() {
				return false;
			}

			@Override
			public void onSuccess(OrderDetail response) {
				handleSummary(response);
			}

			public void handleSummary(OrderDetail mOrderDetail) {
				if (mOrderDetail == null) {
					return;
				}
				summary = mOrderDetail;
				// getChannel() carries the badge count as a number string. A count of 0 or less
				// hides the badge; 100 or more keeps it visible with empty text. For example, "5"
				// shows 5 and "120" shows an empty badge.
				int count = Integer.parseInt(mOrderDetail.getChannel());
				msgCountView.setVisibility(View.VISIBLE);
				if (count <= 0) {
					msgCountView.setVisibility(View.GONE);
				}
				if (count >= 100) {
					msgCountView.setText("");
				} else {
					msgCountView.setText(mOrderDetail.getChannel());
				}

				// Stores the time of the last successful summary under "interval".
				SPUtil.setValue("interval", System.currentTimeMillis());

				updateSummaryViews();
				// Clears the search box after every successful summary.
				edtSearch.setText("");
			}
		});
	}

	/**
	 * 更新展示金额类信息
	 */
	private void updateSummaryViews() {
		if(!isBeingDestroyed()) {
			// 当日
			tvCurrDayAmount.setText("￥ " + CommUtils.formatMoney(summary.getPayerName()));
			tvCurrDayCount.setText(summary.getFinishTime() + " " + getResources().getString(R.string.frament_bi));
			// 当月
			if (CommUtils.isTabletScreen(mainActivity)) {
				currMonthAmountView.setText("￥ " + CommUtils.formatMoney(summary.getPayerAccount()));
				currMonthCountView.setText(summary.getOrderId() + " " + getResources().getString(R.string.frament_bi));
			}
			// 警告
			String orderTime = summary.getOrderTime();
			// The plain icon shows only when both orderStatus and orderTime are "0"; any other
			// combination shows the red icon.
			if (summary.getOrderStatus().equals("0")&& orderTime.equals("0")) {
				ivWarn.setVisibility(View.VISIBLE);
				ivWarnRed.setVisibility(View.GONE);
			} else {
				ivWarn.setVisibility(View.GONE);
				ivWarnRed.setVisibility(View.VISIBLE);
			}
			// 最新动态
			// 如果商户类型为小微显示图片轮播 所有系统为英文都显示refundItems
			if (SignUtils.isEmpty(merchantType) || "0".equals(merchantType)) {
				// 如果商户类型为小微显示图片轮播
				if (CommUtils.isChineseLocale(mainActivity)) { // 是否中文
					// A Chinese locale takes orderItems; any other locale takes refundItems.
					bannerItems = summary.getOrderItems();
				} else {
					bannerItems = summary.getRefundItems();
				}
				// The banner is built once: only when no views exist yet and the items are
				// non-null, so later summaries do not rebuild it. Observable.from runs
				// synchronously here, so every view is added in order before onCompleted sets the
				// adapter.
				if (bannerViews.size() <= 0 && bannerItems != null) {
					bannerViews.clear();

					bannerSubscription = Observable
							.from(bannerItems)
							.map(new Func1<OrderDetail.OrderEntry, Object>() {
								@Override
								public Object call(final OrderDetail.OrderEntry entry) {
									ImageView view = new ImageView(mainActivity);
									view.setLayoutParams(new ViewGroup.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.MATCH_PARENT));
									view.setBackgroundResource(R.drawable.index_item_shade);
									// getProductName() is loaded by Glide as the image source, and
									// getProductCode() is passed to openWebPage as the url when
									// the image is tapped.
									Glide.with(mainActivity).load(entry.getProductName()).fitCenter().into(view);

									// 图片点击事件
									view.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											openWebPage(entry.getProductCode(), "");
										}
									});
									bannerViews.add(view);

									return entry;
								}
							})
							.subscribe(new Subscriber<Object>() {
								@Override
								public void onCompleted() {
									viewPager.setAdapter(new ViewPagerAdater(bannerViews, null));
									viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
								}

								@Override
								public void onError(Throwable e) {
									
								}

								@Override
								public void onNext(Object o) {
									onBannerItem((OrderDetail.OrderEntry) o);
								}

								public void onBannerItem(OrderDetail.OrderEntry one) {
									
								}
							});
				}
			}
		}
	}


	/**
	 * banner点击事件
	 * 
	 * @param url
	 * @param title
	 */
	private void openWebPage(String url, String title) {
		// BaseWebController receives the url under "url" and the title under "tittle".
		Bundle bundle = new BundleBuilder(new Bundle()).putString("url", url).putString("tittle", title).build();
		mainController.pushController(new BaseWebController(bundle));
	}

	/**
	 * 加载 绘制图表.
	 * 
	 * @param mTradeLists 如果没有数据 从当下往前截取9天的日期
	 */
	private void renderChart(TradeLists mTradeLists) {
		// Builds nine day slots, summing the amounts at each index across all trade groups.
		LinkedList<String> mDimensionLabelsX = new LinkedList<String>();
		List<Double> mDataSeries = new LinkedList<Double>();

		// 存放交易金额的数组
		double[] trades = new double[9];
		// 声明并设置 Y轴 纵坐标的最大值
		double yMaxValue = 0;

		List<TradeLists.TradeGroup> open_trades = mTradeLists.getOpenTrades();
		if (open_trades != null && open_trades.size() > 0) { // 有数据
			for (int i = 0; i < open_trades.size(); i++) {
				List<TradeLists.TradeGroup.TradeItem> tradeItemList = open_trades.get(i).getGroupItems();
				for (int j = 0; j < tradeItemList.size(); j++) {
					// Each group must have at most 9 items, because index j addresses the fixed
					// 9-slot array.
					trades[j] += Double.valueOf(tradeItemList.get(j).getItemAmount());

					// The Y maximum becomes the integer part of a running sum plus one whenever
					// that exceeds it. For example, 250.7 gives s = 250, so yMaxValue becomes 251.
					int s = (int) trades[j];
					if (s > yMaxValue) {
						yMaxValue = (s + 1);
					}
					// 在第一次添加X轴标签
					if (i == 0) {
						if (j % 2 == 0) { // X轴标签是间隔显示
							mDimensionLabelsX.add("'");
						} else {
							mDimensionLabelsX.add(tradeItemList.get(j).getItemLabel());
						}
					}
				}
			}

			for (int k = 0; k < trades.length; k++) {
				// 折线图的数值 小数进行四舍五入
				mDataSeries.add(Double.valueOf(CommUtils.doubleTwoDec(trades[k])));
			}
		} else {
			// 如果没有数据则从当前往前读取9天的日期
			String[] ninDays = CommUtils.getLast9Days();
			for (int k = 0; k < trades.length; k++) {
				mDataSeries.add(Double.valueOf(trades[k]));
				if (k % 2 == 0) {
					mDimensionLabelsX.add("'");
				} else {
					mDimensionLabelsX.add(ninDays[k]);
				}
			}
		}
		
		// Skips pushing data to the chart once destruction has started.
		if(!isBeingDestroyed()) {
			// 设置Y轴的最大值
			paymentLine.setAxisBig(yMaxValue);
			paymentLine.setSeriesValues(mDataSeries);
			paymentLine.setmLabels(mDimensionLabelsX);
			paymentLine.setAxisName(getResources().getString(R.string.index_title_collect));
		}
	}

	@Override
	protected void onAttach(@NonNull View view) {
		// The parent must be a MainController for this cast to succeed.
		mainController = (MainController) getParentController();
		merchantType = SPUtil.getStringValue("merchantType");
		if (SignUtils.isEmpty(merchantType) || "0".equals(merchantType)) {
			// Started only for the banner merchant types; onDetach cancels it.
			timerSubscription = Observable.interval(4L, TimeUnit.SECONDS)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Long>() {
						@Override
						public void call(Long ignore) {
							advancePage(ignore);
						}

						public void advancePage(Long ignore) {
							// 轮播数据尚未加载
							if (bannerItems == null) {
								return;
							}
							pageIndex++;
							// pageIndex is incremented before use, so the first tick shows page 1.
							// With 3 items, the pages cycle 1, 2, 0, 1 and so on.
							if (pageIndex == bannerItems.size()) {
								pageIndex = 0;
							}
							// 展示 下一个 viewPager
							viewPager.setCurrentItem(pageIndex);
						}
					});
		}

		super.onAttach(view);
	}

	@Override
	protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
		// Refreshes every data block each time this controller enters.
		if (changeType.isEnter) {
			refreshAll();
		}
		super.onChangeStarted(changeHandler, changeType);
	}

	@Override
	protected void onActivityResumed(Activity activity) {
		super.onActivityResumed(activity);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the RxBus registration in initData.
		RxBus.get().unregister(this);
	}

}
