/*
 * Sets the isRegisted flag to true in the private het_preferences file; nothing here clears it.
 */
package com.calsalio.csleep.app.util;

import android.content.Context;

public class HetSharePreferencesUtils {

	/** 记下本机已注册过账号 */
	public static void setIsRegisted(Context context) {
		context.getSharedPreferences("het_preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("isRegisted", true).apply();
	}
}
