/*
 * Binder that fills the settings controller's menu rows, exit button and divider from the inflated
 * layout, and clears them when unbound. The constructor binds everything at once; unbind() may be
 * called only once.
 */
package com.welsalia.quicktransfer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class MainSetingController_ViewBinding<T extends MainSetingController> implements Unbinder {
  protected T target;

  @UiThread
  public MainSetingController_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or its view has a different
    // type, so layout mismatches fail when binding.
    target.Collection = Utils.findRequiredViewAsType(source, R.id.Collection, "field 'Collection'", RelativeLayout.class);
    target.transaction_management = Utils.findRequiredViewAsType(source, R.id.transaction_management, "field 'transaction_management'", RelativeLayout.class);
    target.balance_enquiry = Utils.findRequiredViewAsType(source, R.id.balance_enquiry, "field 'balance_enquiry'", RelativeLayout.class);
    target.summary_figure = Utils.findRequiredViewAsType(source, R.id.summary_figure, "field 'summary_figure'", RelativeLayout.class);
    target.transaction_figure = Utils.findRequiredViewAsType(source, R.id.transaction_figure, "field 'transaction_figure'", RelativeLayout.class);
    target.set = Utils.findRequiredViewAsType(source, R.id.set, "field 'set'", RelativeLayout.class);
    target.btn_seting_exit = Utils.findRequiredViewAsType(source, R.id.btn_seting_exit, "field 'btn_seting_exit'", LinearLayout.class);
    target.rl_user_management = Utils.findRequiredViewAsType(source, R.id.rl_user_management, "field 'rl_user_management'", RelativeLayout.class);
    // The divider is bound with the untyped findRequiredView because its field is a plain View; a
    // missing id still throws.
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind by throwing instead of ignoring the repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.Collection = null;
    target.transaction_management = null;
    target.balance_enquiry = null;
    target.summary_figure = null;
    target.transaction_figure = null;
    target.set = null;
    target.btn_seting_exit = null;
    target.rl_user_management = null;
    target.view_line = null;

    // Clearing target last means any later unbind call hits the guard above.
    this.target = null;
  }
}
