/*
 * Stand-in for XCL-Charts (org.xclcharts.chart.AreaChart), which no registry serves.
 * Written from the app's calls: draws on a Canvas the title, the data axis (labels from min to max
 * by steps, with horizontal grid lines), the category axis labels and each AreaData series (filled
 * area, line, dots, labels), then the focus point and the tool tip; it records where each point was
 * drawn so getPositionRecord can report the point touched. No pan, zoom or legend layout beyond the
 * series keys.
 */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.PointPosition;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Everything is drawn straight onto the Canvas in render, which also rebuilds the point records
 * that getPositionRecord searches, so touches are matched against the last frame drawn. Areas
 * always use straight lines, whatever setCrurveLineStyle is given.
 */
public class AreaChart {

    private static final float TICK = 6;

    private volatile float paddingLeft, paddingTop, paddingRight, paddingBottom;
    private float width, height;
    private List<String> categories = Collections.emptyList();
    private List<AreaData> dataSource = Collections.emptyList();
    private int areaAlpha = 100;
    private IFormatterDoubleCallBack itemLabelFormatter;
    private String title;
    private XEnum.HorizontalAlign titleAlign = XEnum.HorizontalAlign.CENTER;
    private XEnum.VerticalAlign titleVerticalAlign = XEnum.VerticalAlign.MIDDLE;
    private boolean listenItemClick;
    private int pointClickRange;
    private boolean showClickedFocus;
    private PointF focusPoint;
    private float focusRadius;
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PointPosition> positions = Collections.emptyList();

    private final Axis dataAxis = new Axis();
    private final Axis categoryAxis = new Axis();
    private final PlotGrid plotGrid = new PlotGrid();
    private final PlotLegend plotLegend = new PlotLegend();
    private final PlotTitle plotTitle = new PlotTitle();
    private final ToolTip toolTip = new ToolTip();

    public AreaChart() {
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setColor(Color.BLUE);
    }

    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setDataSource(List<AreaData> dataSource) {
        this.dataSource = dataSource;
    }

    /** Points are joined by straight lines (BEELINE, the only style here). */
    public void setCrurveLineStyle(XEnum.CrurveLineStyle style) {
    }

    public void setAreaAlpha(int alpha) {
        this.areaAlpha = alpha;
    }

    public void setItemLabelFormatter(IFormatterDoubleCallBack formatter) {
        this.itemLabelFormatter = formatter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleAlign(XEnum.HorizontalAlign align) {
        this.titleAlign = align;
    }

    public void setTitleVerticalAlign(XEnum.VerticalAlign align) {
        this.titleVerticalAlign = align;
    }

    public Axis getDataAxis() {
        return dataAxis;
    }

    public Axis getCategoryAxis() {
        return categoryAxis;
    }

    public PlotGrid getPlotGrid() {
        return plotGrid;
    }

    public PlotLegend getPlotLegend() {
        return plotLegend;
    }

    public PlotTitle getPlotTitle() {
        return plotTitle;
    }

    public ToolTip getToolTip() {
        return toolTip;
    }

    public Paint getFocusPaint() {
        return focusPaint;
    }

    /** This stand-in has no pan mode: nothing to turn off. */
    public void disablePanMode() {
    }

    /** This stand-in always computes in double: nothing to turn off. */
    public void disableHighPrecision() {
    }

    /** From now on getPositionRecord answers touches. */
    public void ActiveListenItemClick() {
        listenItemClick = true;
    }

    /** Extra pixels around a dot that still count as touching it. */
    public void extPointClickRange(int range) {
        pointClickRange = range;
    }

    public void showClikedFocus() {
        showClickedFocus = true;
    }

    public void showFocusPointF(PointF point, float radius) {
        focusPoint = point;
        focusRadius = radius;
    }

    /** The drawn point nearest to (x, y) within its dot radius plus the click range, or null. */
    public PointPosition getPositionRecord(float x, float y) {
        if (!listenItemClick) return null;
        PointPosition best = null;
        double bestDistance = Double.MAX_VALUE;
        for (PointPosition p : positions) {
            double distance = Math.hypot(p.getPosition().x - x, p.getPosition().y - y);
            if (distance <= p.getRadius() + pointClickRange && distance < bestDistance) {
                best = p;
                bestDistance = distance;
            }
        }
        return best;
    }

    public boolean render(Canvas canvas) {
        float left = paddingLeft, top = paddingTop, right = width - paddingRight, bottom = height - paddingBottom;
        if (right <= left || bottom <= top) return false;
        renderTitle(canvas, left, top, right);

        double min = dataAxis.min;
        double span = dataAxis.max - dataAxis.min > 0 ? dataAxis.max - dataAxis.min : 1;
        double step = dataAxis.steps > 0 ? dataAxis.steps : span;
        int steps = (int) Math.floor(span / step + 1e-9);
        Paint dataLabels = dataAxis.tickLabelPaint;
        for (int i = 0; i <= steps; i++) {
            double value = min + i * step;
            float y = yOf(value, min, span, top, bottom);
            if (plotGrid.horizontalLines) canvas.drawLine(left, y, right, y, plotGrid.linePaint);
            if (dataAxis.tickMarksVisible) canvas.drawLine(left - TICK, y, left, y, dataAxis.linePaint);
            String label = dataAxis.label(value);
            canvas.drawText(label, left - dataAxis.tickLabelMargin - dataLabels.measureText(label),
                    y + dataLabels.getTextSize() / 3, dataLabels);
        }
        if (dataAxis.axisLineVisible) canvas.drawLine(left, top, left, bottom, dataAxis.linePaint);
        if (categoryAxis.axisLineVisible) canvas.drawLine(left, bottom, right, bottom, categoryAxis.linePaint);

        int slots = categories.size();
        for (AreaData series : dataSource) slots = Math.max(slots, series.linePoint.size());
        Paint categoryLabels = categoryAxis.tickLabelPaint;
        for (int i = 0; i < categories.size(); i++) {
            float x = xOf(i, slots, left, right);
            if (categoryAxis.tickMarksVisible) canvas.drawLine(x, bottom, x, bottom + TICK, categoryAxis.linePaint);
            String label = categories.get(i);
            canvas.drawText(label, x - categoryLabels.measureText(label) / 2,
                    bottom + categoryAxis.tickLabelMargin + categoryLabels.getTextSize(), categoryLabels);
        }

        List<PointPosition> drawn = new ArrayList<>();
        for (int d = 0; d < dataSource.size(); d++) {
            renderSeries(canvas, d, dataSource.get(d), slots, min, span, left, top, right, bottom, drawn);
        }
        positions = drawn;

        if (showClickedFocus && focusPoint != null) {
            canvas.drawCircle(focusPoint.x, focusPoint.y, focusRadius, focusPaint);
        }
        toolTip.render(canvas);
        plotLegend.render(canvas, dataSource, right);
        return true;
    }

    private void renderTitle(Canvas canvas, float left, float top, float right) {
        if (title == null || title.isEmpty()) return;
        Paint paint = plotTitle.titlePaint;
        float w = paint.measureText(title);
        float h = paint.getTextSize();
        float x = titleAlign == XEnum.HorizontalAlign.LEFT ? left
                : titleAlign == XEnum.HorizontalAlign.RIGHT ? right - w : (left + right - w) / 2;
        float y = titleVerticalAlign == XEnum.VerticalAlign.TOP ? h
                : titleVerticalAlign == XEnum.VerticalAlign.BOTTOM ? top - h / 3 : (top + h) / 2;
        canvas.drawText(title, x, y, paint);
    }

    private void renderSeries(Canvas canvas, int dataId, AreaData series, int slots, double min, double span,
                              float left, float top, float right, float bottom, List<PointPosition> drawn) {
        List<Double> values = series.linePoint;
        if (values == null || values.isEmpty()) return;
        Path line = new Path();
        Path area = new Path();
        float[] xs = new float[values.size()];
        float[] ys = new float[values.size()];
        for (int j = 0; j < values.size(); j++) {
            xs[j] = xOf(j, slots, left, right);
            ys[j] = yOf(values.get(j), min, span, top, bottom);
            if (j == 0) {
                line.moveTo(xs[j], ys[j]);
                area.moveTo(xs[j], bottom);
            } else {
                line.lineTo(xs[j], ys[j]);
            }
            area.lineTo(xs[j], ys[j]);
        }
        area.lineTo(xs[values.size() - 1], bottom);
        area.close();

        Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (series.applyGradient) {
            areaPaint.setShader(new LinearGradient(0, top, 0, bottom,
                    series.areaBeginColor, series.areaEndColor, series.gradientMode));
        } else {
            areaPaint.setColor(series.areaColor);
        }
        areaPaint.setAlpha(areaAlpha);
        canvas.drawPath(area, areaPaint);

        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(series.lineColor);
        canvas.drawPath(line, linePaint);

        Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint labelPaint = series.dotLabelPaint;
        for (int j = 0; j < values.size(); j++) {
            float r = series.dotRadius;
            if (r > 0) {
                dotPaint.setColor(series.lineColor);
                canvas.drawCircle(xs[j], ys[j], r, dotPaint);
                dotPaint.setColor(series.plotLine.plotDot.ringInnerColor);
                canvas.drawCircle(xs[j], ys[j], r * 0.6f, dotPaint);
            }
            drawn.add(new PointPosition(dataId, j, new PointF(xs[j], ys[j]), r));
            if (series.labelVisible) {
                String text = itemLabelFormatter != null ? itemLabelFormatter.doubleFormatter(values.get(j))
                        : Double.toString(values.get(j));
                float w = labelPaint.measureText(text);
                float baseline = ys[j] - r - 6;
                // Only the RECT box style gets a background here, and any other
                // XEnum.LabelBoxStyle draws bare text, whereas XCL-Charts draws its own box shapes
                // for its other label styles.
                if (series.labelOptions.boxStyle == XEnum.LabelBoxStyle.RECT) {
                    canvas.drawRect(xs[j] - w / 2 - 4, baseline - labelPaint.getTextSize(), xs[j] + w / 2 + 4,
                            baseline + 4, series.labelOptions.box.backgroundPaint);
                }
                canvas.drawText(text, xs[j] - w / 2, baseline, labelPaint);
            }
        }
    }

    private static float xOf(int index, int slots, float left, float right) {
        return slots > 1 ? left + index * (right - left) / (slots - 1) : (left + right) / 2;
    }

    private static float yOf(double value, double min, double span, float top, float bottom) {
        return bottom - (float) ((value - min) / span) * (bottom - top);
    }

    /** An axis: its line, tick marks and tick labels; the data axis also has its range and steps. */
    public static class Axis {
        final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean axisLineVisible = true;
        boolean tickMarksVisible = true;
        int tickLabelMargin = 10;
        double min;
        double max = 100;
        double steps = 10;
        IFormatterTextCallBack labelFormatter;

        Axis() {
            tickLabelPaint.setTextSize(20);
            tickLabelPaint.setColor(Color.DKGRAY);
            linePaint.setColor(Color.GRAY);
            linePaint.setStrokeWidth(2);
        }

        public void setAxisMin(double min) {
            this.min = min;
        }

        public void setAxisMax(double max) {
            this.max = max;
        }

        public void setAxisSteps(double steps) {
            this.steps = steps;
        }

        public void setLabelFormatter(IFormatterTextCallBack formatter) {
            this.labelFormatter = formatter;
        }

        public void hideAxisLine() {
            axisLineVisible = false;
        }

        public void hideTickMarks() {
            tickMarksVisible = false;
        }

        public Paint getTickLabelPaint() {
            return tickLabelPaint;
        }

        public void setTickLabelMargin(int margin) {
            this.tickLabelMargin = margin;
        }

        String label(double value) {
            String text = Double.toString(value);
            return labelFormatter == null ? text : labelFormatter.textFormatter(text);
        }
    }

    public static class PlotGrid {
        final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean horizontalLines;

        PlotGrid() {
            linePaint.setColor(Color.LTGRAY);
        }

        public void showHorizontalLines() {
            horizontalLines = true;
        }
    }

    /** The series keys, top right, each in its line colour. */
    public static class PlotLegend {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean visible = true;

        PlotLegend() {
            paint.setTextSize(18);
        }

        public void hide() {
            visible = false;
        }

        void render(Canvas canvas, List<AreaData> series, float right) {
            if (!visible) return;
            float y = paint.getTextSize();
            for (AreaData s : series) {
                if (s.key == null || s.key.isEmpty()) continue;
                paint.setColor(s.lineColor);
                canvas.drawText(s.key, right - paint.measureText(s.key), y, paint);
                y += paint.getTextSize() * 1.2f;
            }
        }
    }

    public static class PlotTitle {
        final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PlotTitle() {
            titlePaint.setTextSize(24);
            titlePaint.setColor(Color.BLACK);
        }

        public Paint getTitlePaint() {
            return titlePaint;
        }
    }

    /** Lines of text in a box above a point; setCurrentXY starts a new tip at that point. */
    public static class ToolTip {
        final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final List<String> texts = new ArrayList<>();
        final List<Paint> paints = new ArrayList<>();
        PointF current;
        XEnum.DyInfoStyle style = XEnum.DyInfoStyle.CAPRECT;
        Paint.Align align = Paint.Align.CENTER;

        ToolTip() {
            backgroundPaint.setColor(Color.argb(180, 0, 0, 0));
        }

        public Paint getBackgroundPaint() {
            return backgroundPaint;
        }

        public void setCurrentXY(float x, float y) {
            current = new PointF(x, y);
            texts.clear();
            paints.clear();
        }

        public void setStyle(XEnum.DyInfoStyle style) {
            this.style = style;
        }

        public void addToolTip(String text, Paint paint) {
            texts.add(text);
            paints.add(paint);
        }

        public void setAlign(Paint.Align align) {
            this.align = align;
        }

        void render(Canvas canvas) {
            if (current == null || texts.isEmpty()) return;
            float w = 0, h = 0, pad = 8, cap = 10;
            for (int i = 0; i < texts.size(); i++) {
                w = Math.max(w, paints.get(i).measureText(texts.get(i)));
                h += paints.get(i).getTextSize() * 1.2f;
            }
            float boxW = w + 2 * pad;
            float left = align == Paint.Align.LEFT ? current.x
                    : align == Paint.Align.RIGHT ? current.x - boxW : current.x - boxW / 2;
            float bottom = current.y - cap;
            float top = bottom - h - 2 * pad;
            canvas.drawRect(left, top, left + boxW, bottom, backgroundPaint);
            // Any style other than CAPRECT gets a plain rectangle with no pointer here, whereas
            // XCL-Charts gives its other tool-tip styles their own shapes, such as rounded boxes.
            if (style == XEnum.DyInfoStyle.CAPRECT) {
                Path capPath = new Path();
                capPath.moveTo(current.x - cap, bottom);
                capPath.lineTo(current.x + cap, bottom);
                capPath.lineTo(current.x, current.y);
                capPath.close();
                canvas.drawPath(capPath, backgroundPaint);
            }
            float y = top + pad;
            for (int i = 0; i < texts.size(); i++) {
                Paint p = paints.get(i);
                y += p.getTextSize();
                canvas.drawText(texts.get(i), left + pad, y, p);
                y += p.getTextSize() * 0.2f;
            }
        }
    }
}
