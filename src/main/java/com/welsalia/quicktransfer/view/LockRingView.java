/*
 * A small preview of a gesture that draws the same centred 3 x 3 grid as LockPatternView. Cells in
 * the set pattern are drawn filled, and the rest are drawn as outlines. It shows only which cells
 * are used, not their order.
 */
package com.welsalia.quicktransfer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势的小预览: 3 x 3 个小圆, 已划过的点实心显示.
 */
public class LockRingView extends View {
    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFF3F8FE8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LockPatternView.Cell> cells;

    public LockRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 显示这些点 (保存一份副本); null 清空预览. */
    public void setPattern(List<LockPatternView.Cell> pattern) {
        // A copy, so later changes to the caller's list, such as LockPatternView's live pattern,
        // do not change the preview until setPattern is called again.
        cells = pattern == null ? null : new ArrayList<LockPatternView.Cell>(pattern);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellSize = Math.min(getWidth(), getHeight()) / 3f;
        float radius = cellSize * 0.3f;
        paint.setStrokeWidth(radius / 4);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // contains works by reference, which holds because Cell.of returns one shared
                // instance per position.
                boolean selected = cells != null && cells.contains(LockPatternView.Cell.of(i, j));
                paint.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
                paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle((getWidth() - cellSize * 3) / 2 + cellSize * (j + 0.5f),
                        (getHeight() - cellSize * 3) / 2 + cellSize * (i + 0.5f), radius, paint);
            }
        }
    }
}
