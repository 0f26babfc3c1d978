/*
 * Shows a one-button notice dialog. onCreate inflates the layout and finds the panel and button,
 * and showWithMessage calls show() first, because that is when onCreate runs, before setting the
 * button text and listener. When cancelable is false, outside touches and the back key do not
 * close it.
 */
package com.welsalia.quicktransfer.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.quicktransfer.R;

public class TabletDeviceDialog extends Dialog {

private Context context;

private LinearLayout contentLayout;

private TextView confirmButton;
private Boolean cancelable = true;

public TabletDeviceDialog(Context context, Boolean cancelable) {
super(context, R.style.comm_load_dialog);
this.context = context;
this.cancelable = cancelable;
}

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);

// 设置主布局
setContentView(R.layout.dialog_tabletdevice);
int screenWidth = CommUtils.getScreenWidth(context);

CommUtils.logDebug("showDialog__onCreate");

contentLayout = (LinearLayout) findViewById(R.id.tabledevice);
confirmButton = (TextView) findViewById(R.id.i_konw);
if(!CommUtils.isTabletScreen(context)) {
ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
// On phones the panel is the screen width less 100, e.g. 720 gives 620; tablets keep the layout's
// own width.
layoutParams.width = screenWidth - 100;
}
}

//展示dialog框
public void showWithMessage(String title, String message, String buttonText,
 View.OnClickListener listener) {
    show();
    CommUtils.logDebug("showDialog__showDialog");
    confirmButton.setText(buttonText);
    confirmButton.setOnClickListener(listener);
}

@Override
public boolean onTouchEvent(MotionEvent event) {
return cancelable == false ? false : super.onTouchEvent(event);
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
// For back while not cancelable, false is returned without calling Dialog's handler, which keeps
// the dialog open; other keys, or back when cancelable, go to Dialog.
if (keyCode == KeyEvent.KEYCODE_BACK && cancelable == false) {
return false;
} else {
return super.onKeyDown(keyCode, event);
}
}

}
