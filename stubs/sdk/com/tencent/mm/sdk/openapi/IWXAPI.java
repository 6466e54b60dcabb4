// Plain stand-in for the WeChat SDK's IWXAPI (the real SDK isn't served here): only sendReq, which
// AboutActivity calls. WXAPIFactory hands out a LoggingWXAPI.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.BaseReq;

public interface IWXAPI {

    boolean sendReq(BaseReq req);
}
