/*
 * Binds the views of a FilterController's layout to that controller's fields, and clears them
 * again. The constructor looks up each view by resource id under the given root view and stores
 * it, cast to the field's type, in the matching field. unbind nulls those same fields and then
 * drops the target, so each binding can be cleared exactly once.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

/**
 * T lets this binder serve FilterController and its subclasses; it only touches fields the
 * subclass inherits.
 */
public class FilterController_ViewBinding<T extends FilterController> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to mean the bindings are
   * already cleared.
   */
  protected T target;

  /**
   * Must run on the main thread, after the layout holding every listed id has been inflated into
   * source.
   */
  @UiThread
  public FilterController_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field if the id is absent
    // or the view is of another type, so a layout change surfaces here rather than as a later
    // null.
    target.llyQuickDate = Utils.findRequiredViewAsType(source, R.id.lly_filter_quickdate, "field 'llyQuickDate'", LinearLayout.class);
    target.llyStartDate = Utils.findRequiredViewAsType(source, R.id.lly_filter_startdate, "field 'llyStartDate'", LinearLayout.class);
    target.llyEndDate = Utils.findRequiredViewAsType(source, R.id.lly_filter_enddate, "field 'llyEndDate'", LinearLayout.class);
    target.llyPayState = Utils.findRequiredViewAsType(source, R.id.lly_filter_paystate, "field 'llyPayState'", LinearLayout.class);
    target.llySettleState = Utils.findRequiredViewAsType(source, R.id.lly_filter_settlestate, "field 'llySettleState'", LinearLayout.class);
    target.llyOrderState = Utils.findRequiredViewAsType(source, R.id.lly_filter_orderstate, "field 'llyOrderState'", LinearLayout.class);
    // The plain TextViews below are bound the same way as the layouts above; only the declared
    // class passed for the cast differs.
    target.f_tiem = Utils.findRequiredViewAsType(source, R.id.f_tiem, "field 'f_tiem'", TextView.class);
    target.f_bianjie = Utils.findRequiredViewAsType(source, R.id.f_bianjie, "field 'f_bianjie'", TextView.class);
    target.tv_filter_quickdate = Utils.findRequiredViewAsType(source, R.id.tv_filter_quickdate, "field 'tv_filter_quickdate'", TextView.class);
    target.f_start = Utils.findRequiredViewAsType(source, R.id.f_start, "field 'f_start'", TextView.class);
    target.tv_filter_startdate = Utils.findRequiredViewAsType(source, R.id.tv_filter_startdate, "field 'tv_filter_startdate'", TextView.class);
    target.f_end = Utils.findRequiredViewAsType(source, R.id.f_end, "field 'f_end'", TextView.class);
    target.tv_filter_enddate = Utils.findRequiredViewAsType(source, R.id.tv_filter_enddate, "field 'tv_filter_enddate'", TextView.class);
    target.f_zhuangtai = Utils.findRequiredViewAsType(source, R.id.f_zhuangtai, "field 'f_zhuangtai'", TextView.class);
    target.f_fukuangzhuangtai = Utils.findRequiredViewAsType(source, R.id.f_fukuangzhuangtai, "field 'f_fukuangzhuangtai'", TextView.class);
    target.tv_filter_paystate = Utils.findRequiredViewAsType(source, R.id.tv_filter_paystate, "field 'tv_filter_paystate'", TextView.class);
    target.f_jeisuan = Utils.findRequiredViewAsType(source, R.id.f_jeisuan, "field 'f_jeisuan'", TextView.class);
    target.tv_filter_settlestate = Utils.findRequiredViewAsType(source, R.id.tv_filter_settlestate, "field 'tv_filter_settlestate'", TextView.class);
    target.f_dingdan = Utils.findRequiredViewAsType(source, R.id.f_dingdan, "field 'f_dingdan'", TextView.class);
    target.tv_filter_orderstate = Utils.findRequiredViewAsType(source, R.id.tv_filter_orderstate, "field 'tv_filter_orderstate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local first so the null check and every clear below work on one
    // reference.
    T target = this.target;
    // A second unbind call lands here, because the last step of a successful unbind sets target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field set in the constructor is cleared here, so the controller holds no view after its
    // view is gone.
    target.llyQuickDate = null;
    target.llyStartDate = null;
    target.llyEndDate = null;
    target.llyPayState = null;
    target.llySettleState = null;
    target.llyOrderState = null;
    target.f_tiem = null;
    target.f_bianjie = null;
    target.tv_filter_quickdate = null;
    target.f_start = null;
    target.tv_filter_startdate = null;
    target.f_end = null;
    target.tv_filter_enddate = null;
    target.f_zhuangtai = null;
    target.f_fukuangzhuangtai = null;
    target.tv_filter_paystate = null;
    target.f_jeisuan = null;
    target.tv_filter_settlestate = null;
    target.f_dingdan = null;
    target.tv_filter_orderstate = null;

    // Cleared last, after every field, so a repeated call still throws instead of nulling fields
    // again.
    this.target = null;
  }
}
