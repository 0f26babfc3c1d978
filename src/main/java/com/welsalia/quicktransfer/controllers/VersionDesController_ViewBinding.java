/*
 * Connects VersionDesController's wvVersionDes field to the WebView with id wv_version_des,
 * failing with the field name if it is missing or of the wrong type, and sets it to null on
 * unbind. Calling unbind twice throws, because target is cleared after the first call.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class VersionDesController_ViewBinding<T extends VersionDesController> implements Unbinder {
    protected T target;

    @UiThread
    public VersionDesController_ViewBinding(T target, View source) {
        this.target = target;

        target.wvVersionDes = Utils.findRequiredViewAsType(source, R.id.wv_version_des, "field 'wvVersionDes'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.wvVersionDes = null;
        this.target = null;
    }
}
