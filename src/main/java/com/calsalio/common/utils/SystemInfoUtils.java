/*
 * Builds a User-Agent string from the package name, version name, OS release, device model and
 * appId.
 */
package com.calsalio.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 系统信息
 */
public final class SystemInfoUtils {

	private SystemInfoUtils() {
	}

	/**
	 * 请求头 User-Agent：应用包名/版本 (Android 系统版本; 机型) appId/应用ID
	 */
	public static String getUserAgent(Context context, String appId) {
		// If the package lookup fails, version stays empty, giving for example "pkg/ (Android 10;
		// X) appId/7".
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") appId/" + appId;
	}
}
