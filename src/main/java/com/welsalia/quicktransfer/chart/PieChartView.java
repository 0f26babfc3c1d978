/*
 * Draws a ring-shaped pie chart of the values in items, each slice sized against total, and can
 * rotate a chosen slice to the bottom. startOf and sweepOf derive every slice's angles from the
 * shared rotation field, which onDraw, the touch hit test and showItem all read. showItem changes
 * rotation either at once or through a Runnable that reposts itself, then tells the
 * OnItemSelectedListener. A tap on a slice reports it at once as clicked, and again when its
 * rotation ends.
 */
package com.welsalia.quicktransfer.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 饼图: 每项按 金额 / total 占 actualTotal% 的圆; 选中的项转到正下方, 转完后通知 OnItemSelectedListener.
 * 中心空白处显示 acountType.
 */
public class PieChartView extends View {
	private static final String DEFAULT_COLOR = "#CDC9C9";

	private double[] items;
	private String[] itemsColors;
	private double total;
	/**
	 * Percent of the full circle that total fills; a value below 100 leaves the rest of the circle
	 * undrawn.
	 */
	private int actualTotal = 100;
	private int radius;
	/**
	 * Degrees turned per 16 ms animation step.
	 */
	private float rotateSpeed = 7.0f;
	private boolean animEnabled;
	private String acountType;
	private int showItem;
	/** 所有扇形起始角的偏移 (度, 顺时针). */
	private float rotation;
	private OnItemSelectedListener onItemSelectedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * The pending rotation step, kept so that a new showItem call can cancel it.
	 */
	private Runnable rotateRunnable;

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItems(double[] items, String[] colors) {
		this.items = items;
		this.itemsColors = colors;
		invalidate();
	}

	public void setItemsColors(String[] colors) {
		this.itemsColors = colors;
		invalidate();
	}

	public void setTotal(double total) {
		this.total = total;
		invalidate();
	}

	public void setActualTotal(int actualTotal) {
		this.actualTotal = actualTotal;
		invalidate();
	}

	public void setRaduis(int radius) {
		this.radius = radius;
		requestLayout();
	}

	public void setRotateSpeed(float rotateSpeed) {
		this.rotateSpeed = rotateSpeed;
	}

	public void setAnimEnabled(boolean animEnabled) {
		this.animEnabled = animEnabled;
	}

	public void setAcountType(String acountType) {
		this.acountType = acountType;
		invalidate();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public void setShowItem(int showItem) {
		this.showItem = showItem;
	}

	public String getShowItemColor() {
		return colorOf(showItem);
	}

	private String colorOf(int index) {
		// Colours cycle when there are fewer colours than items: with 3 colours, item 3 uses
		// colour 0; with none, the default grey is used. Each colour must be a string that
		// Color.parseColor accepts.
		return itemsColors == null || itemsColors.length == 0 ? DEFAULT_COLOR : itemsColors[index % itemsColors.length];
	}

	private float sweepOf(int index) {
		// The angle is the item's share of total, times actualTotal percent of 360: items 30 and
		// 70 with total 100 give 108 and 252 degrees, and with actualTotal 80 they give 86.4 and
		// 201.6. The angle is zero when total is not positive.
		return total > 0 ? (float) (items[index] / total * actualTotal / 100 * 360) : 0;
	}

	private float startOf(int index) {
		// Angles follow Canvas, with 0 degrees at three o'clock and growing clockwise, so each
		// start is rotation plus the sweeps of all earlier items.
		float start = rotation;
		for (int i = 0; i < index; i++) {
			start += sweepOf(i);
		}
		return start;
	}

	/**
	 * 选中第 position 项; rotate 时把它的中线转到正下方 (animEnabled 时逐帧转 rotateSpeed 度),
	 * notifyListener 时转完后以 isClicked = false 通知监听器.
	 */
	public void showItem(final int position, boolean rotate, final boolean notifyListener) {
		// With no items or an out-of-range position, nothing changes.
		if (items == null || position < 0 || position >= items.length) {
			return;
		}
		showItem = position;
		// Stops any rotation still running so two rotations never step the same field.
		removeCallbacks(rotateRunnable);
		float diff = 0;
		if (rotate) {
			// 90 degrees is straight down, and diff turns the slice's middle there: with rotation
			// 0 and a first slice of 108 degrees, the middle is 54 and diff is 36. Java's % keeps
			// the sign, so diff lies between -360 and 360, and the checks below bring it to the
			// shorter turn between -180 and 180.
			diff = (90 - (startOf(position) + sweepOf(position) / 2)) % 360;
			if (diff > 180) {
				diff -= 360;
			} else if (diff < -180) {
				diff += 360;
			}
		}
		final float target = rotation + diff;
		// The number of animation steps, passed to the listener as delay: 36 / 7 is about 5.1.
		final float frames = Math.abs(diff) / rotateSpeed;
		// Without animation, or with nothing to turn, rotation is set and the listener is told
		// right away.
		if (!animEnabled || diff == 0) {
			rotation = target;
			invalidate();
			if (notifyListener) {
				notifySelected(position, false, frames);
			}
			return;
		}
		final float step = diff > 0 ? rotateSpeed : -rotateSpeed;
		rotateRunnable = new Runnable() {
			@Override
			public void run() {
				// The last step snaps exactly to target so the turn never overshoots.
				if (Math.abs(target - rotation) <= rotateSpeed) {
					rotation = target;
					if (notifyListener) {
						notifySelected(position, false, frames);
					}
				} else {
					rotation += step;
					// Reposted every 16 ms until rotation is within one step of target.
					postDelayed(this, 16);
				}
				invalidate();
			}
		};
		post(rotateRunnable);
	}

	private void notifySelected(int position, boolean isClicked, float delay) {
		if (onItemSelectedListener != null) {
			// rate is the item's plain share of total, not scaled by actualTotal.
			float rate = total > 0 ? (float) (items[position] / total) : 0;
			onItemSelectedListener.onItemSelected(this, position, colorOf(position), items[position], rate, isClicked, delay);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (radius > 0) {
			// A set radius asks for a square of twice the radius, limited by the parent's spec;
			// otherwise the default measuring is used.
			setMeasuredDimension(resolveSize(radius * 2, widthMeasureSpec), resolveSize(radius * 2, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without data, returns false so the touch passes on to other views.
		if (items == null || total <= 0) {
			return false;
		}
		// Only the finger lift is acted on, but returning true for every event keeps the gesture
		// coming here after ACTION_DOWN.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - getWidth() / 2f;
			float dy = event.getY() - getHeight() / 2f;
			// The hit area is the full circle, including the white centre.
			if (Math.hypot(dx, dy) <= Math.min(getWidth(), getHeight()) / 2f) {
				// atan2, with y growing downward, gives degrees from -180 to 180 in the same
				// clockwise frame that drawArc uses.
				float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
				for (int i = 0; i < items.length; i++) {
					// The angle is normalised to the range 0 to 360, measured from the slice
					// start: a tap at the top (-90) with start 0 gives 270.
					float offset = ((angle - startOf(i)) % 360 + 360) % 360;
					if (offset < sweepOf(i)) {
						// Reported once as clicked with no delay; showItem then reports again with
						// isClicked false after the turn.
						notifySelected(i, true, 0);
						showItem(i, true, true);
						break;
					}
				}
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (items == null || total <= 0) {
			return;
		}
		// The diameter is the smaller side and the chart is centred, so the pie stays round.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < items.length; i++) {
			paint.setColor(Color.parseColor(colorOf(i)));
			// useCenter true draws each slice as a wedge to the centre.
			canvas.drawArc(oval, startOf(i), sweepOf(i), true, paint);
		}
		paint.setColor(Color.WHITE);
		// A white disc of half the radius covers the centre and leaves a ring.
		canvas.drawCircle(cx, cy, r / 2, paint);
		if (acountType != null) {
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(r / 6);
			paint.setTextAlign(Paint.Align.CENTER);
			// ascent is negative, so subtracting half of ascent plus descent moves the baseline
			// down and centres the text vertically.
			canvas.drawText(acountType, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}
