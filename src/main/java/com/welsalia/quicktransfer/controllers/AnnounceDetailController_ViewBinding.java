/*
 * Wires the announcement controller's title, time and WebView fields to views in the inflated
 * layout, and clears them again on unbind, holding the target in between.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class AnnounceDetailController_ViewBinding<T extends AnnounceDetailController> implements Unbinder {
    protected T target;

    @UiThread
    public AnnounceDetailController_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted field name appears in that error.
        target.tv_announce_title = Utils.findRequiredViewAsType(source, R.id.tv_announce_title, "field 'tv_announce_title'", TextView.class);
        target.tv_announce_time = Utils.findRequiredViewAsType(source, R.id.tv_announce_time, "field 'tv_announce_time'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.wv_detail, "field 'webView'", WebView.class);
    }

    @Override @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_announce_title = null;
        target.tv_announce_time = null;
        target.webView = null;

        this.target = null;
    }
}
