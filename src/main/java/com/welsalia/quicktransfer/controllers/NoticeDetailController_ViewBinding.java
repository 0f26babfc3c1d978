/*
 * Generated Butter Knife binder for NoticeDetailController: the constructor looks up the title and
 * time TextViews and the WebView in the source view and stores them on the target, and unbind()
 * sets those fields back to null and drops the target.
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

public class NoticeDetailController_ViewBinding<T extends NoticeDetailController> implements Unbinder {
  protected T target;

  @UiThread
  public NoticeDetailController_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_notice_title = Utils.findRequiredViewAsType(source, R.id.tv_notice_title, "field 'tv_notice_title'", TextView.class);
    target.tv_notice_time = Utils.findRequiredViewAsType(source, R.id.tv_notice_time, "field 'tv_notice_time'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_notice_detail, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_notice_title = null;
    target.tv_notice_time = null;
    target.webView = null;

    this.target = null;
  }
}
