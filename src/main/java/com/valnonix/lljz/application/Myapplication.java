/*
 * Process-wide Application subclass that keeps a static reference to itself. At startup it records
 * the screen width in ScreenUtil and initialises RequestManager, which happens before any activity
 * is created.
 */
package com.valnonix.lljz.application;

import android.app.Application;

import com.valnonix.lljz.util.ScreenUtil;
import com.valnonix.lljz.volleymanager.RequestManager;

public class Myapplication extends Application {

    private static Myapplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static Myapplication Instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ScreenUtil.screenWidth = getResources().getDisplayMetrics().widthPixels;
        // BaseActivity.executeRequest hands requests to RequestManager, so this init has to happen
        // here, ahead of every screen.
        RequestManager.init(this);
    }
}
