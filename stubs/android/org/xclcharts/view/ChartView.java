/*
 * Stand-in for XCL-Charts (org.xclcharts.view.ChartView), which no registry serves.
 * Written from the app's calls: a View that draws through render(Canvas). bindTouch keeps the
 * charts bound to a view and restTouchBind forgets them; this stand-in has no pan or zoom (the app
 * turns pan mode off), so touches are left to the subclass.
 */
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.xclcharts.chart.AreaChart;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartView extends View {

    private final List<AreaChart> boundCharts = new ArrayList<>();

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindTouch(View view, AreaChart chart) {
        boundCharts.add(chart);
    }

    public void restTouchBind() {
        boundCharts.clear();
    }

    public abstract void render(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas);
    }
}
