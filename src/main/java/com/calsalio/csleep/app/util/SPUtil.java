/*
 * Wraps one named private SharedPreferences file and picks the typed setter or getter from the
 * runtime class of the value or default passed in.
 */
package com.calsalio.csleep.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名保存的 SharedPreferences，值的类型由传入的值/默认值决定
 */
public class SPUtil {

	private SharedPreferences sp;

	public SPUtil(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void put(String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Any other type, such as Double, is stored as its toString text, and a null value is
			// written with putString, which SharedPreferences treats as removing the key.
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.apply();
	}

	/**
	 * The returned Object has the default's type, so callers cast it to match.
	 */
	public Object get(String key, Object defaultValue) {
		if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		}
		// A default of any other type, or null, reads a string; reading a key stored under a
		// different type throws ClassCastException.
		return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
	}

	public void remove(String key) {
		sp.edit().remove(key).apply();
	}
}
