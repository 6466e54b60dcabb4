package com.valnonix.lljz.util;

import android.util.Log;

public class LogUtil {

    /**
     * The full class name: stable and unique per class, since it also prefixes ConfKeyValue cache keys.
     */
    public static String makeLogTag(Class<?> cls) {
        return cls.getName();
    }

    public static void LOGV(String tag, String msg) {
        Log.v(tag, msg);
    }
}
