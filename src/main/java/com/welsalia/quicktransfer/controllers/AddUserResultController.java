/*
 * Shows the outcome of adding a user. The constructor reads a result string from its arguments,
 * and initView picks an icon and message from it. Leaving the screen by its button or by back
 * posts a FunctionEntry for "UserManagement" on the RxBus and then pops this controller from the
 * router.
 */
package com.welsalia.quicktransfer.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.FunctionEntry;
import com.hwangjr.rxbus.RxBus;

/**
 * 新增用户成功或失败信息提示
 **/

public class AddUserResultController extends BaseController implements View.OnClickListener {
  @BindView(R.id.img_succeed)
  ImageView img_succeed;
  @BindView(R.id.tv_succeed)
  TextView tv_succeed;
  @BindView(R.id.back_users_management)
  Button back_users_management;

  /**
   * Read from the "add_user_result" argument. It stays null when the no-argument constructor is
   * used or args is null, and initView shows that case as a failure.
   */
  private String userResult;

  public AddUserResultController() {


  }

  public AddUserResultController(Bundle args) {
    super(args);
    if (args != null) {
      userResult = args.getString("add_user_result");
    }

  }

  @Override
  protected int getLayoutId() {
    return R.layout.new_user_succeed;
  }

  @Override
  protected void onAttach(@NonNull View view) {
    super.onAttach(view);
    toolbar.setVisibility(View.VISIBLE);
    setTitle(R.string.add_user);
  }

  @Override
  protected void initView(@NonNull View view) {
    // Only "Success" and "Fail" are matched. Any other non-empty text leaves the icon and text as
    // the layout sets them.
    if (!TextUtils.isEmpty(userResult)) {
      if ("Success".equals(userResult)) {
        img_succeed.setBackgroundResource(R.drawable.success_icon);
        tv_succeed.setText(R.string.add_user_success);
      } else if ("Fail".equals(userResult)) {
        img_succeed.setBackgroundResource(R.drawable.add_fail);
        tv_succeed.setText(R.string.failed_operate);
      }

    } else {
      img_succeed.setBackgroundResource(R.drawable.add_fail);
      tv_succeed.setText(R.string.failed_operate);
    }

  }

  @Override
  protected void initData() {
    back_users_management.setOnClickListener(this);
  }



  @Override
  public void onClick(View view) {
    // Rapid repeat taps are ignored, so the event is not posted twice and the pop does not run
    // twice.
    if (!CommUtils.isFastDoubleClick()) {
      switch (view.getId()) {
        case R.id.back_users_management:
          RxBus.get().post(new FunctionEntry("UserManagement", ""));
          getRouter().popController(this);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Does the same as the back button. Returning true marks the back press as consumed, so nothing
   * else handles it.
   */
  @Override
  public boolean handleBack() {
    RxBus.get().post(new FunctionEntry("UserManagement", ""));
    getRouter().popController(this);
    return true;
  }
}
