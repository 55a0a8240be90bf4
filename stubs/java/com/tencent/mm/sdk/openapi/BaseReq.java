// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.BaseReq (vendor SDK, not on Maven Central).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public String transaction;
}
