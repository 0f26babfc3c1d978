/*
 * Binds the login screen's views to LoginController's fields, covering the merchant-number and
 * user-name inputs with their clear and more icons, the password field, its show toggle, and the
 * login, history and forgot-password controls. The constructor looks up each view by id under the
 * given root view and casts it to the field's declared type. unbind nulls those fields and then
 * the target, so only the first call succeeds.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bluelinelabs.conductor.demo.widget.LoginAutoComplete;
import com.welsalia.quicktransfer.R;

/**
 * Serves LoginController and its subclasses through the bound on T.
 */
public class LoginController_ViewBinding<T extends LoginController> implements Unbinder {
  protected T target;

  @UiThread
  public LoginController_ViewBinding(T target, View source) {
    // Kept until unbind so the fields set below can be cleared later.
    this.target = target;

    // Cast to the LoginAutoComplete widget class, so the view with this id must be that widget (or
    // a subclass); any other type fails here with an exception naming the field.
    target.edtMerchantNo = Utils.findRequiredViewAsType(source, R.id.edt_login_merchant_no, "field 'edtMerchantNo'", LoginAutoComplete.class);
    target.ivCancleMerchant = Utils.findRequiredViewAsType(source, R.id.iv_login_merchant_cancle, "field 'ivCancleMerchant'", ImageView.class);
    target.ivMoreMerchant = Utils.findRequiredViewAsType(source, R.id.iv_login_merchant_more, "field 'ivMoreMerchant'", ImageView.class);
    target.llyLoginMerchantNo = Utils.findRequiredViewAsType(source, R.id.lly_login_merchant_no, "field 'llyLoginMerchantNo'", LinearLayout.class);
    target.tvLoginMerchantLine = Utils.findRequiredViewAsType(source, R.id.tv_login_merchant_line, "field 'tvLoginMerchantLine'", TextView.class);
    target.edtUserName = Utils.findRequiredViewAsType(source, R.id.edt_login_user_name, "field 'edtUserName'", LoginAutoComplete.class);
    target.ivCancleUser = Utils.findRequiredViewAsType(source, R.id.iv_login_user_cancle, "field 'ivCancleUser'", ImageView.class);
    target.ivMoreUser = Utils.findRequiredViewAsType(source, R.id.iv_login_user_more, "field 'ivMoreUser'", ImageView.class);
    target.llyLoginUserName = Utils.findRequiredViewAsType(source, R.id.lly_login_user_name, "field 'llyLoginUserName'", LinearLayout.class);
    target.tvLoginUserOffline = Utils.findRequiredViewAsType(source, R.id.tv_login_user_offline, "field 'tvLoginUserOffline'", TextView.class);
    // The password input is a plain EditText, unlike the two LoginAutoComplete fields above.
    target.edtPwd = Utils.findRequiredViewAsType(source, R.id.edt_login_pwd, "field 'edtPwd'", EditText.class);
    target.cbShowPwd = Utils.findRequiredViewAsType(source, R.id.cb_login_showpwd, "field 'cbShowPwd'", CheckBox.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login_login, "field 'btnLogin'", Button.class);
    target.cbHistory = Utils.findRequiredViewAsType(source, R.id.cb_login_history, "field 'cbHistory'", CheckBox.class);
    target.tvForgetPwd = Utils.findRequiredViewAsType(source, R.id.tv_login_forgetpwd, "field 'tvForgetPwd'", TextView.class);
    // llly and lly are bound under ids of the same name, like the other fields.
    target.llly = Utils.findRequiredViewAsType(source, R.id.llly, "field 'llly'", LinearLayout.class);
    target.lly = Utils.findRequiredViewAsType(source, R.id.lly, "field 'lly'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only once a previous unbind has finished, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field assigned in the constructor is cleared here, keeping the controller from holding
    // stale views.
    target.edtMerchantNo = null;
    target.ivCancleMerchant = null;
    target.ivMoreMerchant = null;
    target.llyLoginMerchantNo = null;
    target.tvLoginMerchantLine = null;
    target.edtUserName = null;
    target.ivCancleUser = null;
    target.ivMoreUser = null;
    target.llyLoginUserName = null;
    target.tvLoginUserOffline = null;
    target.edtPwd = null;
    target.cbShowPwd = null;
    target.btnLogin = null;
    target.cbHistory = null;
    target.tvForgetPwd = null;
    target.llly = null;
    target.lly = null;

    // Cleared last, after every field, so any later call fails at the check above.
    this.target = null;
  }
}
