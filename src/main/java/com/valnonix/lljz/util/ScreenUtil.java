package com.valnonix.lljz.util;

public class ScreenUtil {

    /**
     * 屏幕宽度(px), set by Myapplication when the app starts
     */
    public static int screenWidth;
}
