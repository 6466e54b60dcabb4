/*
 * Wraps the framework NumberPicker so that callers register this package's Formatter and listener
 * interfaces instead of the framework's. Each setter builds a framework adapter that forwards
 * every call to the object given. Where the framework passes its own picker, the adapter passes
 * this picker instead.
 */
package com.valnonix.lljz.ui.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's NumberPicker, whose listeners and formatter are this package's interfaces.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface Formatter {
        String format(int value);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface OnScrollListener {
        /** scrollState: 0 idle, 1 touch scroll, 2 fling. */
        void onScrollStateChange(NumberPicker view, int scrollState);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFormatter(final Formatter formatter) {
        // The framework keeps a single formatter, so each call replaces any formatter set before;
        // the adapter returns whatever the given formatter returns for each value shown.
        super.setFormatter(new android.widget.NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return formatter.format(value);
            }
        });
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                // NumberPicker.this is passed instead of picker, so listeners receive this
                // package's type; both refer to the same view.
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(new android.widget.NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(android.widget.NumberPicker view, int scrollState) {
                // scrollState is passed through unchanged, so its values are the framework's own
                // scroll states.
                listener.onScrollStateChange(NumberPicker.this, scrollState);
            }
        });
    }
}
