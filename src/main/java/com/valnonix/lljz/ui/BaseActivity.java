/*
 * Base class that gives the app's screens one route for network calls and one for main-thread
 * scheduling. executeRequest passes a Volley request to RequestManager's queue, and errorListener
 * supplies a default error toast. Communexe sends a GET for the user's community list. Its
 * listener stores the list through CommunityModle, reloads UserCache and finishes the screen. Its
 * error listener also finishes, so a screen that calls Communexe closes after a network error as
 * well. The Handler lets subclasses post work to the main thread.
 */
package com.valnonix.lljz.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.valnonix.lljz.api.RequestApi;
import com.valnonix.lljz.cache.UserCache;
import com.valnonix.lljz.db.ConfKeyValue;
import com.valnonix.lljz.db.modle.CommunityModle;
import com.valnonix.lljz.modle.response.CommunityResponse;
import com.valnonix.lljz.util.JSONUtils;
import com.valnonix.lljz.volleymanager.RequestManager;

public class BaseActivity extends AppCompatActivity {

    /**
     * Kept as an Activity field so anonymous listeners can use it as a Context without the
     * outer-class syntax.
     */
    protected Activity activity = this;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread even when they are posted
     * from another thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    protected void executeRequest(Request<?> request) {
        // The queue is set up by RequestManager.init in Myapplication.onCreate, which runs before
        // any activity.
        RequestManager.addRequest(request);
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG)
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

    /**
     * Fetches the user's communities, saves them and reloads UserCache's list, then finishes.
     */
    protected void Communexe() {
        // GET_COMMLIST is used as a format pattern and filled with the uid from ConfKeyValue.
        String url = String.format(RequestApi.GET_COMMLIST,
                ConfKeyValue.getUid());
        executeRequest(new StringRequest(Request.Method.GET, url,
                addcommunitResponseListener(), adderrorListener()) {
        });
    }

    protected Response.Listener<String> addcommunitResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CommunityResponse communityresponse;
                try {
                    communityresponse = JSONUtils.fromJson(response,
                            new TypeToken<CommunityResponse>() {
                            });
                    // Only status 0 stores data and closes the screen. Any other status leaves the
                    // screen open with nothing stored, and parse exceptions are only printed.
                    if (communityresponse.getStatus() == 0) {
                        CommunityModle.insertCommunityInfo(activity,
                                communityresponse.getResult(),
                                ConfKeyValue.getUid());
                        // The reload comes after the insert so that UserCache picks up the rows
                        // just written for this uid.
                        UserCache.getInstance().reloadCommunity();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    protected Response.ErrorListener adderrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Finishing on error too means a screen that calls Communexe never waits on a
                // failed fetch.
                finish();
            }
        };
    }
}
