/*
 * Holds the app's version string as a constant.
 */
package com.valnonix.lljz.util;

public class AppConfig {

    /**
     * 版本
     */
    public static final String Version = "1.0.0";

}
