/*
 * A FrameLayout that inflates R.layout.dialog_time and sets up an hour picker (0–23) and a minute
 * picker (0–59), both starting at the current time. The date lives in a Calendar, while hour and
 * minute are kept in separate fields that the picker callbacks update. Each change calls
 * notifyListener, which passes the Calendar's year, month and day, together with those two fields,
 * to the registered OnDateTimeChangedListener.
 */
package com.welsalia.quicktransfer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.welsalia.quicktransfer.R;

import java.util.Calendar;

@SuppressLint("NewApi")
public class TimePickerView extends FrameLayout  {
    
    // 小时组件
    private final NumberPicker hourPicker;
    // 分钟组件
    private final NumberPicker minutePicker;
    // 日期改变监听器
    private OnDateTimeChangedListener listener;
    
    // 当月份、日期、年份、小时、分钟改变时，执行监听器的回调方法。
    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.listener = listener;
    }
    
    /**
     * Created in the constructor at the current moment; only its date part is reported, because
     * hour and minute come from the fields below.
     */
    private Calendar calendar;
    
    /**
     * 该接口供外部调用，当用户设置的日期有变化时自由选择是否回调
     *
     */
    public interface OnDateTimeChangedListener {
        /**
         * 
         * @param view TimePickerView组件
         * @param year 年
         * @param monthOfYear 月
         * @param dayOfMonth 日
         * @param hourOfDay 小时
         * @param minute 分钟
         */
        void onDateTimeChanged(TimePickerView view, int year,
                int monthOfYear, int dayOfMonth, int hourOfDay, int minute);
    }
    
    // 定义日期滚动时的监听事件
    private NumberPicker.OnValueChangeListener dayChangeListener = 
            new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Shifts the date by the picker's change: moving from 5 to 7 adds two days,
                    // and Calendar rolls month and year over as needed.
                    calendar.add(Calendar.DATE, newVal - oldVal);
                    notifyListener();
                }
    };
    
    // 定义小时滚动时的监听事件
    private NumberPicker.OnValueChangeListener hourChangeListener = 
            new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Only this field changes; the Calendar's own hour stays at its construction
                    // value.
                    hour = hourPicker.getValue();
                    notifyListener();
                }
    };
    
    // 定义分钟滚动时的监听事件
    private NumberPicker.OnValueChangeListener minuteChangeListener = 
            new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
                    minute = minutePicker.getValue();
                    notifyListener();
                }
    };
    
    private int hour;
    private int minute;
    
    // 执行注册的时间改变监听器的回调方法
    private void notifyListener() {
        // 当调用者注册了时间改变监听器时，将新的时间传给时间改变监听器中。
        if (listener != null) {
            // Calendar.MONTH is zero-based, so January is reported as 0.
            listener.onDateTimeChanged(this, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), hour, minute);
        }
    }
    
    public TimePickerView(Context context) {
        super(context);
        
        // Must run before the pickers are set up, because hour and minute seed their starting
        // values.
        calendar = Calendar.getInstance();
        // 获取当前小时
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        // 获取当前分钟
        minute = calendar.get(Calendar.MINUTE);
        
        // Inflates the layout into this view, so the findViewById calls below find the pickers
        // inside it.
        inflate(context, R.layout.dialog_time, this);
        // 获取界面组件
        hourPicker = (NumberPicker) this.findViewById(R.id.np_hour);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setValue(hour);
        // Blocking descendant focus keeps the picker's text field from taking focus, so values
        // change by scrolling rather than by typing.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Attached after setValue, so the starting value is not reported to the listener.
        hourPicker.setOnValueChangedListener(hourChangeListener);
        minutePicker = (NumberPicker) this.findViewById(R.id.np_minute);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setValue(minute);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setOnValueChangedListener(minuteChangeListener);
    }
}
