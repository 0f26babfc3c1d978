/*
 * Binds PersonalInfoController's nine TextViews and two ImageViews from the inflated personal-info
 * layout, and nulls them in unbind(). A second unbind() throws.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

/**
 * 个人信息
 */

public class PersonalInfoController_ViewBinding<T extends PersonalInfoController> implements Unbinder {
  protected T target;

  @UiThread
  public PersonalInfoController_ViewBinding(T target, View source) {
    // The target is kept so that unbind() can reach the same fields later.
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or the view is not of the
    // requested class.
    target.txt_userName = Utils.findRequiredViewAsType(source, R.id.txt_userName, "field 'txt_userName'", TextView.class);
    target.txt_position = Utils.findRequiredViewAsType(source, R.id.txt_position, "field 'txt_position'", TextView.class);
    target.txt_mobile = Utils.findRequiredViewAsType(source, R.id.txt_mobile, "field 'txt_mobile'", TextView.class);
    target.txt_email = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txt_email'", TextView.class);
    target.txt_status = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'txt_status'", TextView.class);
    target.txt_createTime = Utils.findRequiredViewAsType(source, R.id.txt_createTime, "field 'txt_createTime'", TextView.class);
    target.txt_loginTime = Utils.findRequiredViewAsType(source, R.id.txt_loginTime, "field 'txt_loginTime'", TextView.class);
    target.txt_loginIp = Utils.findRequiredViewAsType(source, R.id.txt_loginIp, "field 'txt_loginIp'", TextView.class);
    target.txt_loginCount = Utils.findRequiredViewAsType(source, R.id.txt_loginCount, "field 'txt_loginCount'", TextView.class);
    // The field name and the id differ here: img_headImage is bound from R.id.user_head_image.
    target.img_headImage = Utils.findRequiredViewAsType(source, R.id.user_head_image, "field 'img_headImage'", ImageView.class);
    target.info_back = Utils.findRequiredViewAsType(source, R.id.info_back, "field 'info_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind() already ran, so the repeat call is rejected with a state error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields keeps the controller from holding views after its layout has been torn
    // down.
    target.txt_userName = null;
    target.txt_position = null;
    target.txt_mobile = null;
    target.txt_email = null;
    target.txt_status = null;
    target.txt_createTime = null;
    target.txt_loginTime = null;
    target.txt_loginIp = null;
    target.txt_loginCount = null;
    target.img_headImage = null;
    target.info_back = null;

    this.target = null;
  }
}
