/*
 * Binds four views of MoreController's layout to that controller's fields by id and releases them
 * again. The constructor looks each view up inside source and assigns it to the target, and unbind
 * nulls the same four fields.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class MoreController_ViewBinding<T extends MoreController> implements Unbinder {
  protected T target;

  @UiThread
  public MoreController_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.transaction_statistics = Utils.findRequiredViewAsType(source, R.id.transaction_statistics, "field 'transaction_statistics'", RelativeLayout.class);
    target.transaction_management = Utils.findRequiredViewAsType(source, R.id.transaction_management, "field 'transaction_management'", RelativeLayout.class);
    target.set= Utils.findRequiredViewAsType(source, R.id.set, "field 'set'", RelativeLayout.class);
    target.btnExit = Utils.findRequiredViewAsType(source, R.id.btn_seting_exit,"field 'btnExit'", LinearLayout.class );
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call finds null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.transaction_statistics = null;
    target.transaction_management = null;
    target.set = null;
    target.btnExit = null;
    this.target = null;
  }
}
