/*
 * Connects nineteen views of a layout to fields of a QcodeGetMoneyController and later releases
 * them. The bound views are a plain view, an EditTextIntegerComma, a HorizontalScrollView, two
 * ImageViews and fifteen TextViews, ten of which have the ids zero through nine. The constructor
 * finds each view by id in the source view and stores it on the target. unbind sets the same
 * nineteen fields back to null, so the controller stops referring to the views once they are gone.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.view.EditTextIntegerComma;

public class QcodeGetMoneyController_ViewBinding<T extends QcodeGetMoneyController> implements Unbinder {
  @UiThread
  public QcodeGetMoneyController_ViewBinding(T target, View source) {
    this.target = target;

    // layout_help is bound as a plain View with no cast, so any view type with this id satisfies
    // it. The other lookups also check the class and fail if the view is missing or has another
    // type.
    target.layout_help = Utils.findRequiredView(source, R.id.layout_help, "field 'layout_help'");
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", TextView.class);
    // The field name and the id differ here (dollorNumber against dollor_number). The quoted text
    // in each call is what appears in the failure message, so the message names the field, not the
    // id.
    target.dollorNumber = Utils.findRequiredViewAsType(source, R.id.dollor_number, "field 'dollorNumber'", EditTextIntegerComma.class);
    target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTipView'", ImageView.class);
    target.zero = Utils.findRequiredViewAsType(source, R.id.zero, "field 'zero'", TextView.class);
    target.one = Utils.findRequiredViewAsType(source, R.id.one, "field 'one'", TextView.class);
    target.two = Utils.findRequiredViewAsType(source, R.id.two, "field 'two'", TextView.class);
    target.three = Utils.findRequiredViewAsType(source, R.id.three, "field 'three'", TextView.class);
    target.four = Utils.findRequiredViewAsType(source, R.id.four, "field 'four'", TextView.class);
    target.five = Utils.findRequiredViewAsType(source, R.id.five, "field 'five'", TextView.class);
    target.six = Utils.findRequiredViewAsType(source, R.id.six, "field 'six'", TextView.class);
    target.seven = Utils.findRequiredViewAsType(source, R.id.seven, "field 'seven'", TextView.class);
    target.eight = Utils.findRequiredViewAsType(source, R.id.eight, "field 'eight'", TextView.class);
    target.nine = Utils.findRequiredViewAsType(source, R.id.nine, "field 'nine'", TextView.class);
    target.point = Utils.findRequiredViewAsType(source, R.id.point, "field 'point'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.tip_cur = Utils.findRequiredViewAsType(source, R.id.tip_cur, "field 'tip_cur'", TextView.class);
    target.tip_amount = Utils.findRequiredViewAsType(source, R.id.tip_amount, "field 'tip_amount'", TextView.class);
    target.idGgallery = Utils.findRequiredViewAsType(source, R.id.id_gallery, "field 'idGgallery'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call reaches this throw because the end of the method clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout_help = null;
    target.remarks = null;
    target.dollorNumber = null;
    target.mTipView = null;
    target.zero = null;
    target.one = null;
    target.two = null;
    target.three = null;
    target.four = null;
    target.five = null;
    target.six = null;
    target.seven = null;
    target.eight = null;
    target.nine = null;
    target.point = null;
    target.delete = null;
    target.tip_cur = null;
    target.tip_amount = null;
    target.idGgallery = null;

    // Clearing target last is what makes any later unbind call throw.
    this.target = null;
  }

  protected T target;
}
