// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.platformtools.Log (vendor SDK, not on Maven
// Central; the current Maven SDK uses another package). Writes to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
