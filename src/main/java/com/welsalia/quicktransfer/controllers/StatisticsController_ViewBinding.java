/*
 * Connects StatisticsController's view fields to the views of a layout and clears them again. The
 * constructor looks up each id in source and assigns the result to the matching field of target,
 * checking the class where one is given. unbind sets every field and the target reference to null
 * so the controller no longer holds the views. Each binding can be unbound only once.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

public class StatisticsController_ViewBinding<T extends StatisticsController> implements Unbinder {
  protected T target;

  @UiThread
  public StatisticsController_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView fails with the quoted field description if the layout lacks the id; the
    // AsType variants also check the view's class.
    target.total_statistics = Utils.findRequiredViewAsType(source, R.id.total_statistics, "field 'total_statistics'", ViewPager.class);
    target.comments_line1 = Utils.findRequiredView(source, R.id.comments_line1, "field 'comments_line1'");
    target.comments_line2 = Utils.findRequiredView(source, R.id.comments_line2, "field 'comments_line2'");
    target.comments_line3 = Utils.findRequiredView(source, R.id.comments_line3, "field 'comments_line3'");
    target.comments_text_tab_1 = Utils.findRequiredViewAsType(source, R.id.comments_text_tab_1, "field 'comments_text_tab_1'", TextView.class);
    target.comments_text_tab_2 = Utils.findRequiredViewAsType(source, R.id.comments_text_tab_2, "field 'comments_text_tab_2'", TextView.class);
    target.comments_text_tab_3 = Utils.findRequiredViewAsType(source, R.id.comments_text_tab_3, "field 'comments_text_tab_3'", TextView.class);
    target.menuItemOverFlow = Utils.findRequiredViewAsType(source, R.id.menuItemOverFlow, "field 'menuItemOverFlow'", TextView.class);
    target.leftBack = Utils.findRequiredViewAsType(source, R.id.left, "field 'leftBack'", LinearLayout.class);
    target.header_title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'header_title'", TextView.class);
    target.bakc_img = Utils.findRequiredViewAsType(source, R.id.bakc_img, "field 'bakc_img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.total_statistics = null;
    target.comments_line1 = null;
    target.comments_line2 = null;
    target.comments_line3 = null;
    target.comments_text_tab_1 = null;
    target.comments_text_tab_2 = null;
    target.comments_text_tab_3 = null;
    target.menuItemOverFlow = null;
    target.leftBack = null;
    target.header_title = null;
    target.bakc_img = null;

    // Dropping the target reference is what makes a repeat call fail the check above.
    this.target = null;
  }
}
