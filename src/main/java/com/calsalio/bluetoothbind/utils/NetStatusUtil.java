/*
 * Reports whether the device has an active network that is connected.
 */
package com.calsalio.bluetoothbind.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStatusUtil {

	/**
	 * 功  能:判断网络是否可用<br>
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the result is null, which gives false; being connected does not
		// mean the internet is reachable.
		return info != null && info.isConnected();
	}
}
