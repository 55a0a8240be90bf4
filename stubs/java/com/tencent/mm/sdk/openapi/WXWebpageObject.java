// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXWebpageObject (vendor SDK, not on Maven Central).
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
