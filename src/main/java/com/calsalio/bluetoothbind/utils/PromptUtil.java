/*
 * Shows a short toast with the given text.
 */
package com.calsalio.bluetoothbind.utils;

import android.content.Context;
import android.widget.Toast;

public class PromptUtil {

	/**
	 * 功  能:短时间显示提示<br>
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
