/*
 * Row of equal-width text segments built from an array of titles. setCurrentTab styles the chosen
 * segment, and clicks go through it to a TabSelectListener; currentTab is shared by the click
 * handlers and setTabData.
 */
package com.welsalia.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分段选择条: setTabData 的每个标题一段, 选中段高亮; 点击时通知 TabSelectListener.
 */
public class SegmentTabLayout extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFF3F8FE8;

    private int currentTab;
    private TabSelectListener listener;

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected segment reports a reselect and changes nothing; tapping
                    // any other segment selects it first and then reports it.
                    if (position == currentTab) {
                        if (listener != null) listener.onReselect(position);
                    } else {
                        setCurrentTab(position);
                        if (listener != null) listener.onSelect(position);
                    }
                }
            });
            // Zero width with weight 1 splits the row's width evenly among the segments.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The earlier selection index is kept; if there are fewer new titles than currentTab + 1,
        // no segment appears selected.
        setCurrentTab(currentTab);
    }

    /**
     * Only restyles the segments and never calls the listener. Every child is treated as a
     * TextView, as added by setTabData.
     */
    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            // The selected segment gets white text on the accent colour; the others get accent
            // text on a transparent background.
            tab.setTextColor(i == position ? Color.WHITE : COLOR_SELECTED);
            tab.setBackgroundColor(i == position ? COLOR_SELECTED : Color.TRANSPARENT);
        }
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }
}
