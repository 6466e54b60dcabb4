package com.valnonix.lljz.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.valnonix.lljz.application.Myapplication;

public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean is2G(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    /**
     * The system's HTTP proxy host, or null when none is set.
     */
    public static String getNetworkProxyUrl() {
        return System.getProperty("http.proxyHost");
    }

    public static int getNetworkProxyPort() {
        return Integer.getInteger("http.proxyPort", 80);
    }

    /**
     * The proxy is used on a mobile network only; over Wi-Fi requests go direct.
     */
    public static boolean isNeedSetProxyForNetRequest() {
        NetworkInfo info = activeNetwork(Myapplication.Instance());
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
