package com.calsalio.share.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toasts for the share results. The SDK callbacks may come on any thread, so the toast is posted
 * to the activity's UI thread.
 */
public class PromptUtil {

	public static void showToast(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
