/*
 * Binds the views of the offline order-detail layout to fields of an OfflineOrderDetailController,
 * and later clears those fields. The constructor looks up each view by id under the given root and
 * assigns it straight into the target's package-visible fields. unbind() nulls the same fields and
 * drops the target. A binding is meant to be created once after the layout is inflated and unbound
 * once when the view goes away; a second unbind() throws.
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
 * 线下交易订单详情
 */

public class OfflineOrderDetailController_ViewBinding<T extends OfflineOrderDetailController> implements Unbinder {
  /**
   * Controller whose fields this binding fills; it becomes null after unbind(), which is how a
   * repeated unbind() is detected.
   */
  protected T target;

  /**
   * The source must be the inflated root that contains every id listed below. ButterKnife's
   * findRequired* helpers fail with an exception naming the quoted field if an id is missing, or
   * if the view found is not of the requested class, so a layout change that drops or retypes one
   * of these views breaks construction.
   */
  @UiThread
  public OfflineOrderDetailController_ViewBinding(T target, View source) {
    this.target = target;

    // All of these text fields are bound as TextView, so the layout may declare them as TextView
    // or any subclass of it.
    target.txt_orderId = Utils.findRequiredViewAsType(source, R.id.txt_orderId, "field 'txt_orderId'", TextView.class);
    target.txt_merchantId = Utils.findRequiredViewAsType(source, R.id.txt_merchantId, "field 'txt_merchantId'", TextView.class);
    target.txt_orderDate = Utils.findRequiredViewAsType(source, R.id.txt_orderDate, "field 'txt_orderDate'", TextView.class);
    target.txt_payDate = Utils.findRequiredViewAsType(source, R.id.txt_payDate, "field 'txt_payDate'", TextView.class);
    target.txt_settleDate = Utils.findRequiredViewAsType(source, R.id.txt_settleDate, "field 'txt_settleDate'", TextView.class);
    target.txt_returnDate = Utils.findRequiredViewAsType(source, R.id.txt_returnDate, "field 'txt_returnDate'", TextView.class);
    target.txt_accountCurrency = Utils.findRequiredViewAsType(source, R.id.txt_accountCurrency, "field 'txt_accountCurrency'", TextView.class);
    target.txt_payBank = Utils.findRequiredViewAsType(source, R.id.txt_payBank, "field 'txt_payBank'", TextView.class);
    target.txt_orderAmount = Utils.findRequiredViewAsType(source, R.id.txt_orderAmount, "field 'txt_orderAmount'", TextView.class);
    target.txt_charges = Utils.findRequiredViewAsType(source, R.id.txt_charges, "field 'txt_charges'", TextView.class);
    target.txt_refundAmount = Utils.findRequiredViewAsType(source, R.id.txt_refundAmount, "field 'txt_refundAmount'", TextView.class);
    target.txt_deposit = Utils.findRequiredViewAsType(source, R.id.txt_deposit, "field 'txt_deposit'", TextView.class);
    target.txt_paymentState = Utils.findRequiredViewAsType(source, R.id.txt_paymentState, "field 'txt_paymentState'", TextView.class);
    target.txt_settleStatus = Utils.findRequiredViewAsType(source, R.id.txt_settleStatus, "field 'txt_settleStatus'", TextView.class);
    target.txt_tradeState = Utils.findRequiredViewAsType(source, R.id.txt_tradeState, "field 'txt_tradeState'", TextView.class);
    target.txt_buyRate = Utils.findRequiredViewAsType(source, R.id.txt_buyRate, "field 'txt_buyRate'", TextView.class);
    target.txt_txMoneyt = Utils.findRequiredViewAsType(source, R.id.txt_txMoneyt, "field 'txt_txMoneyt'", TextView.class);
    target.txt_order_user = Utils.findRequiredViewAsType(source, R.id.txt_order_user, "field 'txt_order_user'", TextView.class);
    target.txt_pos_num = Utils.findRequiredViewAsType(source, R.id.txt_pos_num, "field 'txt_pos_num'", TextView.class);
    target.txt_pos_alias = Utils.findRequiredViewAsType(source, R.id.txt_pos_alias, "field 'txt_pos_alias'", TextView.class);
    target.txt_rate = Utils.findRequiredViewAsType(source, R.id.txt_rate, "field 'txt_rate'", TextView.class);
    target.txt_remark = Utils.findRequiredViewAsType(source, R.id.txt_remark, "field 'txt_remark'", TextView.class);

    // These row containers are requested as LinearLayout, so each of these ids must be a
    // LinearLayout or a subclass of it in the layout.
    target.ll_merchant_order_num = Utils.findRequiredViewAsType(source, R.id.ll_merchant_order_num, "field 'll_merchant_order_num'", LinearLayout.class);
    target.ll_settle_time = Utils.findRequiredViewAsType(source, R.id.ll_settle_time, "field 'll_settle_time'", LinearLayout.class);
    target.ll_margin_back_time = Utils.findRequiredViewAsType(source, R.id.ll_margin_back_time, "field 'll_margin_back_time'", LinearLayout.class);
    target.ll_commission_charge = Utils.findRequiredViewAsType(source, R.id.ll_commission_charge, "field 'll_commission_charge'", LinearLayout.class);
    target.ll_refund_money = Utils.findRequiredViewAsType(source, R.id.ll_refund_money, "field 'll_refund_money'", LinearLayout.class);
    target.ll_risk_margin = Utils.findRequiredViewAsType(source, R.id.ll_risk_margin, "field 'll_risk_margin'", LinearLayout.class);
    target.ll_settle_status = Utils.findRequiredViewAsType(source, R.id.ll_settle_status, "field 'll_settle_status'", LinearLayout.class);
    target.ll_complaint_info = Utils.findRequiredViewAsType(source, R.id.ll_complaint_info, "field 'll_complaint_info'", LinearLayout.class);
    target.ll_order_result = Utils.findRequiredViewAsType(source, R.id.ll_order_result, "field 'll_order_result'", LinearLayout.class);
    target.ll_remarks = Utils.findRequiredViewAsType(source, R.id.ll_remarks, "field 'll_remarks'", LinearLayout.class);

    // These two use findRequiredView without a type, so they come back as plain View and the
    // layout may use any view class for them.
    target.layout_deatial = Utils.findRequiredView(source, R.id.layout_deatial, "field 'layout_deatial'");
    target.layout_order_no_exist = Utils.findRequiredView(source, R.id.layout_order_no_exist, "field 'layout_order_no_exist'");
  }

  /**
   * Drops every view reference taken in the constructor, so the controller keeps no views after
   * its view hierarchy is gone; code that touches these fields afterwards must handle null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is already null only if unbind() ran before, so the state error marks a double
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txt_orderId = null;
    target.txt_merchantId = null;
    target.txt_orderDate = null;
    target.txt_payDate = null;
    target.txt_settleDate = null;
    target.txt_returnDate = null;
    target.txt_accountCurrency = null;
    target.txt_payBank = null;
    target.txt_orderAmount = null;
    target.txt_charges = null;
    target.txt_refundAmount = null;
    target.txt_deposit = null;
    target.txt_paymentState = null;
    target.txt_settleStatus = null;
    target.txt_tradeState = null;
    target.txt_buyRate = null;
    target.txt_txMoneyt = null;
    target.txt_order_user = null;
    target.txt_pos_num = null;
    target.txt_pos_alias = null;
    target.txt_rate = null;
    target.txt_remark = null;

    target.ll_merchant_order_num = null;
    target.ll_settle_time = null;
    target.ll_margin_back_time = null;
    target.ll_commission_charge = null;
    target.ll_refund_money = null;
    target.ll_risk_margin = null;
    target.ll_settle_status = null;
    target.ll_complaint_info = null;
    target.ll_order_result = null;
    target.ll_remarks = null;

    target.layout_deatial = null;
    target.layout_order_no_exist = null;

    // Clearing the target makes this binding spent; any further unbind() call hits the state check
    // above.
    this.target = null;
  }
}
