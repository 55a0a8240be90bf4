/*
 * Reads the currently connected WiFi SSID from WifiManager.
 */
package com.calsalio.csleep.app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class wifiUtil {

	/** 当前连接的 WiFi 名称(去掉引号)，未连接时为空串 */
	public static String getSSid(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		// The "<unknown ssid>" placeholder, reported when the SSID is not available, maps to an
		// empty string just like null.
		if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
			return "";
		}
		// SSIDs of named networks come wrapped in double quotes, which are removed here.
		return info.getSSID().replace("\"", "");
	}
}
