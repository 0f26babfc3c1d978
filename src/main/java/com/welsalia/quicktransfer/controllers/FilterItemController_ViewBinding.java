/*
 * Binds the single RecyclerView of FilterItemController's layout to its lvFilterItem field and
 * clears it again in unbind, which may run only once per binding.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class FilterItemController_ViewBinding<T extends FilterItemController> implements Unbinder {
  protected T target;

  @UiThread
  public FilterItemController_ViewBinding(T target, View source) {
    this.target = target;

    // Fails right away, naming the field, if the layout lacks this id or the view is not a
    // RecyclerView.
    target.lvFilterItem = Utils.findRequiredViewAsType(source, R.id.rl_filteritem_list, "field 'lvFilterItem'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after a successful unbind, so this marks a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvFilterItem = null;

    this.target = null;
  }
}
