/*
 * Shows a screen built from the activity_myfocus layout, making the shared toolbar visible and
 * titling it with the Follow_Welsalia string; it loads no data and makes no requests.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.NonNull;
import android.view.View;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;

public class MyFocusController extends BaseController {


    @Override
    protected void initView(@NonNull View view) {
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.Follow_Welsalia);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myfocus;
    }
}
