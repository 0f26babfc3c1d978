/*
 * Stand-in for XCL-Charts (org.xclcharts.chart.AreaData), which no registry serves.
 * Written from the app's calls: one series of an area chart (its values, line and area colours,
 * dots, labels and gradient), drawn by AreaChart.
 */
package org.xclcharts.chart;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import org.xclcharts.renderer.XEnum;

import java.util.List;

/**
 * Keeps the series' values and drawing settings in package-visible fields for the chart to read,
 * and draws nothing itself. The gradient's begin and end colours start as the area colour, and the
 * dot label paint starts in the line colour at text size 18. No setter here checks its argument.
 */
public class AreaData {

    final String key;
    final List<Double> linePoint;
    final int lineColor;
    final int areaColor;
    final Paint dotLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final PlotLabel labelOptions = new PlotLabel();
    final PlotLine plotLine = new PlotLine();
    boolean labelVisible = true;
    boolean applyGradient;
    Shader.TileMode gradientMode = Shader.TileMode.CLAMP;
    int areaBeginColor;
    int areaEndColor;
    int dotRadius = 5;

    public AreaData(String key, List<Double> dataSeries, int lineColor, int areaColor) {
        this.key = key;
        this.linePoint = dataSeries;
        this.lineColor = lineColor;
        this.areaColor = areaColor;
        this.areaBeginColor = areaColor;
        this.areaEndColor = areaColor;
        dotLabelPaint.setColor(lineColor);
        dotLabelPaint.setTextSize(18);
    }

    public List<Double> getLinePoint() {
        return linePoint;
    }

    public Paint getDotLabelPaint() {
        return dotLabelPaint;
    }

    public void setLabelVisible(boolean visible) {
        this.labelVisible = visible;
    }

    public PlotLabel getLabelOptions() {
        return labelOptions;
    }

    public void setApplayGradient(boolean apply) {
        this.applyGradient = apply;
    }

    public void setGradientMode(Shader.TileMode mode) {
        this.gradientMode = mode;
    }

    public void setAreaBeginColor(int color) {
        this.areaBeginColor = color;
    }

    public void setAreaEndColor(int color) {
        this.areaEndColor = color;
    }

    public void setDotRadius(int radius) {
        this.dotRadius = radius;
    }

    public PlotLine getPlotLine() {
        return plotLine;
    }

    /** How a point's label is boxed. */
    public static class PlotLabel {
        XEnum.LabelBoxStyle boxStyle;
        final Box box = new Box();

        public void setLabelBoxStyle(XEnum.LabelBoxStyle style) {
            this.boxStyle = style;
        }

        public Box getBox() {
            return box;
        }
    }

    public static class Box {
        final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Paint getBackgroundPaint() {
            return backgroundPaint;
        }
    }

    public static class PlotLine {
        final PlotDot plotDot = new PlotDot();

        public PlotDot getPlotDot() {
            return plotDot;
        }
    }

    /** A dot is a ring in the line colour around a disc in the inner colour. */
    public static class PlotDot {
        int ringInnerColor = Color.WHITE;

        public void setRingInnerColor(int color) {
            this.ringInnerColor = color;
        }
    }
}
