/*
 * Fills and clears MainActivity's toolbar and container fields: the constructor looks up both in
 * the source view by id and type and fails if either is missing, and unbind sets them back to
 * null.
 */
package com.welsalia.quicktransfer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T activity;

  @UiThread
  public MainActivity_ViewBinding(T activity, View source) {
    this.activity = activity;

    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.container = Utils.findRequiredViewAsType(source, R.id.controller_container,
        "field 'container'", ViewGroup.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T activity = this.activity;
    // A second unbind throws, because the first one sets activity to null.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");

    activity.toolbar = null;
    activity.container = null;
    this.activity = null;
  }
}
