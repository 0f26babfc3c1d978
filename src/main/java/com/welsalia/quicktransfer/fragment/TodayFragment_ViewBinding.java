/*
 * Connects TodayFragment's RecyclerView field to the view with id rl_statistics_List and clears it
 * on unbind. The lookup requires that view to exist and to be a RecyclerView. Calling unbind a
 * second time throws IllegalStateException, because target is already null.
 */
package com.welsalia.quicktransfer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class TodayFragment_ViewBinding<T extends TodayFragment> implements Unbinder {
    protected T target;

    @UiThread
    public TodayFragment_ViewBinding(T target, View source) {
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
