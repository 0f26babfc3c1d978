/*
 * Checks the keypad's currency and rate controls against the stub server's merchant currencies.
 * The first test picks USD from the currency popup and waits for its system rate to show. It then
 * sets a custom rate of 7.25 through the rate dialog and checks that the stub stores it with
 * rateType "1". Finally it keys 100 and checks that the QR screen shows 725.00. The second test
 * tries custom rates of 0 and 1000000, checks each refusal toast, and checks that the CNY record
 * is unchanged as JSON text.
 */
package com.welsalia.quicktransfer.home;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsalia.quicktransfer.MainActivity;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.controllers.QrcodeDisplayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J11: switching the collection currency loads its rates; a custom rate is checked, kept, and converts the QR amount. */
@RunWith(RobolectricTestRunner.class)
public class RateTest {

    /**
     * Returns the live JsonObject from the stub's merchant, so reads after a change see the stub's
     * current values; null when no currency has the code.
     */
    static JsonObject currency(String code) throws Exception {
        for (JsonElement each : HomeData.server().data.merchant.getAsJsonArray("currencies")) {
            if (each.getAsJsonObject().get("code").getAsString().equals(code)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    static MaterialDialog rateDialog(MainActivity activity, boolean custom, String rate) {
        // Tapping the rate label opens the dialog, and ShadowDialog.getLatestDialog returns the
        // one just shown.
        activity.findViewById(R.id.tip_amount).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.getCustomView().findViewById(custom ? R.id.customRate : R.id.systemRate)).setChecked(true);
        ((EditText) dialog.getCustomView().findViewById(R.id.inputRate)).setText(rate);
        // Pressing the positive button submits the choice; idling runs what it posts on the main
        // looper, and callers wait for any server answer themselves.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        HomeHarness.idle();
        return dialog;
    }

    @Test
    public void switchingToUsdLoadsItsRateAndACustomRateIsKept() throws Exception {
        final MainActivity activity = QrCollectTest.openKeypad();
        final TextView currencyLabel = (TextView) activity.findViewById(R.id.tip_cur);
        final TextView rateLabel = (TextView) activity.findViewById(R.id.tip_amount);
        currencyLabel.performClick();
        // The popup is read from the keypad controller's private field mRateTypePopup by name, so
        // renaming that field breaks this test.
        ListPopupWindow popup = ReflectionHelpers.getField(HomeHarness.top(activity), "mRateTypePopup");
        ListView list = popup.getListView();
        // Position 1 is taken to be USD, so the popup must list USD second, or the wait below
        // times out.
        View usd = list.getAdapter().getView(1, null, list);
        // performItemClick with a view built by the adapter runs the popup's item listener as a
        // tap on that row would.
        list.performItemClick(usd, 1, 1);
        HomeHarness.waitFor("the USD rate", () -> currencyLabel.getText().toString()
                .equals(activity.getString(R.string.currency, "USD")));
        assertEquals(activity.getString(R.string.FX, currency("USD").get("systemRate").getAsString()), rateLabel.getText().toString());

        rateDialog(activity, true, "7.25");
        // The label shows the custom rate to four decimals, 7.25 becoming "7.2500", the same
        // string the stub then holds.
        HomeHarness.waitFor("the custom rate", () -> rateLabel.getText().toString().equals(activity.getString(R.string.FX, "7.2500")));
        assertEquals(activity.getString(R.string.changeRateSuc), ShadowToast.getTextOfLatestToast());
        assertEquals("7.2500", currency("USD").get("customRate").getAsString());
        // After the custom choice the stub holds rateType "1" beside the stored custom rate.
        assertEquals("1", currency("USD").get("rateType").getAsString());

        QrCollectTest.key(activity, R.id.one, R.id.zero, R.id.zero);
        HomeHarness.tap(activity.findViewById(R.id.ll_wechat));
        HomeHarness.waitFor("the QR code", () -> HomeHarness.top(activity) instanceof QrcodeDisplayController);
        // 100 keyed at a custom rate of 7.25 gives 100 × 7.25 = 725.00 on the QR screen.
        assertEquals(activity.getString(R.string.money_symbol) + " 725.00",
                ((TextView) activity.findViewById(R.id.amount)).getText().toString());
    }

    @Test
    public void aRateOfZeroOrTooLargeIsRefused() throws Exception {
        MainActivity activity = QrCollectTest.openKeypad();
        // The CNY record is captured as JSON text, so a change to any of its fields, not only the
        // rate, fails the final check.
        String before = currency("CNY").toString();

        MaterialDialog dialog = rateDialog(activity, true, "0");
        assertEquals(activity.getString(R.string.rateNotZero), ShadowToast.getTextOfLatestToast());
        // Closed before the next attempt, so only the new rate dialog is open when the label is
        // tapped again.
        dialog.dismiss();
        // 1000000 must get its own refusal, RATE_SET_TOO_LARGE, distinct from the zero case.
        rateDialog(activity, true, "1000000");
        assertEquals(activity.getString(R.string.RATE_SET_TOO_LARGE), ShadowToast.getTextOfLatestToast());
        assertEquals(before, currency("CNY").toString());
    }
}
