/*
 * Popup that inflates chart_popup at its content size and toggles it below an anchor view.
 */
package com.welsalia.quicktransfer.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welsalia.quicktransfer.R;

/**
 * 首页图表区域的说明弹窗: 点击图表标题时在其下方显示, 点击外部关闭.
 */
public class ChartPopupWindow extends PopupWindow {

    public ChartPopupWindow(Activity activity) {
        // The final true makes the popup focusable, so it takes key and touch focus while shown.
        super(LayoutInflater.from(activity).inflate(R.layout.chart_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // A transparent background (color 0) is set together with outside-touchable, so that a tap
        // outside closes the popup.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(View anchor) {
        // A second call while the popup is shown closes it instead of showing it again.
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }
}
