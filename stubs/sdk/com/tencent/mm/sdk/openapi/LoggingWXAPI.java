// Plain stand-in for the WeChat SDK's API object (the real SDK isn't served here): sendReq logs what
// would be shared and keeps the request in lastReq, where a test can read it.
package com.tencent.mm.sdk.openapi;

import android.util.Log;

import com.tencent.mm.sdk.modelmsg.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class LoggingWXAPI implements IWXAPI {

    private static final String TAG = "WXAPI";

    public static volatile BaseReq lastReq;

    private final String appId;

    LoggingWXAPI(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        lastReq = req;
        if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req send = (SendMessageToWX.Req) req;
            String url = send.message.mediaObject instanceof WXWebpageObject
                    ? ((WXWebpageObject) send.message.mediaObject).webpageUrl : null;
            Log.i(TAG, "app " + appId + " would share to scene " + send.scene + ": \""
                    + send.message.title + "\" / \"" + send.message.description + "\" " + url
                    + " (transaction " + send.transaction + ")");
        } else {
            Log.i(TAG, "app " + appId + " would send " + req);
        }
        return true;
    }
}
