/*
 * Binds the order-detail controller's pager, sliding tab strip, not-found layout and header views,
 * and nulls them again in unbind(). A second unbind() throws.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.flyco.tablayout.SlidingTabLayout;
import com.welsalia.quicktransfer.R;

/**
 * 交易订单详情
 */

public class OrderDetailController_ViewBinding<T extends OrderDetailController> implements Unbinder {
  protected T target;

  @UiThread
  public OrderDetailController_ViewBinding(T target, View source) {
    this.target = target;

    // Field and id names differ here: ContentVp comes from R.id.viewPager and tabLayout from
    // R.id.tl_3, so renaming a layout id means changing this line, not just the field.
    target.ContentVp = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'ContentVp'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_3, "field 'tabLayout'", SlidingTabLayout.class);
    target.layout_order_no_exist = Utils.findRequiredViewAsType(source, R.id.layout_order_no_exist, "field 'layout_order_no_exist'", LinearLayout.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", LinearLayout.class);
    target.menuItemOverFlow = Utils.findRequiredViewAsType(source, R.id.menuItemOverFlow, "field 'menuItemOverFlow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling releases the view references so the controller does not hold on to a destroyed view
    // tree.
    target.ContentVp = null;
    target.tabLayout = null;
    target.layout_order_no_exist = null;
    target.header_title = null;
    target.left = null;
    target.menuItemOverFlow = null;

    // A null target marks this binding as used up.
    this.target = null;
  }
}
