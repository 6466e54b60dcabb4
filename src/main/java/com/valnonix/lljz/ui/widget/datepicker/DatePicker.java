package com.valnonix.lljz.ui.widget.datepicker;

import android.content.Context;

/**
 * The picker that DatePickerDialog shows and hands to its listener.
 */
public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        super(context);
    }
}
