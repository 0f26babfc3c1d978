/*
 * Connects the ten view fields of UserDetailController to the views with matching ids in the
 * layout, and clears them again on unbind. The controller's fields must therefore stay non-private
 * and keep these types.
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

public class UserDetailController_ViewBinding<T extends UserDetailController> implements Unbinder {
  protected T target;

  @UiThread
  public UserDetailController_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type.
    target.mPositionView = Utils.findRequiredViewAsType(source, R.id.tv_user_role, "field 'mPositionView'", TextView.class);
    target.mIsOnlineView = Utils.findRequiredViewAsType(source, R.id.tv_user_online_state, "field 'mIsOnlineView'", TextView.class);
    target.mUserNameView = Utils.findRequiredViewAsType(source, R.id.tv_user_account, "field 'mUserNameView'", TextView.class);
    target.mUserStateView = Utils.findRequiredViewAsType(source, R.id.tv_account_state, "field 'mUserStateView'", TextView.class);
    target.mUserCreateTimeView = Utils.findRequiredViewAsType(source, R.id.tv_account_create_time, "field 'mUserCreateTimeView'", TextView.class);
    target.mUserLastloginTimeView = Utils.findRequiredViewAsType(source, R.id.tv_last_login_time, "field 'mUserLastloginTimeView'", TextView.class);
    target.mLayoutLastlogin = Utils.findRequiredViewAsType(source, R.id.layout_last_login, "field 'mLayoutLastlogin'", LinearLayout.class);
    target.mUserLoginCountView = Utils.findRequiredViewAsType(source, R.id.tv_login_count, "field 'mUserLoginCountView'", TextView.class);
    target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.tv_user_icon, "field 'mUserIcon'", ImageView.class);
    target.mUser_statue = Utils.findRequiredViewAsType(source, R.id.user_statue, "field 'mUser_statue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of running twice; afterwards the controller's view fields all
    // stay null until a new binding is made.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPositionView = null;
    target.mIsOnlineView = null;
    target.mUserNameView = null;
    target.mUserStateView = null;
    target.mUserCreateTimeView = null;
    target.mUserLastloginTimeView = null;
    target.mLayoutLastlogin = null;
    target.mUserLoginCountView = null;
    target.mUserIcon = null;
    target.mUser_statue = null;

    // Dropping the target releases the controller and marks this binder as already used.
    this.target = null;
  }
}
