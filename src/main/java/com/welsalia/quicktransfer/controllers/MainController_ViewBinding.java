/*
 * Butter Knife binding for MainController. The constructor looks up each bound id in the source
 * view and assigns it to the matching field of the target. unbind sets those fields to null so the
 * controller stops holding the views, and it may run only once.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class MainController_ViewBinding<T extends MainController> implements Unbinder {
  /**
   * Held until unbind; once it is null, the binding counts as cleared.
   */
  protected T target;

  @UiThread
  public MainController_ViewBinding(T target, View source) {
    this.target = target;

    target.vp2 = Utils.findRequiredViewAsType(source, R.id.vp_2, "field 'vp2'", ViewPager.class);
    target.rbtnMainIndex = Utils.findRequiredViewAsType(source, R.id.rbtn_main_index, "field 'rbtnMainIndex'", ImageView.class);
    target.linearIndex = Utils.findRequiredViewAsType(source, R.id.linear_index, "field 'linearIndex'", LinearLayout.class);
    target.rbtnMainMessage = Utils.findRequiredViewAsType(source, R.id.rbtn_main_message, "field 'rbtnMainMessage'", ImageView.class);
    target.msgCount = Utils.findRequiredViewAsType(source, R.id.tv_main_msgcount, "field 'msgCount'", TextView.class);
    target.linearMessage = Utils.findRequiredViewAsType(source, R.id.linear_message, "field 'linearMessage'", LinearLayout.class);
    target.rbtnMainRade = Utils.findRequiredViewAsType(source, R.id.rbtn_main_rade, "field 'rbtnMainRade'", ImageView.class);
    target.linearRade = Utils.findRequiredViewAsType(source, R.id.linear_rade, "field 'linearRade'", LinearLayout.class);
    target.rbtnMainSeting = Utils.findRequiredViewAsType(source, R.id.rbtn_main_seting, "field 'rbtnMainSeting'", ImageView.class);
    target.linearSeting = Utils.findRequiredViewAsType(source, R.id.linear_seting, "field 'linearSeting'", LinearLayout.class);
    target.rdgMenu = Utils.findRequiredViewAsType(source, R.id.rdg_main_menu, "field 'rdgMenu'", LinearLayout.class);
    target.bottly = Utils.findRequiredViewAsType(source, R.id.bottly, "field 'bottly'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vp2 = null;
    target.rbtnMainIndex = null;
    target.linearIndex = null;
    target.rbtnMainMessage = null;
    target.msgCount = null;
    target.linearMessage = null;
    target.rbtnMainRade = null;
    target.linearRade = null;
    target.rbtnMainSeting = null;
    target.linearSeting = null;
    target.rdgMenu = null;
    target.bottly = null;

    // Dropping the target lets the controller be collected and marks this binding as used.
    this.target = null;
  }
}
