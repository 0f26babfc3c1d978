/*
 * An AlertDialog that shows a TimePickerView and keeps its own Calendar, which starts at the
 * millisecond value passed in. Every change the view reports is copied into that Calendar with
 * seconds set to zero. The positive button hands the Calendar's time in milliseconds to the
 * OnDateTimeSetListener; the negative button has no listener and just closes the dialog.
 */
package com.welsalia.quicktransfer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welsalia.quicktransfer.R;

import java.util.Calendar;

public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private Calendar calendar;
	// 时间改变的监听器
	private OnDateTimeSetListener dateTimeSetListener;
	private Context context;
	private TimePickerView timePicker;

	/**
	 * 供调用者在“确定”按钮被按下时来调用
	 */
	public interface OnDateTimeSetListener {
		/**
		 * 该方法在用户选择好时间并点击“确定”按钮之后被调用。
		 * 
		 * @param dialog
		 *            该按钮被点击的时间选择窗口。
		 * @param date
		 *            时间选择窗口内所包含的 TimePickerView 中，被选择的时间
		 */
		void onDateTimeSet(AlertDialog dialog, long date);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
		this.dateTimeSetListener = callBack;
	}

	public DateTimePickerDialog(Context context, long date) {
		super(context);
		this.context = context;
		calendar = Calendar.getInstance();
		timePicker = new TimePickerView(context);
		setView(timePicker);
		// 当日期、时间改变时，更新对话框的标题
		timePicker.setOnDateTimeChangedListener(new TimePickerView.OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(TimePickerView view, int year,
					int month, int day, int hour, int minute) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, day);
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				// Seconds are cleared, but milliseconds keep whatever the starting value had.
				calendar.set(Calendar.SECOND, 0);
				updateTitle(calendar.getTimeInMillis());
			}
		});
		this.setButton(context.getResources().getString(R.string.setting_ok_txt), this);
		this.setButton2(context.getResources().getString(R.string.app_cancle),
				(OnClickListener) null);
		// Set after the view's listener is registered; until a picker moves, the positive button
		// reports exactly this value, seconds included.
		calendar.setTimeInMillis(date);
		updateTitle(calendar.getTimeInMillis());
	}

	// 更新标题对话框的标题
	private void updateTitle(long date) {
		// The title is always the same settings string; the date argument does not change it.
		setTitle(context.getResources().getString(R.string.action_settings));
	}

	/**
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no listener set, the button only closes the dialog.
		if (dateTimeSetListener != null) {
			dateTimeSetListener.onDateTimeSet(this,
					calendar.getTimeInMillis());
		}
	}
}
