/*
 * Wraps a Tencent SDK instance to share a link to QQ or Qzone, or an image to QQ. Each public
 * method builds a Bundle of share parameters from its arguments and hands it to a private helper.
 * The helper calls the SDK with a listener that logs the outcome and shows a toast for cancel,
 * success or failure.
 */
package com.calsalio.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.share.utils.PromptUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQ {
	private Tencent tencent;
	private Activity activity;

	public QQ(Activity activity, Tencent tencent) {
		this.activity = activity;
		this.tencent = tencent;
	}

	public void shareToQQ(String SHARE_TO_QQ_TARGET_URL, String SHARE_TO_QQ_TITLE, String SHARE_TO_QQ_SUMMARY,
			String SHARE_TO_QQ_IMAGE_URL, String SHARE_TO_QQ_APP_NAME) {
		final Bundle params = new Bundle();
		// Empty or null arguments are left out of the bundle rather than stored, so the SDK sees
		// those keys as absent.
		if (!TextUtils.isEmpty(SHARE_TO_QQ_TARGET_URL)) {
			params.putString("targetUrl", SHARE_TO_QQ_TARGET_URL);
		}
		if (!TextUtils.isEmpty(SHARE_TO_QQ_TITLE)) {
			params.putString("title", SHARE_TO_QQ_TITLE);
		}
		if (!TextUtils.isEmpty(SHARE_TO_QQ_SUMMARY)) {
			params.putString("summary", SHARE_TO_QQ_SUMMARY);
		}
		if (!TextUtils.isEmpty(SHARE_TO_QQ_IMAGE_URL)) {
			// Here the image argument goes under "imageLocalUrl", whereas shareToZone puts it in
			// the "imageUrl" list.
			params.putString("imageLocalUrl", SHARE_TO_QQ_IMAGE_URL);
		}
		// req_type is 1 here and 5 in sharePicToQQ, which also leaves out the target URL and
		// summary.
		params.putInt("req_type", 1);
		if (!TextUtils.isEmpty(SHARE_TO_QQ_APP_NAME)) {
			params.putString("appName", SHARE_TO_QQ_APP_NAME);
		}
		doShareToQQ(activity, params);
	}

	public void shareToZone(String SHARE_TO_QQ_TARGET_URL, String SHARE_TO_QQ_TITLE, String SHARE_TO_QQ_SUMMARY,
			String SHARE_TO_QQ_IMAGE_URL, String SHARE_TO_QQ_APP_NAME) {
		final Bundle params = new Bundle();
		// Unlike shareToQQ, every value is put without an emptiness check, so null or empty
		// arguments reach the SDK as they are. The image becomes a one-element list even when it
		// is null.
		params.putInt("req_type", 1);
		params.putString("targetUrl", SHARE_TO_QQ_TARGET_URL);
		params.putString("title", SHARE_TO_QQ_TITLE);
		params.putString("summary", SHARE_TO_QQ_SUMMARY);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(SHARE_TO_QQ_IMAGE_URL);
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToqzone(activity, params);
	}

	public void sharePicToQQ(String SHARE_TO_QQ_TITLE, String SHARE_TO_QQ_IMAGE_URL, String SHARE_TO_QQ_APP_NAME) {
		final Bundle params = new Bundle();
		if (!TextUtils.isEmpty(SHARE_TO_QQ_TITLE)) {
			params.putString("title", SHARE_TO_QQ_TITLE);
		}
		if (!TextUtils.isEmpty(SHARE_TO_QQ_IMAGE_URL)) {
			params.putString("imageLocalUrl", SHARE_TO_QQ_IMAGE_URL);
		}
		params.putInt("req_type", 5);
		if (!TextUtils.isEmpty(SHARE_TO_QQ_APP_NAME)) {
			params.putString("appName", SHARE_TO_QQ_APP_NAME);
		}
		doShareToQQ(activity, params);
	}

	private void doShareToQQ(final Activity activity, final Bundle params) {
		// Starts a new thread for each share and makes the SDK call from it rather than from the
		// caller's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				tencent.shareToQQ(activity, params, new IUiListener() {

					@Override
					public void onCancel() {
						Log.d("Share", "onCancel");
						PromptUtil.showToast(activity, "取消分享");
					}

					@Override
					public void onComplete(Object response) {
						Log.d("Share", "onComplete:----------->" + response.toString());
						PromptUtil.showToast(activity, "分享成功");

					}

					@Override
					public void onError(UiError e) {
						Log.d("Share", "onError:----------->" + e.errorMessage);
						PromptUtil.showToast(activity, "分享失败");
					}
				});

			}
		}).start();

	}

	private void doShareToqzone(final Activity activity, final Bundle params) {
		// Follows the same pattern as doShareToQQ but calls shareToQzone; the listener gives the
		// same log lines and toasts.
		new Thread(new Runnable() {

			@Override
			public void run() {
				tencent.shareToQzone(activity, params, new IUiListener() {

					@Override
					public void onError(UiError e) {
						Log.d("Share", "onError:----------->" + e.errorMessage);
						PromptUtil.showToast(activity, "分享失败");
					}

					@Override
					public void onComplete(Object response) {
						Log.d("Share", "onComplete:----------->" + response.toString());
						PromptUtil.showToast(activity, "分享成功");

					}

					@Override
					public void onCancel() {
						Log.d("Share", "onCancel");
						PromptUtil.showToast(activity, "取消分享");
					}
				});

			}
		}).start();

	}

}
