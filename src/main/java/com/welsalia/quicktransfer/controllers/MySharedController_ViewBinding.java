/*
 * Binds eleven views of MySharedController's layout to that controller's package-private fields
 * and releases them. The constructor looks each view up by id in source and writes it straight
 * into the target, so those fields stay null until it has run; unbind nulls every one of them and
 * then drops the target.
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

public class MySharedController_ViewBinding<T extends MySharedController> implements Unbinder {
  protected T target;

  @UiThread
  public MySharedController_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted text names the field in that message.
    target.tv_myshared = Utils.findRequiredViewAsType(source, R.id.tv_myshared, "field 'tv_myshared'", TextView.class);
    target.tv_myshared_tip = Utils.findRequiredViewAsType(source, R.id.tv_myshared_tip, "field 'tv_myshared_tip'", TextView.class);
    // lin_myshared_translucent is bound as a TextView, matching its declared field type.
    target.lin_myshared_translucent = Utils.findRequiredViewAsType(source, R.id.lin_myshared_translucent, "field 'lin_myshared_translucent'", TextView.class);
    target.lin_shared = Utils.findRequiredViewAsType(source, R.id.lineralayout_shared, "field 'lin_shared'", LinearLayout.class);
    target.linearlayout_wechar = Utils.findRequiredViewAsType(source, R.id.linearlayout_wechar, "field 'linearlayout_wechar'", LinearLayout.class);
    target.linearlayout_circle_of_friends=  Utils.findRequiredViewAsType(source, R.id.linearlayout_circle_of_friends, "field 'linearlayout_circle_of_friends'", LinearLayout.class);
    target.linearlayout_tencentqq=Utils.findRequiredViewAsType(source, R.id.linearlayout_tencentqq, "field 'linearlayout_tencentqq'", LinearLayout.class);
    target.linearlayout_qqzone=Utils.findRequiredViewAsType(source, R.id.linearlayout_qqzone, "field 'linearlayout_qqzone'", LinearLayout.class);
    target.linearlayout_message=    Utils.findRequiredViewAsType(source, R.id.linearlayout_message, "field 'linearlayout_message'", LinearLayout.class);
    target.linearlayout_cancel_shared=Utils.findRequiredViewAsType(source, R.id.linearlayout_cancel_shared, "field 'linearlayout_cancel_shared'", LinearLayout.class);
    // This field reads the view with id linearlayout_shared_info_to_freind, so the field name and
    // the id differ.
    target.linearlayout_shared_info = Utils.findRequiredViewAsType(source, R.id.linearlayout_shared_info_to_freind, "field 'linearlayout_shared_info'", LinearLayout.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; this check makes a second call throw instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_myshared=null;
    target.tv_myshared_tip = null;
    target.lin_myshared_translucent = null;
    target.lin_shared=null;
    target.linearlayout_wechar=null;
    target.linearlayout_circle_of_friends=null;
    target.linearlayout_tencentqq=null;
    target.linearlayout_qqzone=null;
    target.linearlayout_message=null;
    target.linearlayout_cancel_shared=null;
    target.linearlayout_shared_info = null;
    this.target = null;
  }
}
