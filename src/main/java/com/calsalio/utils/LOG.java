package com.calsalio.utils;

import android.util.Log;

/** 日志类 */
public class LOG {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
