/*
 * Looks up SafeManageController's two switch icons and three option rows in its layout, stores
 * them in the controller's fields, and clears them in unbind(). The controller's dialog edit text
 * and other fields are not bound here.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class SafeManageController_ViewBinding<T extends SafeManageController> implements Unbinder {
  protected T target;

  @UiThread
  public SafeManageController_ViewBinding(T target, View source) {
    this.target = target;

    // Each id must exist in the inflated layout with the given type, or binding throws with the
    // quoted field name; the rows receive click listeners in initView, so binding must come first.
    target.llyGesturePwd = Utils.findRequiredViewAsType(source, R.id.lly_safemanage_gesturepwd, "field 'llyGesturePwd'", LinearLayout.class);
    target.llyPaint = Utils.findRequiredViewAsType(source, R.id.lly_safemanage_paint, "field 'llyPaint'", LinearLayout.class);
    target.llyModifyPwd = Utils.findRequiredViewAsType(source, R.id.lly_safemanage_modifypwd, "field 'llyModifyPwd'", LinearLayout.class);
    target.ivGesturePwd = Utils.findRequiredViewAsType(source, R.id.iv_safemanage_gesturepwd, "field 'ivGesturePwd'", ImageView.class);
    target.ivPaint = Utils.findRequiredViewAsType(source, R.id.iv_safemanage_paint, "field 'ivPaint'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind() a second time throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llyGesturePwd = null;
    target.llyPaint = null;
    target.llyModifyPwd = null;
    target.ivGesturePwd = null;
    target.ivPaint = null;

    this.target = null;
  }
}
