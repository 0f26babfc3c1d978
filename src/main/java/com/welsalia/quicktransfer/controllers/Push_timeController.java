/*
 * Lets the user pick a daily start and end time in HH:mm and returns them to the controller that
 * opened this screen. That opener is passed in with a Bundle whose "start" and "end" strings
 * prefill the two fields. Tapping either row opens a date-time picker, and the chosen moment is
 * written back to that row's text as HH:mm. Leaving through back runs validation. A valid pair is
 * saved in SPUtil under keys built from merchantId and userId, sent to the target as a map, and
 * this controller pops itself. An invalid pair shows a toast and keeps the screen open.
 */
package com.welsalia.quicktransfer.controllers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCallback;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.CryptoUtils;
import com.welsalia.quicktransfer.util.DateTimePickerDialog;
import com.welsalia.quicktransfer.util.SignUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易推送 起始时间
 */

public class Push_timeController extends BaseController {

    /**
     * The Bundle is also handed to the base constructor, which is where initData reads it back
     * from through getArgs().
     */
    Bundle arguments;
    @BindView(R.id.push_startTime)
    LinearLayout push_startTime;
    @BindView(R.id.push_endTime)
    LinearLayout push_endTime;
    @BindView(R.id.startTime)
    TextView startTime;
    @BindView(R.id.endTime)
    TextView endTime;
    @BindView(R.id.p_start_time)
    TextView p_start_time;
    @BindView(R.id.p_end_time)
    TextView p_end_time;
    String merchantId;
    String userId;

    /**
     * Conductor needs a public no-argument or Bundle constructor to re-create a controller. On
     * this path neither a target nor arguments are set here.
     */
    public Push_timeController() {
    }

    /**
     * The target controller receives the chosen times in handleBack and must implement
     * ResultCallback, because it is cast to that type there.
     */
    public Push_timeController(Controller targetController, Bundle arguments) {
        super(arguments);
        setTargetController(targetController);
        this.arguments = arguments;
    }

    @Override
    protected void initView(@NonNull View view) {
        // The toolbar comes from the base controller and is shown with this screen's title.
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.push_time_txt);

        push_startTime.setOnClickListener(onClickListener);
        push_endTime.setOnClickListener(onClickListener);
    }

    @Override
    protected void initData() {
        // A missing "start" or "end" key gives null, which leaves that field showing no text.
        startTime.setText(getArgs().getString("start"));
        endTime.setText(getArgs().getString("end"));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.push_time;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.push_startTime:
                    showTimePicker(push_startTime);
                    break;
                case R.id.push_endTime:
                    showTimePicker(push_endTime);
                    break;
            }
        }
    };

    /**
     * Which field is updated depends on the id of the row passed in; a view with any other id
     * opens nothing.
     */
    public void showTimePicker(View v) {
        if (v.getId() == R.id.push_startTime) {
            // The picker always opens at the current time, not at the time already shown in the
            // field.
            DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
                    mainActivity, System.currentTimeMillis());
            dateTimePicKDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

                @Override
                public void onDateTimeSet(AlertDialog dialog, long date) {
                    startTime.setText(formatTime(date));
                }
            });
            dateTimePicKDialog.show();
        } else if (v.getId() == R.id.push_endTime) {
            DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
                    mainActivity, System.currentTimeMillis());
            dateTimePicKDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

                @Override
                public void onDateTimeSet(AlertDialog dialog, long date) {
                    endTime.setText(formatTime(date));
                }
            });
            dateTimePicKDialog.show();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(Long time) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "HH:mm");
        return formatter.format(time);
    }

    /**
     * Returns false only when both fields have text and the start parses to a strictly later
     * instant than the end. Equal times pass, and so does a pair with an empty side.
     */
    private boolean validateTimeRange() {
        if (!SignUtils.isEmpty(startTime.getText().toString()) && !SignUtils.isEmpty(endTime.getText().toString())) {
            Date start = CommUtils.parseTime(startTime.getText().toString());
            Date end = CommUtils.parseTime(endTime.getText().toString());

            if (start.getTime() > end.getTime()) {
                // Tablet screens get the toast through CommUtils.showToast, and other screens use
                // the base controller's showToast.
                if (CommUtils.isTabletScreen(mainActivity)) {
                    CommUtils.showToast(mainActivity, getResources().getString(
                            R.string.transaction_code_date_error));
                } else {
                    showToast(R.string.transaction_code_date_error);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean handleBack() {
        // The stored merchantId is decrypted so that the preference keys are per merchant and per
        // user, for example merchantId + userId + "start".
        merchantId = CryptoUtils.decrypt3DES(SPUtil.getStringValue("merchantId"),
                CommUtils.getNormalKey());
        userId = SPUtil.getStringValue("userId");
        if (validateTimeRange()){
            SPUtil.setValue(merchantId + userId + "start",
                    startTime.getText().toString());
            SPUtil.setValue(merchantId + userId + "end", endTime
                    .getText().toString());
            // The result map uses the same "start" and "end" keys as the incoming Bundle.
            Map hashMap = new HashMap();
            hashMap.put("start", startTime.getText().toString());
            hashMap.put("end", endTime.getText().toString());
            ((ResultCallback) getTargetController()).resultCallback(hashMap);
            // The pop happens after the callback, so the target already holds the new times when
            // it becomes visible again.
            getRouter().popController(this);
        }
        return true;
    }
}
