/*
 * Shows a pie chart of per-category amounts for the current month and the two months before it,
 * and the user switches month by tapping one of three labels. initData names the months from the
 * device calendar and calls requestSummary. Its reply fills the three record lists, relabels the
 * months from the data and plots the current month through showRecords. showRecords turns a record
 * list into value, label and total arrays via fillChartData, with the static chartType picking
 * which numeric field is charted. currentRecords tracks the month on screen, so the static
 * messageHandler and the month taps can redraw it.
 */
package com.welsalia.quicktransfer.controllers;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;
import com.bluelinelabs.conductor.demo.controllers.base.RxObserver;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.AuthParams;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.base.UserParams;
import com.welsalia.quicktransfer.chart.DateChangedListener;
import com.welsalia.quicktransfer.chart.StatisticsView;
import com.welsalia.quicktransfer.model.LocationInfo;
import com.welsalia.quicktransfer.model.TransactionLists;
import com.welsalia.quicktransfer.service.ServiceFactory;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.DateUtil;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SummaryGraphsController extends BaseController  implements DateChangedListener {
	private TextView nextMonthView, lastMonthView, currMonthView, titleView;
	/**
	 * Filled from the summary response: currMonthRecords for the current month, nextMonthRecords
	 * for the month before it, lastMonthRecords for two months back. currentRecords points at
	 * whichever one is shown.
	 */
	private List<LocationInfo> currentRecords, currMonthRecords, nextMonthRecords, lastMonthRecords;
	/**
	 * Static so other code can post what 0 to redraw currentRecords; it is replaced each time
	 * initView runs.
	 */
	public static Handler messageHandler;
	List<LocationInfo> records;
	private String title;
	private float total;

	@BindView(R.id.chart_view)
	StatisticsView chartView;
    private double[] values;
    private String[] labels;
	/**
	 * Seventeen colors, passed to the chart as is whatever the number of records.
	 */
	private String[] chartColors = { "#A52A2A", "#66B8EE", "#FADA5B", "#11b60d",
			"#FFA07A", "#FA8072", "#CD8500", "#CAFF70", "#BDB76B", "#36648B",
			"#fa376c", "#8B5742", "#7B68EE", "#388E8E", "#8B0042", "#7B6800",
			"#38008E" };
	/**
	 * Static, so the chosen field (0 to 3, see fillChartData) carries across instances until
	 * handleBack resets it to 0.
	 */
	public static int chartType = 0;
	private boolean isZh;

	@Override
	protected void initView(@NonNull View view) {
		toolbar.setVisibility(View.VISIBLE);
		setTitle(R.string.title_collect_pic);
		// Only what 0 is handled, and it replots the month currently shown; any other code is
		// ignored.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					showRecords(currentRecords);
					break;
				}
			}
		};
	}

	@Override
	protected void onAttach(@NonNull View view) {
		super.onAttach(view);
		// Clearing first keeps repeated attaches from stacking copies of the menu items.
		toolbar.getMenu().clear();
		toolbar.inflateMenu(R.menu.summary_menu);
		// Any item in this menu swaps the screen for the trade chart.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				replaceController(new TradeChartController());
				return true;
			}
		});
		// On phone-sized screens with a visible toolbar, ViewUtils shifts the toolbar by -48;
		// tablets keep it in place.
		if(!CommUtils.isTabletScreen(mainActivity) && toolbar.getVisibility() == View.VISIBLE)
			ViewUtils.setupToolbarOffset(toolbar, -48);
	}

	@Override
	protected void initData() {
		// Names start from today's date and each add(MONTH, -1) steps back one month, so in May
		// the labels read May, April, March. handleSummary may later overwrite them from the
		// response.
		Calendar c = Calendar.getInstance();
		currMonthView = (TextView) chartView.findViewById( R.id.tv_chart_curr);
		nextMonthView =  (TextView) chartView.findViewById( R.id.tv_chart_next);
		lastMonthView = (TextView) chartView.findViewById( R.id.tv_chart_last);
		isZh = BaseApp.getInstance().isZh();
		String currMonth, nextMonth, lastMonth;
		Locale defLocale = null;
		// Month names follow the app language rather than the device locale.
		if(isZh) {
			defLocale = new Locale("zh");
		} else {
			defLocale = new Locale("en");
		}
		currMonth = c.getDisplayName(Calendar.MONTH, Calendar.LONG, defLocale);
		currMonthView.setText(currMonth);
		currMonthView.setOnClickListener(monthClickListener);
		c.add(Calendar.MONTH, -1);
		nextMonth = c.getDisplayName(Calendar.MONTH, Calendar.LONG, defLocale);
		nextMonthView.setText(nextMonth);
		nextMonthView.setOnClickListener(monthClickListener);
		c.add(Calendar.MONTH, -1);
		lastMonth = c.getDisplayName(Calendar.MONTH, Calendar.LONG, defLocale);
		lastMonthView.setText(lastMonth);
		lastMonthView.setOnClickListener(monthClickListener);

		requestSummary();
	}

	/**
	 * A null list is charted as empty. total is zeroed first because fillChartData only adds to
	 * it. The same max index goes to swapFirst for both values and labels, so each label stays
	 * paired with its amount.
	 */
	private void showRecords(List<LocationInfo> chartRecords) {
		if (chartRecords == null) {
			chartRecords = new ArrayList<LocationInfo>();
		}
		records = chartRecords;
		values = new double[records.size()];
		labels= new String[records.size()];
		total = 0;
		fillChartData(chartType);
		int index = CommUtils.indexOfMax(values);
		double[] sortedValues = CommUtils.swapFirst(values, index);
		String[] sortedLabels = CommUtils.swapFirst(labels, index);
		String[] colors = chartColors;
		chartView.setListCurmonth(chartRecords);
		// When the chart reports a selected type, the type is stored on the chart and the chart is
		// redrawn.
		chartView.setOnCompleteListener(new StatisticsView.OnCompleteListener() {
			@Override
			public void onComplete(String type) {
				chartView.setAcountType(type);
				chartView.refresh();
			}
		});
		chartView.setAmounts(sortedValues, total);
		chartView.setType(sortedLabels);
		chartView.setTotal(total);
		chartView.setColors(colors);
		chartView.refresh();
		chartView.initPieChart();
	}

	/**
	 * Picks one numeric field per record by type: 0 altitude, 1 accuracy, 2 latitude, 3 longitude.
	 * Any other type leaves values at 0 and total unchanged. Values are written at the record's
	 * own index, so records, values and labels stay aligned; for example, altitudes 3 and 5 give
	 * values {3, 5} and total 8.
	 */
	private void fillChartData(int type) {
		boolean isZh = BaseApp.getInstance().isZh();
		for(int i = 0; i < records.size(); i++) {
			records.get(i).setLatitude(records.get(i).getLatitude());
			if(type == 0) {
				values[i] = records.get(i).getAltitude();
				total += records.get(i).getAltitude();
			}
			else if(type == 1) {
				values[i] = records.get(i).getAccuracy();
				total += records.get(i).getAccuracy();
			}
			else if(type == 2) {
				values[i] = records.get(i).getLatitude();
				total += records.get(i).getLatitude();
			}
			else if(type == 3) {
				values[i] = records.get(i).getLongitude();
				total += records.get(i).getLongitude();
			}
			// Labels come from getCode in Chinese and from getParentCode otherwise, with one
			// parent code replaced by a display name.
			if(isZh) {
				labels[i] = records.get(i).getCode();
			} else {
				String name = records.get(i).getParentCode();
				if("WXSCAN PAY".equals(name)) {
					name = "Wechat Pay";
				}
				labels[i] = name;
			}
		}
	}

	/**
	 * The tapped label gets the selected background and white text, and the other two get
	 * balance_bule text. The records are shown and currentRecords is updated, so a later what 0
	 * message redraws the same month. Unknown ids change nothing.
	 */
	private View.OnClickListener monthClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_chart_last:
				lastMonthView.setBackgroundResource(R.drawable.summary_month1_bg);
				nextMonthView.setBackgroundResource(R.drawable.summary_month3_bg);
				currMonthView.setBackgroundResource(R.drawable.summary_month4_bg);
				lastMonthView.setTextColor(ContextCompat.getColor(mainActivity, R.color.white));
				nextMonthView.setTextColor(ContextCompat.getColor(mainActivity, R.color.balance_bule));
				currMonthView.setTextColor(ContextCompat.getColor(mainActivity, R.color.balance_bule));
				showRecords(lastMonthRecords);
				currentRecords = lastMonthRecords;
				break;
			case R.id.tv_chart_next:
				nextMonthView.setBackgroundResource(R.drawable.summary_month1_bg);
				lastMonthView.setBackgroundResource(R.drawable.summary_month3_bg);
				currMonthView.setBackgroundResource(R.drawable.summary_month4_bg);

				nextMonthView.setTextColor(ContextCompat.getColor(mainActivity, R.color.white));
				currMonthView.setTextColor(ContextCompat.getColor(mainActivity, R.color.balance_bule));
				lastMonthView.setTextColor(ContextCompat.getColor(mainActivity, R.color.balance_bule));
				showRecords(nextMonthRecords);
				currentRecords = nextMonthRecords;
				break;
			case R.id.tv_chart_curr:
				currMonthView.setBackgroundResource(R.drawable.summary_month2_bg);
				nextMonthView.setBackgroundResource(R.drawable.summary_month3_bg);
				lastMonthView.setBackgroundResource(R.drawable.summary_month3_bg);

				currMonthView.setTextColor(ContextCompat.getColor(mainActivity, R.color.white));
				nextMonthView.setTextColor(ContextCompat.getColor(mainActivity, R.color.balance_bule));
				lastMonthView.setTextColor(ContextCompat.getColor(mainActivity, R.color.balance_bule));
				showRecords(currMonthRecords);
				currentRecords = currMonthRecords;
				break;
			default:
				break;
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_collect;
	}

	@Override
	public void onDateChanged(View view) {
		view.getId();
	}

	/**
	 * Back first closes the chart's popup if it is open and consumes the event. Otherwise
	 * chartType returns to 0, so the next visit starts on the first field, and normal back
	 * handling follows.
	 */
	@Override
	public boolean handleBack() {
        if (chartView.getPopupWindow() != null && chartView.getPopupWindow().isShowing()) {
            chartView.getPopupWindow().dismiss();
            return true;
        }else{
        	chartType = 0;
		}
		return super.handleBack();
	}

	/**
	 * Sends a signed request on the io scheduler and handles the reply on the main thread, because
	 * handleSummary touches views. No progress dialog is shown, and errors reach an empty handler,
	 * so the labels from initData stay and nothing is plotted.
	 */
	private void requestSummary() {
		String reqData = SignUtils.sign(new AuthParams(), 0);
		UserParams params = new UserParams();
		params.put("reqData", reqData);
		ServiceFactory.getCoreService()
				.getSummaryGraphs(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxObserver() {
					@Override
					protected void onError(ResultCode t, String msg) {
						handleError((TransactionLists) t, msg);
					}

					protected void handleError(TransactionLists t, String msg) {
					}

					@Override
					public void onSuccess(ResultCode result) {
						handleSummary((TransactionLists) result);
					}

					@Override
					public boolean isNeedDialog() {
						return false;
					}

					// The pending, failed and success lists fill the current, previous and
					// two-months-back slots. The first current record's full name is read as the
					// month number, and it replaces the labels set by initData.
					public void handleSummary(TransactionLists summary) {
						int nextMonth = 12, lastMonth = 12;
						currMonthRecords = summary.getPendingList();
						nextMonthRecords = summary.getFailedList();
						lastMonthRecords = summary.getSuccessList();
						currentRecords = currMonthRecords;
						String month = null;
						if(null != currMonthRecords && currMonthRecords.size() > 0) {
							month = currMonthRecords.get(0).getFullName();
						}
						if(!TextUtils.isEmpty(month)) {
							// A non-numeric month throws NumberFormatException, which is
							// swallowed, leaving whatever labels were already set.
							try {
								currMonthView.setText(DateUtil.formatMonth(Integer.valueOf(month), isZh));
								// January and February wrap back into the previous year
								if("1".equals(month)) {
									// January: the previous month stays at its initial 12 and two
									// months back is 11.
									lastMonth = 11;
								} else if("2".equals(month)) {
									lastMonth = 12;
									nextMonth = 1;
								} else {
									// Other months simply step back; for example, "5" gives 4 and
									// 3.
									nextMonth = Integer.valueOf(month) - 1;
									lastMonth = Integer.valueOf(month) - 2;
								}
								nextMonthView.setText(DateUtil.formatMonth(Integer.valueOf(nextMonth), isZh));
								lastMonthView.setText(DateUtil.formatMonth(Integer.valueOf(lastMonth), isZh));
							} catch (NumberFormatException e) {
							}
						}
						// Plotted whether or not the month label parsed.
						showRecords(currMonthRecords);
					}
				});
	}

}
