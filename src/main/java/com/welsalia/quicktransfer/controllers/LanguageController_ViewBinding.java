/*
 * Binds the rows, tick icons and labels of LanguageController's layout to its fields, and clears
 * them again. The constructor looks up each view by id under the given root view and casts it to
 * the field's type. unbind nulls every field and then the target, which makes a second call throw
 * instead of running twice.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;

/**
 * Works for LanguageController and its subclasses, since it only sets fields declared on
 * LanguageController.
 */
public class LanguageController_ViewBinding<T extends LanguageController> implements Unbinder {
  protected T target;

  @UiThread
  public LanguageController_ViewBinding(T target, View source) {
    // Kept so that unbind can reach the same controller's fields later.
    this.target = target;

    // The three rows bound here receive the click listener in initView, so each must exist in the
    // layout.
    target.languageCn = Utils.findRequiredViewAsType(source, R.id.language_cn, "field 'languageCn'", LinearLayout.class);
    target.languageEn = Utils.findRequiredViewAsType(source, R.id.language_en, "field 'languageEn'", LinearLayout.class);
    target.defaultSet = Utils.findRequiredViewAsType(source, R.id.language_defaultSet, "field 'defaultSet'", LinearLayout.class);
    // These three icons are the ticks that applyLanguageIcons shows or hides.
    target.imageCn = Utils.findRequiredViewAsType(source, R.id.image_cn, "field 'imageCn'", ImageView.class);
    target.imageEn = Utils.findRequiredViewAsType(source, R.id.image_en, "field 'imageEn'", ImageView.class);
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.image_default, "field 'imgDefault'", ImageView.class);
    // Fails with an exception naming the field if the layout lacks the id or the view is not a
    // TextView.
    target.follow_system = Utils.findRequiredViewAsType(source, R.id.follow_system, "field 'follow_system'", TextView.class);
    target.chinese = Utils.findRequiredViewAsType(source, R.id.chinese, "field 'chinese'", TextView.class);
    target.english = Utils.findRequiredViewAsType(source, R.id.english, "field 'english'", TextView.class);
    // ShowPushStatus is the label whose text the click handler swaps between its two languages.
    target.ShowPushStatus = Utils.findRequiredViewAsType(source, R.id.ShowPushStatus, "field 'ShowPushStatus'", TextView.class);
    target.ShowStartTime = Utils.findRequiredViewAsType(source, R.id.ShowStartTime, "field 'ShowStartTime'", TextView.class);
    target.ShowEndTime = Utils.findRequiredViewAsType(source, R.id.ShowEndTime, "field 'ShowEndTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field keeps the controller from holding views after its view is destroyed.
    target.languageCn = null;
    target.languageEn = null;
    target.defaultSet = null;
    target.imageCn = null;
    target.imageEn = null;
    target.imgDefault = null;
    target.follow_system = null;
    target.chinese = null;
    target.english = null;
    target.ShowPushStatus = null;
    target.ShowStartTime = null;
    target.ShowEndTime = null;

    // Set to null only after every field is cleared.
    this.target = null;
  }
}
