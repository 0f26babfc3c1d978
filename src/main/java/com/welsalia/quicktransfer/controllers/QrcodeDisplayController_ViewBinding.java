/*
 * Connects the nine views of the QR display layout to fields of a QrcodeDisplayController and
 * later releases them. The constructor looks up each id in the source view and casts it to the
 * field's type, which includes one GifView. unbind sets every one of those fields back to null and
 * clears target, after which the controller's view fields must not be used.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.view.GifView;

public class QrcodeDisplayController_ViewBinding<T extends QrcodeDisplayController> implements Unbinder {
  @UiThread
  public QrcodeDisplayController_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once with an exception naming the quoted field if the id is not in the
    // source view or the view has another type.
    target.mQcodeImg = Utils.findRequiredViewAsType(source, R.id.qcodeImg, "field 'mQcodeImg'", ImageView.class);
    target.mAmountView = Utils.findRequiredViewAsType(source, R.id.amount, "field 'mAmountView'", TextView.class);
    target.mUser_nameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUser_nameView'", TextView.class);
    target.mPayAmount_valueView = Utils.findRequiredViewAsType(source, R.id.payAmount_value, "field 'mPayAmount_valueView'", TextView.class);
    target.mQcodeType_valueView = Utils.findRequiredViewAsType(source, R.id.qcodeType_value, "field 'mQcodeType_valueView'", TextView.class);
    target.mTradeDeal_value = Utils.findRequiredViewAsType(source, R.id.tradeDeal_value, "field 'mTradeDeal_value'", TextView.class);
    target.mTradeTime_value = Utils.findRequiredViewAsType(source, R.id.tradeTime_value, "field 'mTradeTime_value'", TextView.class);
    target.mNote_value = Utils.findRequiredViewAsType(source, R.id.note_value, "field 'mNote_value'", TextView.class);
    target.mGifview = Utils.findRequiredViewAsType(source, R.id.gifview, "field 'mGifview'", GifView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mQcodeImg = null;
    target.mAmountView = null;
    target.mUser_nameView = null;
    target.mPayAmount_valueView = null;
    target.mQcodeType_valueView = null;
    target.mTradeDeal_value = null;
    target.mTradeTime_value = null;
    target.mNote_value = null;
    target.mGifview = null;

    // Clearing target last is what makes any later unbind call throw.
    this.target = null;
  }

  protected T target;
}
