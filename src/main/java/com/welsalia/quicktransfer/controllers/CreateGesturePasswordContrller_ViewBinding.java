/*
 * Connects CreateGesturePasswordContrller's @BindView fields to the ring view, the lock pattern
 * view and the text views, and clears them again. The constructor finds each id in source and
 * casts it to the field's type, failing with the quoted field name when a view is missing. unbind
 * nulls every field and the target, and the null check in clearPatternRunnable relies on
 * mLockPatternView becoming null here.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.view.LockPatternView;
import com.welsalia.quicktransfer.view.LockRingView;

public class CreateGesturePasswordContrller_ViewBinding<T extends CreateGesturePasswordContrller> implements Unbinder {
  protected T target;

  @UiThread
  public CreateGesturePasswordContrller_ViewBinding(T target, View source) {
    this.target = target;

    target.gesturepwd_face = Utils.findRequiredViewAsType(source, R.id.gesturepwd_face, "field 'gesturepwd_face'", LockRingView.class);
    target.text_set = Utils.findRequiredViewAsType(source, R.id.gesturepwd_create_text_set, "field 'text_set'", TextView.class);
    target.mHeaderText = Utils.findRequiredViewAsType(source, R.id.gesturepwd_create_text, "field 'mHeaderText'", TextView.class);
    target.mLockPatternView = Utils.findRequiredViewAsType(source, R.id.gesturepwd_create_lockview, "field 'mLockPatternView'", LockPatternView.class);
    target.tvReset = Utils.findRequiredViewAsType(source, R.id.gesturepwd_reset, "field 'tvReset'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was already cleared, so each binding is released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gesturepwd_face = null;
    target.text_set = null;
    target.mHeaderText = null;
    target.mLockPatternView = null;
    target.tvReset = null;

    this.target = null;
  }
}
