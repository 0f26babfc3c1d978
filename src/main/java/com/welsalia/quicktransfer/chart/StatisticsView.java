/*
 * Inflates a statistics layout holding a pie chart, a type picker and month labels, and lays that
 * single inflated child over the whole view. Callers fill it through setListCurmonth, setAmounts,
 * setColors, setType and setTotal. setTotal switches between the chart and an empty-state layout
 * depending on whether the total is positive. Picking a type in the popup recomputes per-item
 * amounts from one of four LocationInfo fields, pushes them back through the same setters, signals
 * SummaryGraphsController's handler and rebinds the chart through initPieChart. Slice selections
 * from the chart update a caption with the item's label, amount and percentage.
 */
package com.welsalia.quicktransfer.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.adapter.CheckableStringAdapter;
import com.welsalia.quicktransfer.controllers.SummaryGraphsController;
import com.welsalia.quicktransfer.model.LocationInfo;
import com.welsalia.quicktransfer.util.CommUtils;

import java.util.ArrayList;
import java.util.List;

public class StatisticsView extends ViewGroup {
	private LinearLayout spinnerLayout;
	/**
	 * -----------options for pie-chart------------------
	 */
	private float[] startAngles, sweepAngles, ratios, offsets;
	/**
	 * Per-item slice values, indexed like types and listCurmonth; the popup handler overwrites it
	 * in place, so it must already hold at least listCurmonth.size() entries.
	 */
	private double amounts[];
	private PieChartView pieChart;
	/**
	 * Sum of the positive values in amounts; zero or less makes setTotal show the empty-state
	 * layout instead of the chart.
	 */
	private double total;
	/**
	 * Single grey that setAmounts uses when the given sum is negative.
	 */
	private String[] defaultColors = new String[] { "#CDC9C9" };/*
																 * default
																 * colors
																 */
	private String colors[];
	/**
	 * Passed unchanged to PieChartView.setRotateSpeed on every initPieChart call.
	 */
	private float rotateSpeed = 7.0f;
	private TextView currMonthView, nextMonthView, lastMonthView, itemInfo, selectTypeView;
	/**
	 * Slice labels for the caption, indexed by slice; the selection listener may rewrite entries
	 * in place to display names.
	 */
	private String[] types;
	private Context context;
	private DateChangedListener dateChangedListener;
	private OnCompleteListener onCompleteListener;
	private RelativeLayout onlyLayout, pieChartLayout;
	private String acountType, startDate, endDate;
	private ListPopupWindow typePopupWindow;
	private ArrayAdapter<String> typeAdapter;
	private TextView titleView, amountView, percentView, extraView;
	private List<LocationInfo> listCurmonth;
	/**
	 * Row checked first in the type popup; updated after each recompute.
	 */
	private int selectedIndex = 0;
	private View contentView;
	private List<String> typeNames;

	public StatisticsView(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		initView();
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	/**
	 * Runs once from the constructor: inflates the layout with no parent and adds it as this
	 * group's only child, wires the picker, and builds the popup. The popup holds four type names
	 * whose positions match the four branches of the item-click handler below.
	 */
	private void initView() {
		contentView = LayoutInflater.from(context).inflate(R.layout.chart_statistics_layout, null);
		spinnerLayout = (LinearLayout) contentView.findViewById(R.id.spi);
		spinnerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selector and divider are set after show(), because the popup's list view
				// exists only once it is shown.
				typePopupWindow.show();
				typePopupWindow.getListView().setSelector(ContextCompat.getDrawable(context, R.drawable.list_item_bg));
				typePopupWindow.getListView().setDividerHeight(0);
			}
		});
		selectTypeView = (TextView) contentView.findViewById(R.id.summary_select_type_tv);
		currMonthView = (TextView) contentView.findViewById(R.id.tv_chart_curr);
		currMonthView.setBackgroundResource(R.drawable.summary_month2_bg);
		nextMonthView = (TextView) contentView.findViewById(R.id.tv_chart_next);
		lastMonthView = (TextView) contentView.findViewById(R.id.tv_chart_last);
		// Runs before any data is set, so amounts and colors are still null here; the chart is
		// bound again after data arrives.
		initPieChart();
		addView(contentView);
		typeNames = new ArrayList<>();
		typeNames.add(context.getString(R.string.spinner_text1));
		typeNames.add(context.getString(R.string.spinner_text2));
		typeNames.add(context.getString(R.string.spinner_text3));
		typeNames.add(context.getString(R.string.spinner_text4));
		// The chart starts on the first type name, matching the adapter's checked index of 0.
		pieChart.setAcountType(typeNames.get(0));
		LinearLayout rootTypeView = (LinearLayout) contentView.findViewById(R.id.type_layout);
		typePopupWindow = new ListPopupWindow(context);
		typePopupWindow.setAnchorView(rootTypeView);
		final CheckableStringAdapter adapter = new CheckableStringAdapter(context, typeNames);
		adapter.setCheckedIndex(selectedIndex);
		typePopupWindow.setAdapter(adapter);
		// Popup width of 240 dp, converted to pixels for the current density.
		typePopupWindow.setWidth(CommUtils.dp2px(context, 240));
		typePopupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		typePopupWindow.setVerticalOffset(-spinnerLayout.getHeight() * 2);
		Drawable bg = ContextCompat.getDrawable(context, R.drawable.dialog_shadow_bg);
		typePopupWindow.setBackgroundDrawable(bg);
		typePopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setCheckedIndex(position);
				// Static field on SummaryGraphsController, so the chosen type is shared with that
				// controller.
				SummaryGraphsController.chartType = position;
				selectTypeView.setText(typeNames.get(position));
				String curType = typeNames.get(position);
				// Without a listener nothing is recomputed; only the checked row and the label
				// change before the popup closes.
				if (StatisticsView.this.onCompleteListener != null) {

					// Reset, because the loop re-adds only the values of the chosen field.
					total = 0;
					boolean zh = BaseApp.getInstance().isZh();
					// Precondition: listCurmonth is set, and both amounts and types have at least
					// as many slots as it has entries.
					for (int i = 0; i < listCurmonth.size(); i++) {

						LocationInfo locationInfo = listCurmonth.get(i);
						listCurmonth.get(i).setLatitude(locationInfo.getLatitude());
						// Each entry starts at zero, so a non-positive field value leaves an empty
						// slice. For example, position 1 with accuracies 3, -1 and 5 gives amounts
						// 3, 0, 5 and a total of 8.
						amounts[i] = 0;
						// Positions 0 to 3 pick altitude, accuracy, latitude and longitude
						// respectively, in the order of typeNames.
						if (position == 0) {
							if (listCurmonth.get(i).getAltitude() > 0) {

								amounts[i] = listCurmonth.get(i).getAltitude();
								total += listCurmonth.get(i).getAltitude();

							}

						} else if (position == 1) {
							if (listCurmonth.get(i).getAccuracy() > 0) {

								amounts[i] = listCurmonth.get(i).getAccuracy();
								total += listCurmonth.get(i).getAccuracy();

							}
						} else if (position == 2) {
							if (listCurmonth.get(i).getLatitude() > 0) {

								amounts[i] = listCurmonth.get(i).getLatitude();
								total += listCurmonth.get(i).getLatitude();

							}
						} else if (position == 3) {
							if (listCurmonth.get(i).getLongitude() > 0) {

								amounts[i] = listCurmonth.get(i).getLongitude();
								total += listCurmonth.get(i).getLongitude();

							}
						}
						// The label source depends on the app language: getCode when isZh is true,
						// otherwise getParentCode.
						if (zh) {
							types[i] = listCurmonth.get(i).getCode();
						} else {
							types[i] = listCurmonth.get(i).getParentCode();
						}

					}

					// The index from CommUtils.indexOfMax decides, through CommUtils.swapFirst,
					// how the color array is reordered for the new amounts.
					int maxIndex = amounts != null ? CommUtils.indexOfMax(amounts) : 0;
					String[] tempColors = CommUtils.swapFirst(colors, maxIndex);

					pieChart.showItem(0, true, true);
					pieChart.setAcountType(curType);

					// setAmounts still binds the old colors. The reordered colors reach the chart
					// only through the initPieChart call below, so that call must stay after
					// setColors.
					setAmounts(amounts, total);
					setTotal(total);
					setType(types);
					setColors(tempColors);
					// Notifies SummaryGraphsController's static handler with what set to 0 once
					// the new data is stored.
					Message message = SummaryGraphsController.messageHandler.obtainMessage();
					message.what = 0;
					SummaryGraphsController.messageHandler.sendMessage(message);

					initPieChart();
					selectedIndex = position;

				}
				// Dismissed on every click, whether or not a recompute happened.
				typePopupWindow.dismiss();

			}

		});

	}

	/**
	 * Looks up the chart views and binds the current amounts, colors and total to the chart. It
	 * then sets the radius and the slice-selection listener and selects slice 0. It is called
	 * again after each recompute, so the chart picks up the latest fields.
	 */
	public void initPieChart() {

		itemInfo = (TextView) contentView.findViewById(R.id.text_item_info);
		pieChart = (PieChartView) contentView.findViewById(R.id.parbar_view);
		onlyLayout = (RelativeLayout) contentView.findViewById(R.id.onlyView);
		pieChartLayout = (RelativeLayout) contentView.findViewById(R.id.layout_piechart);

		pieChart.setAnimEnabled(true);
		pieChart.setItemsColors(colors);
		pieChart.setItems(amounts, colors);
		pieChart.setRotateSpeed(rotateSpeed);
		pieChart.setTotal(total);
		// The actual total is fixed at 100, here and in setTotal.
		pieChart.setActualTotal(100);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The radius is 40 percent of the screen width; for example, 1080 px gives 432.
		pieChart.setRaduis((int) (dm.widthPixels / 2.5));

		pieChart.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onNothingSelected() {

			}

			@Override
			public void onItemSelected(PieChartView parbar, int selectedItem, String color, double amout, float rate, boolean isClicked,
									   float delay) {

				try {

					// The caption is rebuilt only for non-click selections; the visibility and
					// fade below run on every call.
					if (!isClicked) {
						// Maps certain raw payment-type labels to display names and writes the
						// result back into types, so later selections see the mapped label.
						if (types.length>0) {
							if (types[selectedItem].equals("Northwind QR Code Payment")) {
								types[selectedItem] = "Northwind Pay";
							} else if (types[selectedItem].equals("ALPAYSCAN PHONE PAY")) {
								types[selectedItem] = "Alipay";
							} else if (types[selectedItem].equals("WXSCAN PAY")) {
								types[selectedItem] = "WeChat Scan";
							} else if(types[selectedItem].equals("Wechat Pay")){
								types[selectedItem]="WeChat Pay";
							}else if(types[selectedItem].equals("AliPay")){
								types[selectedItem]="Alipay";
							}
						}
						boolean zh = BaseApp.getInstance().isZh();
						boolean isPad=CommUtils.isTabletScreen(context);
						// Phones get an HTML caption in the slice color with the percentage in
						// black; tablets get plain text in the current text color.
						if (!isPad) {
							// Zero-rate slices leave the previous caption text unchanged.
							if (rate > 0.0) {
								itemInfo.setTextColor(Color.parseColor(pieChart.getShowItemColor()));
								if (zh) {

									// Joins the label and amount without spaces and uses a
									// full-width comma. The rate is scaled by 100, so 0.375
									// becomes 37.5 before CommUtils.formatDouble.
									itemInfo.setText(Html.fromHtml(types[selectedItem] + CommUtils.formatAmountScale2(String.valueOf(amout)) + getResources().getString(R.string.app_money_unit)
											+ "，" + getResources().getString(R.string.adapter_04) + "<font color='black'>"
											+ CommUtils.formatDouble(rate * 100) + "%</font>"));
								} else {
									itemInfo.setText(Html.fromHtml(types[selectedItem] + " " + CommUtils.formatAmountScale2(String.valueOf(amout)) + " "
											+ getResources().getString(R.string.app_money_unit) + "," + getResources().getString(R.string.adapter_04) + " <font color='black'>"
											+ CommUtils.formatDouble(rate * 100) + "%</font>"));
								}

							}


						}else{
							if (rate > 0.0) {
								if (zh) {

									itemInfo.setText(types[selectedItem] + CommUtils.formatAmountScale2(String.valueOf(amout)) + getResources().getString(R.string.app_money_unit)
											+ "，" + getResources().getString(R.string.adapter_04) + CommUtils.formatDouble(rate * 100) + "%");
								} else {
									itemInfo.setText(types[selectedItem] + " " + CommUtils.formatAmountScale2(String.valueOf(amout)) + " "
											+ getResources().getString(R.string.app_money_unit) + "," + getResources().getString(R.string.adapter_04) + " "
											+ CommUtils.formatDouble(rate * 100) + "%");
								}

							}
						}
					}
					// Only shows the caption; a zero total keeps whatever visibility setTotal set.
					if (total > 0) {
						itemInfo.setVisibility(View.VISIBLE);
					}
					AlphaAnimation amin = new AlphaAnimation(0.1f, 1f);
					// The fade lasts three times the delay in milliseconds; a delay of 0 is
					// treated as 8, which gives 24 ms.
					float time = delay == 0.0f ? 8.0f : delay;
					amin.setDuration((int) (time * 3));
					itemInfo.startAnimation(amin);

				} catch (Exception e) {
					// Any failure here is printed and the caption is left as it was. Examples are
					// a null types array or an index beyond its length.
					e.printStackTrace();
				}

			}
		});

		// Selects the first slice so the caption is filled as soon as the chart is bound.
		pieChart.showItem(0, true, true);

	}

	/**
	 * Measure the view and its content to determine the measured width and the measured height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/*
		 * how to measure the children
		 */
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The view takes the full size offered by both specs, whatever their mode.
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// A positive size gives an exact spec, and MATCH_PARENT is exactly this view's size.
			// WRAP_CONTENT is at most that size. Anything else, such as 0, becomes spec 0, which
			// is UNSPECIFIED with size 0.
			int childWidthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : (params.width == LayoutParams.MATCH_PARENT ? MeasureSpec
					.makeMeasureSpec(width, MeasureSpec.EXACTLY) : params.width == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST)
					: 0);
			int childHeightSpec = params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : (params.height == LayoutParams.MATCH_PARENT ? MeasureSpec
					.makeMeasureSpec(height, MeasureSpec.EXACTLY) : params.height == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
					: 0);

			view.measure(childWidthSpec, childHeightSpec);
		}
	}

	/**
	 * Called from layout when this view should assign a size and position to each of its children.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only the first child, the inflated layout, is positioned, and it fills the whole view.
		// Any other children are measured but not placed.
		View view = getChildAt(0);
		if (view != null) {
			view.layout(0, 0, r - l, b - t);
		}
	}

	// ----------------------------------------
	// getters and setters
	// ----------------------------------------
	public double[] getItems() {
		return amounts;
	}

	/**
	 * A negative sum switches the chart to the single default grey. Zero or more uses the current
	 * colors field, so setColors must run first if the colors change.
	 */
	public void setAmounts(double[] amounts, double sum) {
		this.amounts = amounts;
		if (sum >= 0) {
			pieChart.setItems(amounts, colors);
		} else {
			pieChart.setItems(amounts, defaultColors);
		}
	}

	public double getTotal() {
		return total;
	}

	public List<LocationInfo> getListCurmonth() {
		return listCurmonth;
	}

	public void setListCurmonth(List<LocationInfo> listCurmonth) {
		this.listCurmonth = listCurmonth;
	}

	public void setTotal(double total) {
		CommUtils.logDebug("setTotal: " + total);
		this.total = total;
		// A total of zero or less hides the chart and caption and shows onlyLayout. A positive
		// total does the reverse and sets the chart's total to this value.
		if (total <= 0.0) {
			pieChart.setVisibility(View.GONE);
			itemInfo.setVisibility(View.GONE);
			pieChart.setTotal(0);
			onlyLayout.setVisibility(View.VISIBLE);
			pieChartLayout.setVisibility(View.GONE);
		} else {
			onlyLayout.setVisibility(View.GONE);
			pieChartLayout.setVisibility(View.VISIBLE);
			pieChart.setVisibility(View.VISIBLE);
			itemInfo.setVisibility(View.VISIBLE);
			pieChart.setTotal(total);
			pieChart.setActualTotal(100);

		}
	}

	public String[] getColors() {
		return colors;
	}

	public void setColors(String[] colors) {
		this.colors = colors;
	}

	/**
	 * Reselects slice 0 and redraws both the chart and this view.
	 */
	public void refresh() {
		pieChart.showItem(0, true, true);
		pieChart.invalidate();
		invalidate();
	}

	public void resetSelection() {
		// Sets the chart's shown item back to 0 through setShowItem without invalidating, unlike
		// refresh.
		pieChart.setShowItem(0);
	}

	public DateChangedListener getDateChangedListener() {
		return dateChangedListener;
	}

	public void setDateChangedListener(DateChangedListener dateChangedListener) {
		this.dateChangedListener = dateChangedListener;
	}

	public String[] getType() {

		return types;
	}

	public void setType(String[] type) {
		this.types = type;
	}

	public void setAcountType(String acountType) {
		// Only stores the value; the chart's account type is set by initView and the popup
		// handler.
		this.acountType = acountType;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/* Listeners */
	public interface OnCompleteListener {

		/**
		 * In this class, only the presence of this listener is checked; it gates the type popup's
		 * recompute.
		 */
		void onComplete(String content);
	}

	public ListPopupWindow getPopupWindow() {
		return typePopupWindow;
	}

	public void setPopupWindow(ListPopupWindow typePopupWindow) {
		// The spinner's click handler reads this field, so a replacement window is the one shown.
		this.typePopupWindow = typePopupWindow;
	}
}
