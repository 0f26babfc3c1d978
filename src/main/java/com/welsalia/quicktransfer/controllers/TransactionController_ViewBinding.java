/*
 * Binds TransactionController's four view fields by id. The constructor looks each view up in the
 * source view as a required view of the expected type and stores it on the target, and unbind
 * nulls those fields.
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

public class TransactionController_ViewBinding<T extends TransactionController> implements Unbinder {
  protected T target;

  @UiThread
  public TransactionController_ViewBinding(T target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout_transaction_List, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_transaction_List, "field 'mRecyclerView'", RecyclerView.class);
    target.iv_transaction_bottom = Utils.findRequiredViewAsType(source, R.id.iv_transaction_bottom, "field 'iv_transaction_bottom'", ImageView.class);
    target.tv_transaction_nocontent = Utils.findRequiredViewAsType(source, R.id.tv_transaction_nocontent, "field 'tv_transaction_nocontent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first call clears the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.iv_transaction_bottom = null;
    target.tv_transaction_nocontent = null;

    // Clearing the target lets the controller be released and marks the bindings as cleared.
    this.target = null;
  }
}
