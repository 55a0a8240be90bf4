/*
 * Broadcast receiver that passes connectivity-change broadcasts on to registered listeners. init
 * registers it for CONNECTIVITY_ACTION with the given context, and unInit unregisters it from that
 * same context, so init must run first. Listeners live in a map keyed by string, and on each
 * matching broadcast every non-null listener gets onStatusChange with no detail about which
 * network is up.
 */
package com.calsalio.csleep.app.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class NetChangeReceiver extends BroadcastReceiver {
    Context mContext;
    /**
     * Keyed by name, so adding again with an existing key replaces the earlier listener.
     */
    Map<String, NetChangeListener> mListeners = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobNetInfo != null && mobNetInfo.isConnected()) {
        } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
        }

        String action = intent.getAction();
        Log.i("MyReceiver", "PfDataTransReceiver receive action " + action);
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.i("MyReceiver", "网络变化了");
            // Iteration follows the HashMap's key set, so the order in which listeners are called
            // is not defined.
            for(String key : mListeners.keySet()) {
                NetChangeListener listener = mListeners.get(key);
                if(listener != null) {
                    listener.onStatusChange();
                }
            }
        }
    }

    public void init(Context context) {
        mContext = context;
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(this, mFilter);
    }

    public void unInit() {
        mContext.unregisterReceiver(this);
    }

    public void addListener(String key, NetChangeListener listener) {
        mListeners.put(key, listener);
    }

    public void removeListener(String key) {
        mListeners.remove(key);
    }

    /**
     * Uses the listener's hash code as its key, so a hash code of 12345 becomes the key "12345".
     * Removal must go through the matching removeListener overload, and two listeners with equal
     * hash codes share one slot.
     */
    public void addListener(NetChangeListener listener) {
        mListeners.put("" + listener.hashCode(), listener);
    }

    public void removeListener(NetChangeListener listener) {
        mListeners.remove("" + listener.hashCode());
    }

    public interface NetChangeListener {
        void onStatusChange();
    }
}
