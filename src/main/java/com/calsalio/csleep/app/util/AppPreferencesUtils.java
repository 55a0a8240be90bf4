/*
 * Static wrappers that open the private app_preferences file on every call and read or write one
 * key. Writes use apply, so they reach disk asynchronously but are visible to later reads in this
 * process at once.
 */
package com.calsalio.csleep.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用级 SharedPreferences，未保存时 getInt 得 0、getString 得 null
 */
public class AppPreferencesUtils {

	private static final String FILE = "app_preferences";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}

	public static String getString(Context context, String key) {
		return sp(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}

	public static void removeKey(Context context, String key) {
		sp(context).edit().remove(key).apply();
	}
}
