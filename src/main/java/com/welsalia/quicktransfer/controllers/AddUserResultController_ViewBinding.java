/*
 * Binds the three views of AddUserResultController from the inflated layout into its
 * package-visible fields and clears them again on unbind.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class AddUserResultController_ViewBinding<T extends AddUserResultController> implements Unbinder {
  protected T target;

  @UiThread
  public AddUserResultController_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or its view has another type, so a layout
    // change fails at bind time rather than later.
    target.img_succeed = Utils.findRequiredViewAsType(source, R.id.img_succeed, "field 'img_succeed'", ImageView.class);
    target.tv_succeed = Utils.findRequiredViewAsType(source, R.id.tv_succeed, "field 'tv_succeed'", TextView.class);
    target.back_users_management = Utils.findRequiredViewAsType(source, R.id.back_users_management, "field 'back_users_management'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because target is cleared only at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_succeed = null;
    target.tv_succeed = null;
    target.back_users_management = null;

    this.target = null;
  }
}
