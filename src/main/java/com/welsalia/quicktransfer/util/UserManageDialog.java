/*
 * Shows the current user's id and masked merchant id with a password field and two buttons sharing
 * one click listener. onCreate inflates the layout, reads the decrypted merchant id and the user
 * id from SPUtil, and captures the password field's initial text. showWithUserInfo calls show()
 * first so that onCreate has run, then writes these values into the views. Closing by outside
 * touch or the back key is blocked when cancelable is false.
 */
package com.welsalia.quicktransfer.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;

public class UserManageDialog extends Dialog {

    private Context context;

    private LinearLayout layout;

    private TextView okButton;
    private TextView cancelButton;
    private Boolean cancelable = true;

    private TextView userNameText;
    private TextView sellerNumText;
    private EditText passwordInput;//dialog的

    private String merchantId;
    private String userId;
    /**
     * Set once in onCreate and not updated from input.
     */
    private String password;

    public UserManageDialog(Context context, Boolean cancelable) {
        super(context, R.style.comm_load_dialog);
        this.context = context;
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置主布局
        setContentView(R.layout.dialog_manage);
        int screenWidth = CommUtils.getScreenWidth(context);

        CommUtils.logDebug("showDialog__onCreate");

        layout = (LinearLayout) findViewById(R.id.login_validate_layout);
        okButton = (TextView) findViewById(R.id.btn_validate_ok2);
        cancelButton = (TextView) findViewById(R.id.btn_validate_cancle2);
        // The stored merchantId is 3DES-decrypted with CommUtils.getNormalKey before it is
        // displayed through CommUtils.maskPhone.
        merchantId = CryptoUtils.decrypt3DES(SPUtil.getStringValue("merchantId"),CommUtils.getNormalKey());
        userId = SPUtil.getStringValue("userId");
        userNameText = (TextView) findViewById(R.id.user_name_txt);
        sellerNumText = (TextView) findViewById(R.id.seller_num_txt);
        passwordInput = (EditText) findViewById(R.id.edt_login_pwd_dialog2);
        // Read right after inflation, so this holds the field's layout text trimmed, not anything
        // typed.
        password = passwordInput.getText().toString().trim();
        if(!CommUtils.isTabletScreen(context)) {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.width = screenWidth - 100;
        }
    }

    //展示dialog框
    public void showWithUserInfo(String title, String message, String buttonText1, String buttonText2,
                                    View.OnClickListener listener) {
        show();
        CommUtils.logDebug("showDialog__showDialog");
        okButton.setText(buttonText1);
        cancelButton.setText(buttonText2);
        userNameText.setText(userId);
        sellerNumText.setText(CommUtils.maskPhone(merchantId));
        // Each showing resets the field to that captured text, replacing what was typed during an
        // earlier showing.
        passwordInput.setText(password);
        okButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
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
