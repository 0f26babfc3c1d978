/*
 * Connects UserManagementController's three bound fields to views found by id in the inflated
 * layout, and clears them again on unbind. findRequiredViewAsType fails if an id is missing or has
 * the wrong type, naming the field in the message.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class UserManagementController_ViewBinding<T extends UserManagementController> implements Unbinder {
    protected T target;

    @UiThread
    public UserManagementController_ViewBinding(T target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout_user_List, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_user_List, "field 'mRecyclerView'", RecyclerView.class);
        target.tv_addUser_noContent = Utils.findRequiredViewAsType(source, R.id.tv_addUser_noContent, "field 'tv_addUser_noContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing, because target is set to null
        // at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.tv_addUser_noContent = null;
        this.target = null;
    }
}
