/*
 * Connects CountryController's @BindView fields to their views and clears them again. The
 * constructor looks up each id in source and assigns the view with the field's type.
 * findRequiredViewAsType fails, naming the quoted field, if a view is missing or of another type.
 * unbind nulls every field and then the held target.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.country.SideBar;

public class CountryController_ViewBinding<T extends CountryController> implements Unbinder {
  protected T target;

  @UiThread
  public CountryController_ViewBinding(T target, View source) {
    this.target = target;

    target.country_edt_search = Utils.findRequiredViewAsType(source, R.id.country_et_search, "field 'country_edt_search'", EditText.class);
    target.country_lv_countryList = Utils.findRequiredViewAsType(source, R.id.country_lv_list, "field 'country_lv_countryList'", ListView.class);
    target.country_iv_clearText = Utils.findRequiredViewAsType(source, R.id.country_iv_cleartext, "field 'country_iv_clearText'", ImageView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.country_sidebar, "field 'sideBar'", SideBar.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.country_dialog, "field 'dialog'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.country_edt_search = null;
    target.country_lv_countryList = null;
    target.country_iv_clearText = null;
    target.sideBar = null;
    target.dialog = null;

    this.target = null;
  }
}
