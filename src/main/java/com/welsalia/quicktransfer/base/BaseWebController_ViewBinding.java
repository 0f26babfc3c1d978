/*
 * ButterKnife binding that sets the target's baseWebView from the webview id in the source view
 * and clears it again on unbind.
 */
package com.welsalia.quicktransfer.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class BaseWebController_ViewBinding<T extends BaseWebController> implements Unbinder {
  protected T target;

  @UiThread
  public BaseWebController_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not a BaseWebView.
    target.baseWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'baseWebView'", BaseWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.baseWebView = null;

    this.target = null;
  }
}
