/*
 * Binds the splash layout's image, surface, text and frame views to a SplashController by resource
 * id, and clears them again in unbind. Construction comes first, and unbind may run only once.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class SplashController_ViewBinding<T extends SplashController> implements Unbinder {
  protected T target;

  @UiThread
  public SplashController_ViewBinding(T target, View view) {
    this.target = target;

    // Each lookup throws if the id is missing from view or has another view type, so a layout
    // mismatch fails when binding starts.
    target.ivSplashIc = Utils.findRequiredViewAsType(view, R.id.iv_splash_ic, "field 'ivSplashIc'", ImageView.class);
    target.mvPlay = Utils.findRequiredViewAsType(view, R.id.mv_play, "field 'mvPlay'", SurfaceView.class);
    target.tvTop = Utils.findRequiredViewAsType(view, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.ivSplashFirst = Utils.findRequiredViewAsType(view, R.id.iv_splash_first, "field 'ivSplashFirst'", ImageView.class);
    target.splash = Utils.findRequiredViewAsType(view, R.id.splash, "field 'splash'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the detached views be collected even while the controller lives on.
    target.ivSplashIc = null;
    target.mvPlay = null;
    target.tvTop = null;
    target.ivSplashFirst = null;
    target.splash = null;

    this.target = null;
  }
}
