/*
 * Connects four views from a MessageFragment's layout to the fragment's fields, and disconnects
 * them again. The constructor looks up each view by resource id inside the source view and casts
 * it to the declared widget type. unbind nulls the same fields and drops the target, so each
 * binding can be cleared only once.
 */
package com.welsalia.quicktransfer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class MessageFragment_ViewBinding<T extends MessageFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MessageFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted field name appears in that error.
        target.ll_message_announce = Utils.findRequiredViewAsType(source, R.id.ll_message_announce, "field 'll_message_announce'", LinearLayout.class);
        target.ll_message_notice = Utils.findRequiredViewAsType(source, R.id.ll_message_notice, "field 'll_message_notice'", LinearLayout.class);
        target.tv_announce_msgcount = Utils.findRequiredViewAsType(source, R.id.tv_announce_msgcount, "field 'tv_announce_msgcount'", TextView.class);
        target.tv_notice_msgcount = Utils.findRequiredViewAsType(source, R.id.tv_notice_msgcount, "field 'tv_notice_msgcount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ll_message_announce = null;
        target.ll_message_notice = null;
        target.tv_announce_msgcount = null;
        target.tv_notice_msgcount = null;

        this.target = null;
    }
}
