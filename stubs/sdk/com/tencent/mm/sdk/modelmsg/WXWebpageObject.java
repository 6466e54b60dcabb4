// Plain stand-in for the WeChat SDK's WXWebpageObject (the real SDK isn't served here): a shared
// web page, given by its URL.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
