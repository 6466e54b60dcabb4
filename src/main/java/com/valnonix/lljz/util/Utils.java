/*
 * Converts dp and sp values to pixels using the display metrics of the application instance, so
 * both need Myapplication initialised.
 */
package com.valnonix.lljz.util;

import android.util.TypedValue;

import com.valnonix.lljz.application.Myapplication;

public class Utils {

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Myapplication.Instance().getResources().getDisplayMetrics());
    }

    public static float spToPx(float sp) {
        // scaledDensity includes the user's font-size setting, so sp results grow with that
        // setting.
        final float scale = Myapplication.Instance().getResources().getDisplayMetrics().scaledDensity;
        return sp * scale;
    }
}
