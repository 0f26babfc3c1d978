/*
 * Account field whose drop-down filters and appears only while popupShow is true, because
 * enoughToFilter returns that flag instead of checking the text length.
 */
package com.bluelinelabs.conductor.demo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 登录页的历史账号输入框: 下拉列表只在 showDropDownList() 之后出现 (popupShow 为 true),
 * 之后的输入会过滤列表; 选中一项后调用方把 popupShow 置回 false, 填入文字时不再弹出.
 */
public class LoginAutoComplete extends AutoCompleteTextView {
    public boolean popupShow;

    public LoginAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 显示适配器中的全部项. */
    public void showDropDownList() {
        if (getAdapter() == null) {
            return;
        }
        popupShow = true;
        // Runs the adapter's filter with an empty constraint before the list is shown.
        performFiltering("", 0);
        showDropDown();
    }

    @Override
    public boolean enoughToFilter() {
        return popupShow;
    }
}
