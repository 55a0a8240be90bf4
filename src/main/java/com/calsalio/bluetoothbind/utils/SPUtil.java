/*
 * Wraps one private SharedPreferences file for writing string values.
 */
package com.calsalio.bluetoothbind.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存储，一个文件名对应一个实例
 */
public class SPUtil {
	private SharedPreferences mSp;

	public SPUtil(Context context, String fileName) {
		mSp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void put(String key, String value) {
		// commit() writes synchronously and blocks the caller; its success result is ignored.
		mSp.edit().putString(key, value).commit();
	}
}
