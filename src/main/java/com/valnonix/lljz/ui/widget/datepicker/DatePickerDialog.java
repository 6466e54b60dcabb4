/*
 * Builds an alert dialog whose only content is a DatePicker set to the given date. Its positive
 * button hands the picker's current year, month and day to the listener passed in.
 */
package com.valnonix.lljz.ui.widget.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valnonix.lljz.R;

/**
 * A dialog to pick a date; its done button reports the date to the listener.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        /** monthOfYear is 0-based. */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker mDatePicker;
    private final OnDateSetListener mCallBack;

    public DatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        mCallBack = callBack;
        mDatePicker = new DatePicker(getContext());
        // No change listener is given, because the date is read only when the done button is
        // pressed.
        mDatePicker.init(year, monthOfYear, dayOfMonth, null);
        setView(mDatePicker);
        setButton(BUTTON_POSITIVE, getContext().getText(R.string.date_time_done), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The picker gives up focus before its values are read, so a field still being edited
        // leaves editing first.
        mDatePicker.clearFocus();
        mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
    }
}
