// Stand-in for the Tencent QQ open SDK's com.tencent.tauth.Tencent (vendor SDK, not on Maven Central).
// It logs no one in and opens no QQ: each share is only recorded in SENT (the Bundle the app built),
// and no listener is called, as when the QQ screen never returns a result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tencent {

    /** Every share asked for, oldest first; shareToQzone entries hold "qzone" = true. */
    public static final List<Bundle> SENT = new CopyOnWriteArrayList<Bundle>();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        SENT.add(new Bundle(params));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Bundle sent = new Bundle(params);
        sent.putBoolean("qzone", true);
        SENT.add(sent);
    }

    /** No QQ screen was opened, so no result is ever one of the SDK's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
