/*
 * Stand-in for Baidu's push service (a vendor push service that can't be had). startWork
 * registers this install and answers with its ids: a user id made from the api key and a
 * channel id kept for this install, as the push service would hand them out.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {

    public interface BindListener {
        void onBind(int errorCode, String userId, String channelId);
    }

    public static void startWork(Context context, final String apiKey, final BindListener listener) {
        SharedPreferences sp = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
        String channel = sp.getString("channelId", null);
        if (channel == null) {
            channel = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("channelId", channel).commit();
        }
        final String channelId = channel;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBind(0, Integer.toHexString((apiKey + channelId).hashCode()), channelId);
            }
        });
    }
}
