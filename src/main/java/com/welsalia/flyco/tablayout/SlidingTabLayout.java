/*
 * Tab strip driven by a ViewPager. setViewPager builds one equal-width tab per page and listens to
 * the pager. Scrolling updates position and positionOffset so onDraw can slide the indicator, and
 * selecting a page recolours the tab titles. Tab clicks go back to the pager, so the pager always
 * decides which page is selected.
 */
package com.welsalia.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 绑定的标签条: 每页一个标签 (适配器的 getPageTitle), 点击切页,
 * 指示条随翻页滑动.
 */
public class SlidingTabLayout extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFF3F8FE8;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final Paint indicatorPaint = new Paint();
    private int position;
    private float positionOffset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default, and the indicator is drawn there, so drawing is
        // turned on.
        setWillNotDraw(false);
        indicatorPaint.setColor(COLOR_SELECTED);
    }

    public void setViewPager(final ViewPager viewPager) {
        removeAllViews();
        // The pager's adapter must be set before this call, because the tab count and titles come
        // from it.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left of the scroll and positionOffset is the
                // fraction moved toward the next page; only a redraw is needed to move the
                // indicator.
                SlidingTabLayout.this.position = position;
                SlidingTabLayout.this.positionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        // Set before any scroll callback so the first draw puts the indicator under the current
        // page.
        position = viewPager.getCurrentItem();
        updateTabs(position);
    }

    private void updateTabs(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(position);
        // With no tab at that index, for example when the adapter has no pages, no indicator is
        // drawn.
        if (tab == null) {
            return;
        }
        // The indicator spans one tab width, shifted by the scroll fraction: with tabs 200 px
        // wide, position 1 (left 200) and offset 0.25 give left 250 and right 450.
        float left = tab.getLeft() + tab.getWidth() * positionOffset;
        // The height is 2 dp in pixels (6 px at density 3), drawn along the bottom edge.
        float height = getResources().getDisplayMetrics().density * 2;
        canvas.drawRect(left, getHeight() - height, left + tab.getWidth(), getHeight(), indicatorPaint);
    }
}
