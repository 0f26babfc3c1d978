/*
 * Binds AnnounceController's list, pull-to-refresh layout, back-to-top image and empty-state text
 * from the inflated layout into its package-visible fields, and clears them on unbind.
 */
package com.welsalia.quicktransfer.controllers;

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

public class AnnounceController_ViewBinding<T extends AnnounceController>
    implements Unbinder {
  protected T target;

  @UiThread
  public AnnounceController_ViewBinding(T target,
                                       View source) {
    this.target = target;

    // Each lookup throws if its id is missing or its view has another type, so all four ids must
    // exist in the bound layout.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_announce_List,
        "field 'mRecyclerView'",RecyclerView.class );
    target.mSwipeRefreshLayout
        = Utils.findRequiredViewAsType(source, R.id.swipeLayout_announce_List,
        "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.iv_announce_bottom =
        Utils.findRequiredViewAsType(source, R.id.iv_announce_bottom,
            "field 'iv_announce_bottom'",ImageView.class);
    target.tv_announce_nocontent =
        Utils.findRequiredViewAsType(source, R.id.tv_announce_nocontent,
            "field 'tv_announce_nocontent'",TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
   T target = this.target;
    // Guards against unbinding twice. target becomes null only after all four fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the controller's view fields are null until the next bind, which is what its
    // null checks on mSwipeRefreshLayout and tv_announce_nocontent test for.
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.iv_announce_bottom = null;
    target.tv_announce_nocontent = null;
    this.target = null;
  }
}
