/*
 * Dialog for choosing a time of day with three number pickers, for hours, minutes and seconds,
 * starting at the current time. The dialog title shows the chosen time as zero-padded values, with
 * hour, minute and second unit characters. It is refreshed whenever a picker's scroll state
 * changes. The positive button reports the three picker values to the callback.
 */
package com.valnonix.lljz.ui.widget.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.valnonix.lljz.R;

import java.util.Calendar;

public class NumberPickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        NumberPicker.Formatter, NumberPicker.OnValueChangeListener,
        NumberPicker.OnScrollListener {

    private final NumberPicker mHourPicker;
    private final NumberPicker mMinPicker;
    private final NumberPicker mSecondPicker;
    private final OnNumberSetListener mCallBack;
    private final Calendar mCalendar = Calendar.getInstance();

    public NumberPickerDialog(Context context, OnNumberSetListener callBack) {
        // Before Honeycomb an app dialog theme is used; otherwise theme 0 lets AlertDialog choose
        // the platform default.
        this(context, callBack, android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB ? R.style.Theme_Dialog_Alert
                : 0);
    }

    public NumberPickerDialog(Context context, OnNumberSetListener callBack,
                              int theme) {
        super(context, theme);
        final Context themeContext = getContext();
        mCallBack = callBack;
        // This button is the only one the dialog sets, and pressing it is the only way the
        // callback is notified.
        setButton(BUTTON_POSITIVE,
                themeContext.getText(R.string.date_time_done), this);

        setIcon(0);

        final LayoutInflater inflater = (LayoutInflater) themeContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.number_picker, null);
        setView(view);

        mHourPicker = (NumberPicker) view.findViewById(R.id.hourpicker);
        mMinPicker = (NumberPicker) view.findViewById(R.id.minuteicker);
        mSecondPicker = (NumberPicker) view.findViewById(R.id.secondsteicker);

        // The pickers are limited to 0–23 for hours and 0–59 for minutes and seconds, matching the
        // Calendar fields used to start them.
        mMinPicker.setMaxValue(59);
        mMinPicker.setMinValue(0);
        mHourPicker.setMaxValue(23);
        mHourPicker.setMinValue(0);
        mSecondPicker.setMaxValue(59);
        mSecondPicker.setMinValue(0);
        // The start values come from the Calendar taken when the dialog object was created, not
        // when it is shown.
        mHourPicker.setValue(mCalendar.get(Calendar.HOUR_OF_DAY));
        mMinPicker.setValue(mCalendar.get(Calendar.MINUTE));
        mSecondPicker.setValue(mCalendar.get(Calendar.SECOND));

        // 時間
        updateTitle(mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE), mCalendar.get(Calendar.SECOND));
        // This dialog serves as formatter, value listener and scroll listener for all three
        // pickers, so each picker displays and reports values the same way.
        mHourPicker.setFormatter(this);
        mHourPicker.setOnValueChangedListener(this);
        mHourPicker.setOnScrollListener(this);
        // 時間
        mMinPicker.setFormatter(this);
        mMinPicker.setOnValueChangedListener(this);
        mMinPicker.setOnScrollListener(this);
        mSecondPicker.setFormatter(this);
        mSecondPicker.setOnValueChangedListener(this);
        mSecondPicker.setOnScrollListener(this);

    }

    /**
     * Each part below 10 gets a leading zero; hour 9, minute 5 and second 30 give "09时05分30秒".
     */
    private void updateTitle(int hour, int min, int sec) {
        String tmphour = String.valueOf(hour);
        String tmpmin = String.valueOf(min);
        String tmpsec = String.valueOf(sec);

        if (hour < 10)
            tmphour = "0" + tmphour;

        if (min < 10)
            tmpmin = "0" + tmpmin;

        if (sec < 10)
            tmpsec = "0" + tmpsec;

        setTitle(tmphour + "时" + tmpmin + "分" + tmpsec + "秒");
    }

    /**
     * Every click routed here reports the current picker values, and pressing the button also
     * closes the dialog.
     */
    public void onClick(DialogInterface dialog, int which) {
        tryNotifyDateSet();
    }

    /**
     * Picker labels are padded like the title, so 7 shows as "07" and 12 stays "12".
     */
    @Override
    public String format(int value) {
        String tmpStr = String.valueOf(value);
        if (value < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // Each handled scroll state rebuilds the title from all three pickers, so the title keeps
        // up while the user scrolls and shows the final values once scrolling stops.
        switch (scrollState) {
            case android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:
                updateTitle(mHourPicker.getValue(), mMinPicker.getValue(),
                        mSecondPicker.getValue());
                break;
            case android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                updateTitle(mHourPicker.getValue(), mMinPicker.getValue(),
                        mSecondPicker.getValue());
                break;
            case android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_FLING:
                updateTitle(mHourPicker.getValue(), mMinPicker.getValue(),
                        mSecondPicker.getValue());
                break;
        }
    }

    /**
     * A null callback is allowed, and the click then does nothing apart from closing the dialog.
     */
    private void tryNotifyDateSet() {
        if (mCallBack != null) {
            mCallBack.onDateSet(mHourPicker.getValue(), mMinPicker.getValue(),
                    mSecondPicker.getValue());
        }
    }

    /**
     * The callback used to indicate the user is done setting the time.
     *
     * @see NumberPickerDialog
     */
    public interface OnNumberSetListener {

        /**
         * @param hourOfDay     The hour that was set.
         * @param minute        The minute that was set.
         * @param second        The second that was set.
         */
        void onDateSet(int hourOfDay, int minute, int second);
    }
}
