// Plain stand-in for the WeChat SDK's BaseReq (the real SDK isn't served here): the base of the
// requests given to IWXAPI.sendReq, with the caller's transaction id.
package com.tencent.mm.sdk.modelmsg;

public abstract class BaseReq {

    public String transaction;
}
