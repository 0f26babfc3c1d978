/*
 * Binds the tab bar, the pager and three tab title strings onto TradeChartController, and clears
 * the view references on unbind.
 */
package com.welsalia.quicktransfer.controllers;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.flyco.tablayout.SegmentTabLayout;
import com.welsalia.quicktransfer.R;


public class TradeChartController_ViewBinding<T extends TradeChartController> implements Unbinder {
  
  
  protected T target;
  
  
  
  
  @UiThread
  public TradeChartController_ViewBinding(T target, View source) {
    this.target = target;
    
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.tl_1 = Utils.findRequiredViewAsType(source, R.id.tl_1, "field 'tl_1'", SegmentTabLayout.class);
    target.viewPagers = Utils.findRequiredViewAsType(source, R.id.viewpagers, "field 'viewPagers'", ViewPager.class);
    // The strings are read once from the layout's resources and kept after unbind; only the views
    // are cleared.
    Resources res = source.getResources();
    target.trade_ninedays = res.getString(R.string.trade_ninedays);
    target.trade_nineweek = res.getString(R.string.trade_nineweek);
    target.trade_ninemonth = res.getString(R.string.trade_ninemonth);
  }
  
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.tl_1 = null;
    target.viewPagers = null;
    
    this.target = null;
  }
}
