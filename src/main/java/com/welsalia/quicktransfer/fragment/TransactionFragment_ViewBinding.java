/*
 * Copies the four views the fragment uses from the inflated layout into its fields at
 * construction, each required to exist with the stated type, and sets them back to null in
 * `unbind`.
 */
package com.welsalia.quicktransfer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class TransactionFragment_ViewBinding<T extends TransactionFragment> implements Unbinder {
    protected T target;

    @UiThread
    public TransactionFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of the wrong type fails here, and the
        // string names the field in that failure.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout_transaction_List, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_transaction_List, "field 'mRecyclerView'", RecyclerView.class);
        target.iv_transaction_bottom = Utils.findRequiredViewAsType(source, R.id.iv_transaction_bottom, "field 'iv_transaction_bottom'", ImageView.class);
        target.tv_transaction_nocontent = Utils.findRequiredViewAsType(source, R.id.tv_transaction_nocontent, "field 'tv_transaction_nocontent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second `unbind` throws, because `target` is cleared after the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.iv_transaction_bottom = null;
        target.tv_transaction_nocontent = null;

        // Dropping the target reference is what lets a repeated call detect that the bindings are
        // already gone.
        this.target = null;
    }
}
