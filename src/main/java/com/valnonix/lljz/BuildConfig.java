package com.valnonix.lljz;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
