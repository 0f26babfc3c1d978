/*
 * Binds the settings screen's views to fields of a SetController: the constructor looks up each
 * view by its resource id in the inflated layout, casts it to LinearLayout or TextView, and stores
 * it on the target. unbind later sets every one of those fields back to null and drops the target.
 * Calls must go in that order, construction first and then at most one unbind, because a second
 * unbind throws.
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

/**
 * T is any SetController subtype, so one binder serves subclasses as well. Every field it writes
 * must be visible from this package, since they are assigned directly.
 */
public class SetController_ViewBinding<T extends SetController> implements Unbinder {
  /**
   * The controller whose fields are filled. It is non-null from construction until unbind, and
   * unbind uses null here to detect a repeated call.
   */
  protected T target;

  /**
   * Must run on the UI thread, because it reads the view hierarchy passed in as source.
   */
  @UiThread
  public SetController_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the id is absent from source or the view is not of
    // the requested class. The quoted field name only labels that failure message, so a layout
    // mismatch shows up when the binder is built rather than later as a null field.
    target.push_way = Utils.findRequiredViewAsType(source, R.id.push_way, "field 'push_way'", LinearLayout.class);
    target.push_time = Utils.findRequiredViewAsType(source, R.id.push_time, "field 'push_time'", LinearLayout.class);
    target.push = Utils.findRequiredViewAsType(source, R.id.push, "field 'push'", TextView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", TextView.class);
    target.end = Utils.findRequiredViewAsType(source, R.id.end, "field 'end'", TextView.class);
    target.open_or_close = Utils.findRequiredViewAsType(source, R.id.open_or_close, "field 'open_or_close'", TextView.class);
    target.safe_gesturepwd = Utils.findRequiredViewAsType(source, R.id.safe_gesturepwd, "field 'safe_gesturepwd'", LinearLayout.class);
    target.update_password = Utils.findRequiredViewAsType(source, R.id.update_password, "field 'update_password'", LinearLayout.class);
    target.set_language = Utils.findRequiredViewAsType(source, R.id.set_language, "field 'set_language'", LinearLayout.class);
    target.other = Utils.findRequiredViewAsType(source, R.id.other, "field 'other'", LinearLayout.class);
    target.about_version_des = Utils.findRequiredViewAsType(source, R.id.about_version_des, "field 'about_version_des'", LinearLayout.class);
    target.about_check_txt = Utils.findRequiredViewAsType(source, R.id.about_check_txt, "field 'about_check_txt'", LinearLayout.class);
    target.I_want_to_share = Utils.findRequiredViewAsType(source, R.id.I_want_to_share, "field 'I_want_to_share'", LinearLayout.class);
    target.Focus_on_ddbill = Utils.findRequiredViewAsType(source, R.id.Focus_on_ddbill, "field 'Focus_on_ddbill'", LinearLayout.class);
    target.language_type = Utils.findRequiredViewAsType(source, R.id.language_type, "field 'language_type'", TextView.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.call, "field 'call'", TextView.class);
    target.push_m = Utils.findRequiredViewAsType(source, R.id.push_m, "field 'push_m'", TextView.class);
    target.push_f = Utils.findRequiredViewAsType(source, R.id.push_f, "field 'push_f'", TextView.class);
    target.push_sti = Utils.findRequiredViewAsType(source, R.id.push_sti, "field 'push_sti'", TextView.class);
    target.dao = Utils.findRequiredViewAsType(source, R.id.dao, "field 'dao'", TextView.class);
    target.ag = Utils.findRequiredViewAsType(source, R.id.ag, "field 'ag'", TextView.class);
    target.S_MM = Utils.findRequiredViewAsType(source, R.id.S_MM, "field 'S_MM'", TextView.class);
    target.tv_update_Password = Utils.findRequiredViewAsType(source, R.id.tv_update_Password, "field 'tv_update_Password'", TextView.class);
    target.qita = Utils.findRequiredViewAsType(source, R.id.qita, "field 'qita'", TextView.class);
    target.Lag = Utils.findRequiredViewAsType(source, R.id.Lag, "field 'Lag'", TextView.class);
    target.lixikefu = Utils.findRequiredViewAsType(source, R.id.lixikefu, "field 'lixikefu'", TextView.class);
    target.banbenshuoming = Utils.findRequiredViewAsType(source, R.id.banbenshuoming, "field 'banbenshuoming'", TextView.class);
    target.banbenjiance = Utils.findRequiredViewAsType(source, R.id.banbenjiance, "field 'banbenjiance'", TextView.class);
    target.fengxiang = Utils.findRequiredViewAsType(source, R.id.fengxiang, "field 'fengxiang'", TextView.class);
    target.guanzhu = Utils.findRequiredViewAsType(source, R.id.guanzhu, "field 'guanzhu'", TextView.class);
  }

  /**
   * Subclasses that override this must call super, as CallSuper marks, so that the fields bound
   * here are also cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed per binding; the second call finds target already null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field stops the controller from keeping the destroyed views alive after its
    // layout is torn down. Any field added to the constructor needs a matching line here.
    target.push_way = null;
    target.push_time = null;
    target.push = null;
    target.start = null;
    target.end = null;
    target.open_or_close = null;
    target.safe_gesturepwd = null;
    target.update_password = null;
    target.set_language = null;
    target.other = null;
    target.about_version_des = null;
    target.about_check_txt = null;
    target.I_want_to_share = null;
    target.Focus_on_ddbill = null;
    target.language_type = null;
    target.call = null;
    target.push_m = null;
    target.push_f = null;
    target.push_sti = null;
    target.dao = null;
    target.ag = null;
    target.S_MM = null;
    target.tv_update_Password = null;
    target.qita = null;
    target.Lag = null;
    target.lixikefu = null;
    target.banbenshuoming = null;
    target.banbenjiance = null;
    target.fengxiang = null;
    target.guanzhu = null;

    // Dropping the reference releases the controller and arms the repeated-call check above.
    this.target = null;
  }
}
