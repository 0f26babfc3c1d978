/*
 * Binds the six views of UnlockGesturePasswordContrller by id in the constructor and nulls them
 * again in unbind. The binding keeps the controller in target until unbind clears it, and unbind
 * may be called only once.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.view.LockPatternView;

/**
 * 解锁界面的ViewBinding
 */

public class UnlockGesturePasswordContrller_ViewBinding<T extends UnlockGesturePasswordContrller> implements Unbinder {
  protected T target;

  @UiThread
  public UnlockGesturePasswordContrller_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the source view or the view is not
    // of the given type; the quoted field name is used in that error message.
    target.ivUserIc = Utils.findRequiredViewAsType(source, R.id.gesturepwd_unlock_face, "field 'ivUserIc'", ImageView.class);
    target.mHeadTextView = Utils.findRequiredViewAsType(source, R.id.gesturepwd_unlock_text, "field 'mHeadTextView'", TextView.class);
    target.mLockPatternView = Utils.findRequiredViewAsType(source, R.id.gesturepwd_unlock_lockview, "field 'mLockPatternView'", LockPatternView.class);
    target.tv_forget = Utils.findRequiredViewAsType(source, R.id.gesturepwd_unlock_forget, "field 'tv_forget'", TextView.class);
    target.tv_others = Utils.findRequiredViewAsType(source, R.id.gesturepwd_others_login, "field 'tv_others'", TextView.class);
    target.gestureLayBottom = Utils.findRequiredViewAsType(source, R.id.gesture_lay_bottom, "field 'gestureLayBottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivUserIc = null;
    target.mHeadTextView = null;
    target.mLockPatternView = null;
    target.tv_forget = null;
    target.tv_others = null;
    target.gestureLayBottom = null;

    // Dropping the target reference releases the controller, and it is also what makes a later
    // unbind call throw.
    this.target = null;
  }
}
