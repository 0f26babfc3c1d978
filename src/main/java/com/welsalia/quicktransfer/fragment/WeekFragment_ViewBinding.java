/*
 * Copies the statistics RecyclerView from the layout into the fragment at construction and clears
 * it in `unbind`; a second unbind throws.
 */
package com.welsalia.quicktransfer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class WeekFragment_ViewBinding<T extends WeekFragment> implements Unbinder {
    protected T target;

    @UiThread
    public WeekFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.rl_statistics_List = Utils.findRequiredViewAsType(source, R.id.rl_statistics_List, "field 'rl_statistics_List'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rl_statistics_List = null;

        this.target = null;
    }
}
