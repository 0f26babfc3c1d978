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

import org.xclcharts.a.b_2;
import org.xclcharts.a.e;
import org.xclcharts.b.a.i;
import org.xclcharts.c.h;
import org.xclcharts.chart.c_2;
import org.xclcharts.chart.d;

public class AreaChartView extends org.xclcharts.d.a_2 implements Runnable
{
    private LinkedList<String> mLabels = null;

    private String tag = "AreaChart01View";
    private c_2 chart = new c_2();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<Double> dataSeries2;

    private String axisName;

    private double axisBig;

    private int screenWidth;

    private Context context;

    public List<Double> getDataSeries2() {
        return dataSeries2;
    }

    public void setDataSeries2(List<Double> dataSeries2) {
        this.dataSeries2 = dataSeries2;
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

    private LinkedList<d>
            dataSeries = new LinkedList<d>();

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
    public void a() {
        super.a();
    }

    public void startChart() {
        managerDataSeries();
        this.setupChart();
        new Thread(this).start();
        a(this, chart);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        chart.h(w, h);
    }

    private void setupChart() {
        try {
            chart.b(20.0F, 20.0F, 20.0F, 20.0F);
            chart.a(mLabels);
            chart.b(dataSeries);

            chart.a(h.i.BEELINE);
            chart.A().b(axisBig);
            chart.A().a(0.0);
            chart.A().c(axisBig / 2);
            chart.ad().a();
            chart.A().e();
            chart.A().k();
            chart.B().e();
            chart.B().k();
            chart.a(200);


            chart.A().a(new e() {
                @Override
                public String a(String arg0) {
                    Double d = Double.parseDouble(arg0);
                    String ff = new DecimalFormat("#0").format(d).toString();
                    return ff;
                }
            });

            chart.a(new org.xclcharts.a.d() {
                @Override
                public String a(Double arg0) {
                    String str = new DecimalFormat("#0").format(arg0).toString();
                    return str;
                }
            });

            chart.aE();
            chart.aO();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(tag, ex.toString());
        }
    }

    private void managerDataSeries() {

        d series = new d("",
                dataSeries2, Color.argb(150, 255, 255, 255), Color.argb(60, 255, 255, 255));

        series.o().setColor(Color.RED);

        series.b(false);

        series.s().a(h.p.RECT);

        series.s().a().f().setColor(Color.rgb(255, 0, 0));

        series.a(true);

        series.a(Shader.TileMode.MIRROR);

        series.b(Color.rgb(255, 255, 255));

        series.c(Color.argb(30, 255, 255, 255));

        series.e(10);

        series.k().d().b(Color.RED);


        // Larger screens get a larger value than the default of 10
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.screenWidth = wm.getDefaultDisplay().getWidth();
        if (screenWidth >= 1080) {
            series.e(18);
        } else if (screenWidth <= 960 && screenWidth >= 720) {
            series.e(15);
        }


        dataSeries.add(series);
    }

    @Override
    public void a(Canvas canvas) {
        try {
            this.chart.b(canvas);
        } catch (Exception ex) {
            Log.e(tag, ex.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            highlightPoint(event.getX(), event.getY());
        }

        return true;
    }

    // Marks the touched point and shows its value with the money unit
    private void highlightPoint(float x, float y) {
        i record = chart.a(x, y);
        Log.e("sss", "record: " + record);
        if (record == null) return;

        Double value = (Double) dataSeries.get(record.g())
                .g().get(record.h());


        float w = record.c();
        w += w * 0.5f;
        chart.a(record.a(), w);

        chart.Z().setStrokeWidth(3);
        chart.Z().setColor(Color.RED);
        chart.Z().setTextAlign(Paint.Align.CENTER);


        paint.setColor(Color.WHITE);
        paint.setTextSize(25);
        chart.aa().b().setColor(Color.argb(0, 0, 0, 0));
        chart.aa().c(record.a().x, record.a().y);
        chart.aa().a(h.m.CAPRECT);
        chart.aa().b(Double.toString(value) + getResources().getString(R.string.app_money_unit), paint);
        chart.aa().a(Paint.Align.CENTER);
        invalidate();
    }

    @Override
    public void run() {
        try {
            animateChart();
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }

    protected int[] getBarLnDefaultSpadding() {
        int[] ltrb = new int[4];
        DisplayMetrics dm = new DisplayMetrics();
        dm = this.context.getApplicationContext().getResources().getDisplayMetrics();
        int mWidthPixels = dm.widthPixels;
        int mHeightPixels = dm.heightPixels;

        if (CommUtils.isTabletScreen(context)) {
            if (mWidthPixels == 1080) {
                ltrb[0] = b_2.a(getContext(), 80.0F);
                ltrb[1] = b_2.a(getContext(), 60.0F);
                ltrb[2] = b_2.a(getContext(), 50.0F);
                ltrb[3] = b_2.a(getContext(), 35.0F);
            } else {
                ltrb[0] = b_2.a(getContext(), 65.0F);
                ltrb[1] = b_2.a(getContext(), 50.0F);
                ltrb[2] = b_2.a(getContext(), 50.0F);
                ltrb[3] = b_2.a(getContext(), getResources().getDimension(R.dimen.Index_tu_paddingBottom));
            }
        } else {
            ltrb[0] = b_2.a(getContext(), getResources().getDimension(R.dimen.Index_tu_paddingLeft));
            ltrb[1] = b_2.a(getContext(), getResources().getDimension(R.dimen.Index_tu_paddingTop));
            ltrb[2] = b_2.a(getContext(), getResources().getDimension(R.dimen.Index_tu_paddingRight));
            ltrb[3] = b_2.a(getContext(), getResources().getDimension(R.dimen.Index_tu_paddingBottom));
        }
        return ltrb;
    }

    // Shrinks the right padding step by step so the chart appears animated
    private void animateChart() {
        try {

            chart.ab().b();

            int[] ltrb = getBarLnDefaultSpadding();
            for (int i = 8; i > 0; i--) {
                Thread.sleep(100);
                chart.b(ltrb[0], ltrb[1], ltrb[2] * i, ltrb[3]);
                if (1 == i) {
                    setupAxisTitle();
                }
                postInvalidate();
            }
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }

    private void setupAxisTitle() {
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

        chart.b(axisName);
        chart.b(h.o.LEFT);
        chart.a(h.ai.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        dm = this.context.getApplicationContext().getResources().getDisplayMetrics();
        int mWidthPixels = dm.widthPixels;
        int mHeightPixels = dm.heightPixels;
        if (CommUtils.isTabletScreen(context)) {
            if (mWidthPixels == 1080) {
                chart.ae().c().setTextSize(30);
            } else {
                chart.ae().c().setTextSize(40);
            }
        } else {
            chart.ae().c().setTextSize(getResources().getDimension(R.dimen.Index_tu_titlesize));
        }
        chart.ae().c().setColor(Color.WHITE);
        chart.A().i().setTextSize(getResources().getDimension(R.dimen.Index_tu_itemSize));
        chart.A().i().setColor(Color.WHITE);
        chart.B().i().setTextSize(getResources().getDimension(R.dimen.Index_tu_itemSize));
        chart.B().i().setColor(Color.WHITE);
        chart.B().c(13);
        chart.S();
        chart.h(8);
        chart.W();
        chart.aO();
        if (screenWidth >= 1080) {
            chart.B().c(30);
            chart.h(16);
        } else if (screenWidth < 1080 && screenWidth >= 720) {
            chart.B().c(20);
            chart.h(13);
        }


    }
}
