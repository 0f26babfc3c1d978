/*
 * Binds the index screen's views into the fields of an IndexFragment, or a subclass, using Butter
 * Knife's helper lookups. The constructor searches the given root view for each required id,
 * checks its type and writes it into the matching fragment field. unbind later sets those same
 * fields back to null and drops the fragment reference. The two must be called in that order, and
 * only once each, because a second unbind fails.
 */
package com.welsalia.quicktransfer.fragment;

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
import com.welsalia.quicktransfer.chart.AreaChartView;
import com.welsalia.quicktransfer.view.ClearEditText;

public class IndexFragment_ViewBinding<T extends IndexFragment> implements Unbinder {
  /**
   * Holds the fragment whose fields are filled, and it is null once unbind has run; that is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Must run on the UI thread, and source must already contain every id listed below, or the
   * helper throws instead of leaving a field null.
   */
  @UiThread
  public IndexFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field and is used only in the error message when the view is
    // missing or has the wrong type.
    target.ivUserIc = Utils.findRequiredViewAsType(source, R.id.iv_index_user_ic, "field 'ivUserIc'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_index_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserRole = Utils.findRequiredViewAsType(source, R.id.tv_index_user_role, "field 'tvUserRole'", TextView.class);
    target.ivWarn = Utils.findRequiredViewAsType(source, R.id.iv_warn, "field 'ivWarn'", ImageView.class);
    target.ivWarnRed = Utils.findRequiredViewAsType(source, R.id.iv_warn_red, "field 'ivWarnRed'", ImageView.class);
    target.ll_index_cartogram = Utils.findRequiredViewAsType(source, R.id.ll_index_cartogram, "field 'll_index_cartogram'", LinearLayout.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_index_search, "field 'edtSearch'", ClearEditText.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_index_search, "field 'btnSearch'", ImageView.class);
    target.paymentLine = Utils.findRequiredViewAsType(source, R.id.paymentLine, "field 'paymentLine'", AreaChartView.class);
    target.llyRade = Utils.findRequiredViewAsType(source, R.id.lly_index_rade, "field 'llyRade'", LinearLayout.class);
    target.tvCurrDayAmount = Utils.findRequiredViewAsType(source, R.id.tv_index_currday_amount, "field 'tvCurrDayAmount'", TextView.class);
    target.tvCurrDayCount = Utils.findRequiredViewAsType(source, R.id.tv_index_currday_count, "field 'tvCurrDayCount'", TextView.class);
    target.llyCurrday = Utils.findRequiredViewAsType(source, R.id.lly_index_currday, "field 'llyCurrday'", LinearLayout.class);
    target.nosettledAmount = Utils.findRequiredViewAsType(source, R.id.tv_index_nosettled_amount, "field 'nosettledAmount'", TextView.class);
    target.llyBalance = Utils.findRequiredViewAsType(source, R.id.lly_index_balance, "field 'llyBalance'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.llyErwm = Utils.findRequiredViewAsType(source, R.id.lly_index_erwm, "field 'llyErwm'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise clear fields that may already belong
    // to a new binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Clearing each bound field stops the fragment from holding views after they are no longer in
    // use.
    target.ivUserIc = null;
    target.tvUserName = null;
    target.tvUserRole = null;
    target.ivWarn = null;
    target.ivWarnRed = null;
    target.ll_index_cartogram = null;
    target.edtSearch = null;
    target.btnSearch = null;
    target.paymentLine = null;
    target.llyRade = null;
    target.tvCurrDayAmount = null;
    target.tvCurrDayCount = null;
    target.llyCurrday = null;
    target.nosettledAmount = null;
    target.llyBalance = null;
    target.viewPager = null;
    target.llyErwm = null;

    // Clearing the reference last makes any later unbind call hit the check above.
    this.target = null;
  }
}
