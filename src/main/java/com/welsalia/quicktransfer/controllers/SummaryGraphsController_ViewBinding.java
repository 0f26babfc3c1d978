/*
 * Binds chartView for SummaryGraphsController from the inflated layout and releases it on unbind.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.chart.StatisticsView;

public class SummaryGraphsController_ViewBinding<T extends SummaryGraphsController> implements Unbinder {
  
  
  protected T target;
  
  
  
  
  @UiThread
  public SummaryGraphsController_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no chart_view or if that view is not a StatisticsView.
    target.chartView = Utils.findRequiredViewAsType(source, R.id.chart_view, "field 'chartView'", StatisticsView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, since target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chartView = null;

    this.target = null;
  }
}
