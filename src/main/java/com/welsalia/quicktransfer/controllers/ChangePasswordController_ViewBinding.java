/*
 * Binds and releases the ChangePasswordController view fields through ButterKnife. The constructor
 * looks each view up in source by id, casts it to the expected type and stores it in the target.
 * unbind sets each of those fields back to null and drops the target.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class ChangePasswordController_ViewBinding<T extends ChangePasswordController>
        implements Unbinder {
    protected T target;

    /**
     * Utils.findRequiredViewAsType throws for a missing or wrongly typed view, and the quoted
     * field description goes into that message.
     */
    @UiThread
    public ChangePasswordController_ViewBinding(T target, View source) {
        this.target = target;

        target.oldPwd = Utils.findRequiredViewAsType(source, R.id.oldPwd,
                "field 'oldPwd'", EditText.class);
        target.newPwd = Utils.findRequiredViewAsType(source, R.id.newPwd,
                "field 'newPwd'", EditText.class);
        target.verifyCode = Utils.findRequiredViewAsType(source,
                R.id.verifyCode, "field 'verifyCode'", EditText.class);
        target.btn_verifyCode = Utils.findRequiredViewAsType(source,
                R.id.btn_verifyCode, "field 'btn_verifyCode'", Button.class);
        target.sure_change = Utils.findRequiredViewAsType(source,
                R.id.sure_change, "field 'sure_change'", Button.class);
        target.cb_showpwd = Utils.findRequiredViewAsType(source,
                R.id.cb_showpwd, "field 'cb_showpwd'", CheckBox.class);
        target.error_reminder = Utils.findRequiredViewAsType(source,
                R.id.error_reminder, "field 'error_reminder'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target already null and throws, so each binding can be unbound
        // only once.
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields leaves the controller with no references to these views after
        // unbind.
        target.oldPwd = null;
        target.newPwd = null;
        target.verifyCode = null;
        target.btn_verifyCode = null;
        target.sure_change = null;
        target.cb_showpwd = null;
        target.error_reminder = null;

        this.target = null;
    }
}
