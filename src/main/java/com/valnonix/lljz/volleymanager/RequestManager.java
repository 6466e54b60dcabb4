package com.valnonix.lljz.volleymanager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the app, made from the application context when the application starts.
 */
public class RequestManager {

    private static RequestQueue mRequestQueue;

    private RequestManager() {
    }

    public static void init(Context context) {
        // a new application (each Robolectric test makes one) replaces the queue of the last one
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static void addRequest(Request<?> request) {
        mRequestQueue.add(request);
    }
}
