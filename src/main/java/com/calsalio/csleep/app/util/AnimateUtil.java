/*
 * Fades a view in or out with its ViewPropertyAnimator.
 */
package com.calsalio.csleep.app.util;

import android.view.View;

/**
 * 视图渐显/渐隐
 */
public class AnimateUtil {

	/**
	 * show 为 true 时从透明渐显为 VISIBLE；为 false 时渐隐，结束后设为 GONE
	 */
	public static void fadeAnimateView(final View view, long duration, boolean show) {
		if (show) {
			// Cancelling first stops a running fade-out, whose end action would otherwise hide the
			// view after this fade-in.
			view.animate().cancel();
			// An already visible view fades from its current alpha instead of jumping to 0.
			if (view.getVisibility() != View.VISIBLE) {
				view.setAlpha(0f);
				view.setVisibility(View.VISIBLE);
			}
			view.animate().alpha(1f).setDuration(duration);
		} else {
			view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.GONE);
				}
			});
		}
	}
}
