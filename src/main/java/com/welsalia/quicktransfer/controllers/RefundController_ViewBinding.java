/*
 * Binds RefundController's amount field, reason field and confirm button from its layout, and
 * nulls them again in unbind().
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.view.EditTextIntegerComma;

public class RefundController_ViewBinding<T extends RefundController> implements Unbinder {
  protected T target;

  @UiThread
  public RefundController_ViewBinding(T target, View source) {
    this.target = target;

    // Each id must be present in the layout with a view of the given type, or binding throws with
    // the quoted field name.
    target.mAmountEdit = Utils.findRequiredViewAsType(source, R.id.amountEdit, "field 'mAmountEdit'", EditTextIntegerComma.class);
    target.resultEdit = Utils.findRequiredViewAsType(source, R.id.resultEdit, "field 'resultEdit'", EditText.class);
    target.sureBtn = Utils.findRequiredViewAsType(source, R.id.sureBtn, "field 'sureBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind() may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAmountEdit = null;
    target.resultEdit = null;
    target.sureBtn = null;

    this.target = null;
  }
}
