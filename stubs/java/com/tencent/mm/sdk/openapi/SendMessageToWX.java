// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.SendMessageToWX (vendor SDK, not on Maven Central).
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;

        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;

        public int scene;
    }
}
