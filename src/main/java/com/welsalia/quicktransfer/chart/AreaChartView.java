/*
 * Shows one series of values as an animated area chart built with the XCL-Charts library. Callers
 * set the values, category labels, axis maximum and axis name, then call startChart. startChart
 * builds the series, configures the chart and binds touch, and it starts a background thread that
 * narrows the right padding over eight steps and then sets the title and fonts. When a touch is
 * released near a point, the chart draws a red focus ring and a tooltip with the point's value and
 * the money unit. The chart, dataSeries and screenWidth are shared by the UI thread and that
 * background thread.
 */
package com.welsalia.quicktransfer.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.util.CommUtils;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.PointPosition;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.chart.AreaChart;
import org.xclcharts.chart.AreaData;

public class AreaChartView extends org.xclcharts.view.ChartView implements Runnable
{
    /**
     * Category labels for the chart; setupChart passes them on, so they must be set before
     * startChart.
     */
    private LinkedList<String> mLabels = null;

    private String tag = "AreaChart01View";
    private AreaChart chart = new AreaChart();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Values of the single series; managerDataSeries reads them, so they must be set before
     * startChart.
     */
    private List<Double> seriesValues;

    /**
     * Becomes the chart title. setupAxisTitle calls trim on it, so it must not be null when the
     * animation reaches its last step.
     */
    private String axisName;

    /**
     * Top of the data axis; the step is half of it, so 1000 gives ticks at 0, 500 and 1000.
     */
    private double axisBig;

    /**
     * Display width in pixels, read in managerDataSeries and used again by setupAxisTitle on the
     * animation thread.
     */
    private int screenWidth;

    private Context context;

    public List<Double> getSeriesValues() {
        return seriesValues;
    }

    public void setSeriesValues(List<Double> seriesValues) {
        this.seriesValues = seriesValues;
    }

    public double getAxisBig() {
        return axisBig;
    }

    public void setAxisBig(double axisBig) {
        this.axisBig = axisBig;
    }

    public LinkedList<String> getmLabels() {
        return mLabels;
    }

    public void setmLabels(LinkedList<String> mLabels) {
        this.mLabels = mLabels;
    }

    public String getAxisName() {
        return axisName;
    }

    public void setAxisName(String axisName) {
        this.axisName = axisName;
    }

    /**
     * Each startChart call appends one more series here, because nothing clears the list.
     */
    private LinkedList<AreaData>
            dataSeries = new LinkedList<AreaData>();

    public AreaChartView(Context context) {
        super(context);
        this.context = context;
    }

    public AreaChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AreaChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void restTouchBind() {
        super.restTouchBind();
    }

    /**
     * The thread starts and returns at once, so touch is bound while the padding animation is
     * still running.
     */
    public void startChart() {
        managerDataSeries();
        this.setupChart();
        new Thread(this).start();
        bindTouch(this, chart);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the chart's drawing range equal to the view's current size.
        chart.setChartRange(w, h);
    }

    /**
     * If any call throws, the exception is logged and the settings after it are skipped.
     */
    private void setupChart() {
        try {
            chart.setPadding(20.0F, 20.0F, 20.0F, 20.0F);
            chart.setCategories(mLabels);
            chart.setDataSource(dataSeries);

            chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);
            chart.getDataAxis().setAxisMax(axisBig);
            chart.getDataAxis().setAxisMin(0.0);
            chart.getDataAxis().setAxisSteps(axisBig / 2);
            chart.getPlotGrid().showHorizontalLines();
            chart.getDataAxis().hideAxisLine();
            chart.getDataAxis().hideTickMarks();
            chart.getCategoryAxis().hideAxisLine();
            chart.getCategoryAxis().hideTickMarks();
            chart.setAreaAlpha(200);


            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String arg0) {
                    // Tick text is parsed as a double and formatted with no decimals, so "500.0"
                    // is shown as "500".
                    Double d = Double.parseDouble(arg0);
                    return new DecimalFormat("#0").format(d).toString();
                }
            });

            chart.setItemLabelFormatter(new org.xclcharts.common.IFormatterDoubleCallBack() {
                @Override
                public String doubleFormatter(Double arg0) {
                    return new DecimalFormat("#0").format(arg0).toString();
                }
            });

            chart.disablePanMode();
            chart.disableHighPrecision();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(tag, ex.toString());
        }
    }

    private void managerDataSeries() {

        // White line colour and a fainter white fill; the gradient settings below then run the
        // fill from opaque white to nearly transparent white.
        AreaData series = new AreaData("",
                seriesValues, Color.argb(150, 255, 255, 255), Color.argb(60, 255, 255, 255));

        series.getDotLabelPaint().setColor(Color.RED);

        series.setLabelVisible(false);

        series.getLabelOptions().setLabelBoxStyle(XEnum.LabelBoxStyle.RECT);

        series.getLabelOptions().getBox().getBackgroundPaint().setColor(Color.rgb(255, 0, 0));

        series.setApplayGradient(true);

        series.setGradientMode(Shader.TileMode.MIRROR);

        series.setAreaBeginColor(Color.rgb(255, 255, 255));

        series.setAreaEndColor(Color.argb(30, 255, 255, 255));

        series.setDotRadius(10);

        series.getPlotLine().getPlotDot().setRingInnerColor(Color.RED);


        // Larger screens get a larger value than the default of 10
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // With a width of 1080 or more the radius is 18, and from 720 to 960 it is 15. Any other
        // width keeps 10, for example 1000 or 480.
        this.screenWidth = wm.getDefaultDisplay().getWidth();
        if (screenWidth >= 1080) {
            series.setDotRadius(18);
        } else if (screenWidth <= 960 && screenWidth >= 720) {
            series.setDotRadius(15);
        }


        dataSeries.add(series);
    }

    @Override
    public void render(Canvas canvas) {
        try {
            // Errors from drawing are logged and not passed on, so one bad frame does not stop the
            // view.
            this.chart.render(canvas);
        } catch (Exception ex) {
            Log.e(tag, ex.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, and only ACTION_UP leads to a highlight.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            highlightPoint(event.getX(), event.getY());
        }

        return true;
    }

    // Marks the touched point and shows its value with the money unit
    private void highlightPoint(float x, float y) {
        // A null record means the touch was not close enough to any point, and then nothing
        // changes.
        PointPosition record = chart.getPositionRecord(x, y);
        Log.e("sss", "record: " + record);
        if (record == null) return;

        // DataID picks the series in dataSeries and DataChildID picks the value within that
        // series.
        Double value = dataSeries.get(record.getDataID())
                .getLinePoint().get(record.getDataChildID());


        // The focus ring is 1.5 times the point's radius, so a radius of 18 gives 27.
        float w = record.getRadius();
        w += w * 0.5f;
        chart.showFocusPointF(record.getPosition(), w);

        chart.getFocusPaint().setStrokeWidth(3);
        chart.getFocusPaint().setColor(Color.RED);
        chart.getFocusPaint().setTextAlign(Paint.Align.CENTER);


        paint.setColor(Color.WHITE);
        paint.setTextSize(25);
        // The tooltip background is fully transparent, so only the white 25px text shows.
        chart.getToolTip().getBackgroundPaint().setColor(Color.argb(0, 0, 0, 0));
        chart.getToolTip().setCurrentXY(record.getPosition().x, record.getPosition().y);
        chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPRECT);
        chart.getToolTip().addToolTip(Double.toString(value) + getResources().getString(R.string.app_money_unit), paint);
        chart.getToolTip().setAlign(Paint.Align.CENTER);
        // invalidate is used here because this method runs on the UI thread.
        invalidate();
    }

    @Override
    public void run() {
        try {
            animateChart();
        } catch (Exception e) {
            // Any failure on the animation thread only sets its interrupt flag.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns left, top, right and bottom padding in pixels. Tablets exactly 1080 wide use fixed
     * dips of 80, 60, 50 and 35. Other tablets use 65, 50 and 50 plus a dimension resource for the
     * bottom, and phones use four dimension resources.
     */
    protected int[] getBarLnDefaultSpadding() {
        int[] ltrb = new int[4];
        DisplayMetrics dm = new DisplayMetrics();
        dm = this.context.getApplicationContext().getResources().getDisplayMetrics();
        int mWidthPixels = dm.widthPixels;
        int mHeightPixels = dm.heightPixels;

        if (CommUtils.isTabletScreen(context)) {
            if (mWidthPixels == 1080) {
                ltrb[0] = DensityUtil.dip2px(getContext(), 80.0F);
                ltrb[1] = DensityUtil.dip2px(getContext(), 60.0F);
                ltrb[2] = DensityUtil.dip2px(getContext(), 50.0F);
                ltrb[3] = DensityUtil.dip2px(getContext(), 35.0F);
            } else {
                ltrb[0] = DensityUtil.dip2px(getContext(), 65.0F);
                ltrb[1] = DensityUtil.dip2px(getContext(), 50.0F);
                ltrb[2] = DensityUtil.dip2px(getContext(), 50.0F);
                ltrb[3] = (int) getResources().getDimension(R.dimen.Index_tu_paddingBottom);
            }
        } else {
            ltrb[0] = (int) getResources().getDimension(R.dimen.Index_tu_paddingLeft);
            ltrb[1] = (int) getResources().getDimension(R.dimen.Index_tu_paddingTop);
            ltrb[2] = (int) getResources().getDimension(R.dimen.Index_tu_paddingRight);
            ltrb[3] = (int) getResources().getDimension(R.dimen.Index_tu_paddingBottom);
        }
        return ltrb;
    }

    // Shrinks the right padding step by step so the chart appears animated
    private void animateChart() {
        try {

            chart.getPlotLegend().hide();

            int[] ltrb = getBarLnDefaultSpadding();
            // Eight steps of 100 ms each, about 800 ms in all. With a default right padding of 50,
            // the padding goes 400, 350 and so on down to 50.
            for (int i = 8; i > 0; i--) {
                Thread.sleep(100);
                chart.setPadding(ltrb[0], ltrb[1], ltrb[2] * i, ltrb[3]);
                if (1 == i) {
                    // Title, fonts and click settings are applied only on the last step, just
                    // before the final redraw.
                    setupAxisTitle();
                }
                // postInvalidate is needed because this loop runs off the UI thread.
                postInvalidate();
            }
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }

    private void setupAxisTitle() {
        // Each recognised name is replaced by its trimmed form with three leading spaces, which
        // moves the title away from the left edge. Any other name is used exactly as it was given.
        if (axisName.trim().equals("AliPay")) {
            axisName = "   Alipay";

        } else if (axisName.trim().equals("WeChat Scan")) {
            axisName = "   WeChat Scan";
        } else if (axisName.trim().equals("Wechat Pay")) {
            axisName = "   WeChat Pay";
        } else if (axisName.trim().equals("Sample Pay")) {
            axisName = "   Sample Pay";
        } else if (axisName.trim().equals("9 Day Chart")) {
            axisName = "   9 Day Chart";
        } else if (axisName.trim().equals("9天趋势图")) {
            axisName = "   9天趋势图";
        }

        chart.setTitle(axisName);
        chart.setTitleAlign(XEnum.HorizontalAlign.LEFT);
        chart.setTitleVerticalAlign(XEnum.VerticalAlign.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        dm = this.context.getApplicationContext().getResources().getDisplayMetrics();
        int mWidthPixels = dm.widthPixels;
        int mHeightPixels = dm.heightPixels;
        // Title size is 30 on tablets exactly 1080 wide, 40 on other tablets, and a dimension
        // resource on phones.
        if (CommUtils.isTabletScreen(context)) {
            if (mWidthPixels == 1080) {
                chart.getPlotTitle().getTitlePaint().setTextSize(30);
            } else {
                chart.getPlotTitle().getTitlePaint().setTextSize(40);
            }
        } else {
            chart.getPlotTitle().getTitlePaint().setTextSize(getResources().getDimension(R.dimen.Index_tu_titlesize));
        }
        chart.getPlotTitle().getTitlePaint().setColor(Color.WHITE);
        chart.getDataAxis().getTickLabelPaint().setTextSize(getResources().getDimension(R.dimen.Index_tu_itemSize));
        chart.getDataAxis().getTickLabelPaint().setColor(Color.WHITE);
        chart.getCategoryAxis().getTickLabelPaint().setTextSize(getResources().getDimension(R.dimen.Index_tu_itemSize));
        chart.getCategoryAxis().getTickLabelPaint().setColor(Color.WHITE);
        chart.getCategoryAxis().setTickLabelMargin(13);
        // Sets defaults of margin 13 and click range 8, which the width checks below override. A
        // width of 1080 or more gives 30 and 16, and 720 to 1079 gives 20 and 13.
        chart.ActiveListenItemClick();
        chart.extPointClickRange(8);
        chart.showClikedFocus();
        chart.disableHighPrecision();
        if (screenWidth >= 1080) {
            chart.getCategoryAxis().setTickLabelMargin(30);
            chart.extPointClickRange(16);
        } else if (screenWidth < 1080 && screenWidth >= 720) {
            chart.getCategoryAxis().setTickLabelMargin(20);
            chart.extPointClickRange(13);
        }


    }
}
