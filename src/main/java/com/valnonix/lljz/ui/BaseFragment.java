/*
 * Gives fragments shared helpers. Requests go to the app-wide RequestManager queue. A stock error
 * listener shows a fixed long toast. Runnables are posted to the main thread, either now or after
 * a delay.
 */
package com.valnonix.lljz.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnonix.lljz.volleymanager.RequestManager;

public class BaseFragment extends Fragment {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only enqueues the request; the reply arrives through the listeners already attached to it.
     */
    protected void executeRequest(Request<?> request) {
        RequestManager.addRequest(request);
    }

    protected Response.ErrorListener errorListener() {
        // the reply may come after the fragment has left its activity
        final Context context = getActivity();
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "网络错误", Toast.LENGTH_LONG)
                        .show();
            }
        };
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    protected void postRunnable(Runnable runnable) {
        mHandler.post(runnable);
    }
}
