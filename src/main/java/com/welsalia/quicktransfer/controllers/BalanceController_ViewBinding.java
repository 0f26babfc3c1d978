/*
 * Wires the balance controller's three TextView fields to views in the inflated layout, and clears
 * them again on unbind, holding the target in between.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class BalanceController_ViewBinding<T extends BalanceController> implements Unbinder {
    protected T target;

    @UiThread
    public BalanceController_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout or is not a TextView; the quoted
        // field name is used in the error message.
        target.tv_balance_withdraw = Utils.findRequiredViewAsType(source, R.id.tv_balance_withdraw, "field 'tv_balance_withdraw'", TextView.class);
        target.balanceNoSettlement = Utils.findRequiredViewAsType(source, R.id.balanceNoSettlement, "field 'balanceNoSettlement'", TextView.class);
        target.balanceFreeze = Utils.findRequiredViewAsType(source, R.id.balanceFreeze, "field 'balanceFreeze'", TextView.class);
    }

    @Override @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_balance_withdraw = null;
        target.balanceNoSettlement = null;
        target.balanceFreeze = null;

        this.target = null;
    }
}
