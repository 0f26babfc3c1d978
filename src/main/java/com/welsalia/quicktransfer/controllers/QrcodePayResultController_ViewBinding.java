/*
 * Wires a QrcodePayResultController to its layout: the constructor looks up eleven views from the
 * source view and copies eight strings from the source view's resources into the target's fields.
 * unbind() later nulls only the view fields and drops the target, so it must follow the
 * constructor exactly once.
 */
package com.welsalia.quicktransfer.controllers;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

/**
 * ButterKnife binder for QrcodePayResultController and its subclasses; it holds the target only
 * between construction and unbind().
 */
public class QrcodePayResultController_ViewBinding<T extends QrcodePayResultController> implements Unbinder {
  protected T target;

  @UiThread
  public QrcodePayResultController_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field when the id is
    // missing from the layout or the view has a different type, so every one of these ids must
    // exist in the inflated layout.
    target.tv_busPay_result = Utils.findRequiredViewAsType(source, R.id.tv_busPay_result, "field 'tv_busPay_result'", TextView.class);
    // Field and id names differ here: tvcount holds the failure-reason text view, btn_Left the
    // continue button and btn_Right the go-to-index button.
    target.tvcount = Utils.findRequiredViewAsType(source, R.id.tv_bussiness_failure_reason, "field 'tvcount'", TextView.class);
    target.btn_Left = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btn_Left'", Button.class);
    target.btn_Right = Utils.findRequiredViewAsType(source, R.id.btn_goIndex, "field 'btn_Right'", Button.class);
    target.result_icon = Utils.findRequiredViewAsType(source, R.id.result_icon, "field 'result_icon'", ImageView.class);
    target.mPayAmount_valueView = Utils.findRequiredViewAsType(source, R.id.payAmount_value, "field 'mPayAmount_valueView'", TextView.class);
    target.mQcodeType_valueView = Utils.findRequiredViewAsType(source, R.id.qcodeType_value, "field 'mQcodeType_valueView'", TextView.class);
    target.mTradeDeal_value = Utils.findRequiredViewAsType(source, R.id.tradeDeal_value, "field 'mTradeDeal_value'", TextView.class);
    target.mTradeTime_value = Utils.findRequiredViewAsType(source, R.id.tradeTime_value, "field 'mTradeTime_value'", TextView.class);
    target.mNote_value = Utils.findRequiredViewAsType(source, R.id.note_value, "field 'mNote_value'", TextView.class);
    target.tvremind = Utils.findRequiredViewAsType(source, R.id.tvremind, "field 'tvremind'", TextView.class);

    // Strings are read once, at bind time, so they follow the locale of the source view's
    // resources at that moment.
    Resources res = source.getResources();
    target.handle = res.getString(R.string.handle);
    target.waitting = res.getString(R.string.waitting);
    target.Processing = res.getString(R.string.Processing);
    target.waiting_confirm = res.getString(R.string.waiting_confirm);
    target.waiting_pay = res.getString(R.string.waiting_pay);
    target.WeChat_Scan = res.getString(R.string.WeChat_Scan);
    // The field named second holds the resource R.string.s.
    target.second = res.getString(R.string.s);
    target.you_can2 = res.getString(R.string.you_can2);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The string fields filled in the constructor are left as they are; only the view references
    // are cleared.
    target.tv_busPay_result = null;
    target.tvcount = null;
    target.btn_Left = null;
    target.btn_Right = null;
    target.result_icon = null;
    target.mPayAmount_valueView = null;
    target.mQcodeType_valueView = null;
    target.mTradeDeal_value = null;
    target.mTradeTime_value = null;
    target.mNote_value = null;
    target.tvremind = null;

    this.target = null;
  }
}
