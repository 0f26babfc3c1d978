/*
 * Connects NoticeController's four view fields to the inflated layout: the constructor looks each
 * one up by id and requires it to exist with the expected type, and unbind sets the fields back to
 * null. Each binding can be unbound once; a second call throws because target is already cleared.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class NoticeController_ViewBinding<T extends NoticeController> implements Unbinder {
    protected T target;

    @UiThread
    public NoticeController_ViewBinding(T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_notice_List, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout_notice_List, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.iv_notice_bottom = Utils.findRequiredViewAsType(source, R.id.iv_notice_bottom, "field 'iv_notice_bottom'", ImageView.class);
        target.tv_notice_nocontent = Utils.findRequiredViewAsType(source, R.id.tv_notice_nocontent, "field 'tv_notice_nocontent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag: it is null only after unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.iv_notice_bottom = null;
        target.tv_notice_nocontent = null;

        this.target = null;
    }
}
