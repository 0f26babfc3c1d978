/*
 * Lets the user pick one of three push options in a dialog with confirm and cancel buttons.
 * onCreate inflates the layout, loads the stored push mode for the current merchant and user into
 * SetController.pushMode, and checks the matching radio button. showWithOptions calls show() first
 * so that onCreate has run, then sets the five labels and gives one listener to all five views.
 * Closing by outside touch or the back key is blocked when cancelable is false.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.SetController;

public class PushSettingDialog extends Dialog {

    private Context context;

    private LinearLayout layout;

    private TextView confirmButton;
    private TextView cancelButton;
    private Boolean cancelable = true;
    private RadioButton radio1;
    private RadioButton radio2;
    private RadioButton radio3;
    /**
     * Static, so one value is shared by every instance.
     */
    public static int  selectedOption = 0;

    public PushSettingDialog(Context context, Boolean cancelable) {
        super(context, R.style.comm_load_dialog);
        this.context = context;
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置主布局
        setContentView(R.layout.dialog_push);
        int screenWidth = CommUtils.getScreenWidth(context);

        CommUtils.logDebug("showDialog__onCreate");

        layout = (LinearLayout) findViewById(R.id.login_validate_layout);
        confirmButton = (TextView) findViewById(R.id.btn_push_ok);
        cancelButton = (TextView) findViewById(R.id.btn_push_cancle);
        radio1 = (RadioButton) this.findViewById(R.id.rb_1);
        radio2 = (RadioButton) this.findViewById(R.id.rb_2);
        radio3 = (RadioButton) this.findViewById(R.id.rb_3);
        // The preference key joins the decrypted merchantId, the userId and the suffix
        // "ShowChcek", e.g. "M1" and "u9" give "M1u9ShowChcek", so each merchant and user pair
        // keeps its own mode. The result overwrites the shared SetController.pushMode.
        SetController.pushMode = SPUtil.getIntValue(CryptoUtils.decrypt3DES(SPUtil.getStringValue("merchantId"), CommUtils.getNormalKey())
                + SPUtil.getStringValue("userId")+"ShowChcek");
        // A stored mode of 1 to 3 wins; otherwise SetController.pushModeIndex 1 to 3 decides, e.g.
        // a stored 0 with index 2 checks radio2. If neither is 1 to 3, the radios keep their
        // layout state.
        if (SetController.pushMode == 1) {
            radio1.setChecked(true);
            radio2.setChecked(false);
            radio3.setChecked(false);
        } else if (SetController.pushMode == 2) {
            radio2.setChecked(true);
            radio1.setChecked(false);
            radio3.setChecked(false);
        } else if (SetController.pushMode == 3) {
            radio3.setChecked(true);
            radio1.setChecked(false);
            radio2.setChecked(false);
        }else if(SetController.pushModeIndex == 1){
            radio1.setChecked(true);
            radio2.setChecked(false);
            radio3.setChecked(false);
        }else if(SetController.pushModeIndex == 2){
            radio2.setChecked(true);
            radio1.setChecked(false);
            radio3.setChecked(false);
        }else if(SetController.pushModeIndex == 3){
            radio3.setChecked(true);
            radio1.setChecked(false);
            radio2.setChecked(false);
        }
        if(!CommUtils.isTabletScreen(context)) {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // On phones the panel is the screen width less 100; tablets keep the layout's own
            // width.
            layoutParams.width = screenWidth - 100;
        }
    }

    //展示dialog框
    public void showWithOptions(String title, String message, String buttonText1, String buttonText2
            , String radioButtonText1, String radioButtonText2, String radioButtonText3
            , View.OnClickListener listener) {
        show();
        CommUtils.logDebug("showDialog__showDialog");
        confirmButton.setText(buttonText1);
        cancelButton.setText(buttonText2);
        radio1.setText(radioButtonText1);
        radio2.setText(radioButtonText2);
        radio3.setText(radioButtonText3);
        // The one listener receives clicks from both buttons and all three radios, so it must tell
        // them apart by view.
        confirmButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
        radio1.setOnClickListener(listener);
        radio2.setOnClickListener(listener);
        radio3.setOnClickListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not cancelable, Dialog's default touch handling, which closes the dialog on an
        // outside touch, is skipped.
        return cancelable == false ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable == false) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
