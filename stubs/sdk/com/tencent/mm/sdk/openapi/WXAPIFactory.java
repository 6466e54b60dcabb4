// Plain stand-in for the WeChat SDK's WXAPIFactory (the real SDK isn't served here): createWXAPI
// returns a LoggingWXAPI, which shares nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LoggingWXAPI(appId);
    }
}
