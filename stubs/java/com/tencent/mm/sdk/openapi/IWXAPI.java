// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (vendor SDK, not on Maven Central).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);
}
