/*
 * A 3 x 3 gesture grid driven by touch. onTouchEvent maps each point to a cell with hitCell, and
 * detectAndAddHit appends new cells to pattern and drawn, adding a skipped middle cell first. The
 * listener hears onPatternCleared on each down, onPatternStart at the first hit,
 * onPatternCellAdded per cell and onPatternDetected on up. onDraw uses the same cellSize/centre
 * geometry to paint the circles and the connecting path. resetPattern clears the state without
 * telling the listener; clearPattern also notifies it.
 */
package com.welsalia.quicktransfer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3 x 3 手势密码视图: 画出九个点和手指划过的连线, 通过 OnPatternListener 报告划过的点.
 */
public class LockPatternView extends View {

    /**
     * 九个点中的一个 (行, 列); 每个位置只有一个实例, 所以 List.equals 可以比较两个手势.
     */
    public static class Cell {
        /**
         * The static block creates one instance per position and of() always returns it, so
         * reference equality identifies a cell.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        final int row;
        final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Row and column must be 0 to 2; anything else throws ArrayIndexOutOfBoundsException.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * Wrong paints marked cells and the path red; resetPattern sets Correct again.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_CORRECT = 0xFF3F8FE8;

    /**
     * Cells in the order drawn. drawn blocks repeats, so it never holds more than nine.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    /**
     * Mirrors pattern by position for constant-time checks of whether a cell is used.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private OnPatternListener onPatternListener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * When false, onTouchEvent returns false and the gesture is ignored.
     */
    private boolean inputEnabled = true;
    private boolean tactileFeedbackEnabled;
    /**
     * True between the first hit and ACTION_UP; only then does the path end at the finger.
     */
    private boolean inProgress;
    private boolean inStealthMode;
    /**
     * Last touch point, used as the loose end of the path.
     */
    private float touchX, touchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    /** 隐身模式: 不画手指划过的点和连线, 手势照常报告. */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        // Repaints the already drawn cells in the new colour.
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void clearPattern() {
        resetPattern();
        if (onPatternListener != null) {
            onPatternListener.onPatternCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                drawn[i][j] = false;
            }
        }
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    /**
     * The grid is a square whose side is the smaller dimension: a 900 x 1200 view gives cells of
     * 300.
     */
    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        // The offset centres the grid; for 900 x 1200, centerX(0) is 150 and centerY(0) is 150 +
        // 150 = 300.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
    }

    /** 返回 (x, y) 处的点, 不在任何点的圆内时返回 null. */
    private Cell hitCell(float x, float y) {
        // The hit radius of 0.35 cell is a little larger than the drawn 0.3. Centres are a full
        // cell apart, so there is a gap between circles where nothing is hit.
        float hitRadius = cellSize() * 0.35f;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (Math.hypot(x - centerX(j), y - centerY(i)) <= hitRadius) {
                    return Cell.of(i, j);
                }
            }
        }
        return null;
    }

    /**
     * The listener receives the live pattern list, which the next touch-down clears.
     */
    private void addCell(Cell cell) {
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (onPatternListener != null) {
            onPatternListener.onPatternCellAdded(pattern);
        }
    }

    /** 划到 (x, y): 命中新点时先补上它与上一点连线正中跳过的点. */
    private void detectAndAddHit(float x, float y) {
        Cell cell = hitCell(x, y);
        // Misses and cells already used are ignored, so each cell appears at most once.
        if (cell == null || drawn[cell.row][cell.column]) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Both steps even means a cell lies exactly halfway: from (0,0) to (0,2) adds (0,1);
            // from (2,2) to (0,0) adds (1,1). Steps of one, or a knight's move, add nothing.
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                if (!drawn[middle.row][middle.column]) {
                    addCell(middle);
                }
            }
        }
        addCell(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so no further events of this gesture
        // arrive.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every down starts afresh: the old pattern and a Wrong mode are cleared. Start is
                // only reported if the down lands on a cell.
                resetPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                detectAndAddHit(touchX, touchY);
                if (!pattern.isEmpty()) {
                    inProgress = true;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternStart();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A down between cells leaves pattern empty, so the first hit during a move is the
                // start.
                boolean started = !pattern.isEmpty();
                detectAndAddHit(touchX, touchY);
                if (!started && !pattern.isEmpty()) {
                    inProgress = true;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternStart();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The last point is checked before the gesture ends; the pattern stays shown until
                // the next down or clearPattern.
                detectAndAddHit(touchX, touchY);
                inProgress = false;
                if (!pattern.isEmpty() && onPatternListener != null) {
                    onPatternListener.onPatternDetected(pattern);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        // Repainting after each event keeps the path's loose end under the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke width is radius / 6; for cells of 300 that is 90 px circles with 15 px lines.
        float radius = cellSize() * 0.3f;
        int color = displayMode == DisplayMode.Wrong ? Color.RED : COLOR_CORRECT;
        paint.setStrokeWidth(radius / 6);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                paint.setStyle(Paint.Style.STROKE);
                // In stealth mode every circle is drawn unmarked, while pattern still grows and is
                // reported.
                boolean marked = drawn[i][j] && !inStealthMode;
                paint.setColor(marked ? color : COLOR_NORMAL);
                canvas.drawCircle(centerX(j), centerY(i), radius, paint);
                if (marked) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(j), centerY(i), radius / 3, paint);
                }
            }
        }
        if (pattern.isEmpty() || inStealthMode) {
            return;
        }
        path.rewind();
        for (int k = 0; k < pattern.size(); k++) {
            Cell cell = pattern.get(k);
            if (k == 0) {
                path.moveTo(centerX(cell.column), centerY(cell.row));
            } else {
                path.lineTo(centerX(cell.column), centerY(cell.row));
            }
        }
        // Only during a drag does the path run on to the finger.
        if (inProgress) {
            path.lineTo(touchX, touchY);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
