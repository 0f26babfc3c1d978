/*
 * Connects TradeChartFrament's empty-state TextView and chart container LinearLayout by resource
 * id. findRequiredViewAsType throws if either view is missing or has another type. unbind nulls
 * both fields and the target, so a second call throws IllegalStateException.
 */
package com.welsalia.quicktransfer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class TradeChartFrament_ViewBinding<T extends TradeChartFrament> implements Unbinder {
    protected T target;

    @UiThread
    public TradeChartFrament_ViewBinding(T target, View source) {
        this.target = target;

        target.tvempty = Utils.findRequiredViewAsType(source, R.id.tvempty, "field 'tvempty'", TextView.class);
        target.ly = Utils.findRequiredViewAsType(source, R.id.ly, "field 'ly'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvempty = null;
        target.ly = null;

        this.target = null;
    }
}
