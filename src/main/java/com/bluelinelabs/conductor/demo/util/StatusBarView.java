/*
 * A plain View subclass that adds no behaviour; its two constructors allow creation from code or
 * from XML layouts.
 */
package com.bluelinelabs.conductor.demo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/***
 * 沉浸式状态栏
 */
public class StatusBarView extends View {
    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context) {
        super(context);
    }

}
