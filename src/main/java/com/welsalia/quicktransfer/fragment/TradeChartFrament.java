/*
 * Draws one area chart per trade group in a vertical container, or shows an empty-state text when
 * there are no groups. tradeSummaries must be set before initViews runs; it is read only there, so
 * changes made afterwards are not drawn.
 */
package com.welsalia.quicktransfer.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseFragment;
import com.welsalia.quicktransfer.chart.AreaChartView;
import com.welsalia.quicktransfer.model.TradeLists.TradeGroup;
import com.welsalia.quicktransfer.model.TradeLists.TradeGroup.TradeItem;

import java.util.LinkedList;
import java.util.List;

public class TradeChartFrament extends BaseFragment{

	public List<TradeGroup> tradeSummaries;
	public String title="";
	LayoutInflater inflater;
	@BindView(R.id.tvempty)
	TextView tvempty;
	@BindView(R.id.ly)
	LinearLayout ly;

	@Override
	public int getLayoutId() {
		return R.layout.main_chart;
	}

	@Override
	protected boolean isLazyLoad() {
		return super.isLazyLoad();
	}

	@Override
	public void initViews() {
		inflater=  mainActivity.getLayoutInflater();
		// A null or empty list shows tvempty and draws no charts.
		if(tradeSummaries == null || tradeSummaries.size() == 0){
			tvempty.setVisibility(View.VISIBLE);
		} else {
			tvempty.setVisibility(View.GONE);
			renderCharts(tradeSummaries);
		}
	}
	/**
	 * For each group, in list order, a chart layout is inflated and appended to ly, then filled
	 * with the group's item amounts and labels. The axis name is the group code when the app is in
	 * Chinese, and otherwise the group remark, with one remark value replaced by a display name.
	 * Both forms are prefixed with two spaces.
	 */
	private void renderCharts(List<TradeGroup> tradeGroups) {
		boolean isZh = BaseApp.getInstance().isZh();
		List<Double> values = null;
		LinkedList<String> labels = null;

		// one area chart per trade group
		for(int i=0; i < tradeGroups.size(); i++){
			// Inflating without a parent ignores the root's layout_ attributes; addView then gives
			// it ly's default layout params.
			View root = inflater.inflate(R.layout.areachart_view, null);
			AreaChartView areaChart = (AreaChartView)root.findViewById(R.id.payment1);
			ly.addView(root);    //加入父容器中
			String name = "";
			values = new LinkedList<Double>();
			labels = new LinkedList<String>();

			List<TradeItem> tradeItems = tradeGroups.get(i).getGroupItems();
			double max = 0d;

			if (isZh){
				name = "  " + tradeGroups.get(i).getGroupCode();
			}else {
				String groupRemark = tradeGroups.get(i).getGroupRemark();

				if ("WXSCAN PAY".equals(groupRemark)){
					groupRemark = "Wechat Pay";
				}

				name = "  " + groupRemark;
			}
			for(int j=0; j < tradeItems.size(); j++){
				 double value = tradeItems.get(j).getItemAmount();
				values.add(value);
				labels.add(tradeItems.get(j).getItemLabel());

				// The axis top is the largest amount. Because max starts at 0, negative amounts
				// never raise it.
				if(value > max){
					max = value;
				}
			}
			// A maximum below 1 becomes 2: amounts 0.2 and 0.8 give an axis of 2, while amounts 3
			// and 10 give 10.
			if(max < 1){
				max = 2d;
			}
			areaChart.setAxisBig(max);
			areaChart.setSeriesValues(values);
			areaChart.setmLabels(labels);

			areaChart.setAxisName(name);
			areaChart.startChart();
		}

	}

}
