/*
 * Connects six views of a layout to fields of a Push_timeController and later releases them. The
 * constructor looks up each view by id in the source view and casts it. unbind sets the same
 * fields to null and drops the target, so it must come after construction and can run only once.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class Push_timeController_ViewBinding<T extends Push_timeController> implements Unbinder {
  @UiThread
  public Push_timeController_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once with an exception naming the quoted field if the id is not found
    // or the view has a different type.
    target.push_startTime = Utils.findRequiredViewAsType(source, R.id.push_startTime, "field 'push_startTime'", LinearLayout.class);
    target.push_endTime = Utils.findRequiredViewAsType(source, R.id.push_endTime, "field 'push_endTime'", LinearLayout.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.endTime, "field 'endTime'", TextView.class);
    target.p_start_time = Utils.findRequiredViewAsType(source, R.id.p_start_time, "field 'p_start_time'", TextView.class);
    target.p_end_time = Utils.findRequiredViewAsType(source, R.id.p_end_time, "field 'p_end_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.push_startTime = null;
    target.push_endTime = null;
    target.startTime = null;
    target.endTime = null;
    target.p_start_time = null;
    target.p_end_time = null;

    this.target = null;
  }

  protected T target;
}
