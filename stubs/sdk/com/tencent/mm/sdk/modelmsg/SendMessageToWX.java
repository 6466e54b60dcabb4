// Plain stand-in for the WeChat SDK's SendMessageToWX (the real SDK isn't served here): the Req that
// AboutActivity fills in to share a message, and the scene constant it uses.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    public static class Req extends BaseReq {

        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
