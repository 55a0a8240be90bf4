package com.calsalio.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.calsalio.share.utils.PromptUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * Shares web pages and pictures to WeChat friends (session) or moments (timeline) through the
 * given IWXAPI. WeChat's answer comes back to the app's IWXAPIEventHandler, not here; a request
 * WeChat refuses shows a toast.
 */
public class WeiXin {
	/** Longest side of the thumbnail, in pixels; WeChat takes thumbnails up to 32 KB. */
	private static final int THUMB_SIZE = 150;

	private Activity activity;
	private IWXAPI api;

	public WeiXin(Activity activity, IWXAPI api) {
		this.activity = activity;
		this.api = api;
	}

	public void shareWebToFriend(String url, String title, String description, Bitmap thumb) {
		shareWeb(url, title, description, thumb, SendMessageToWX.Req.WXSceneSession);
	}

	public void shareWebToFriendCircle(String url, String title, String description, Bitmap thumb) {
		shareWeb(url, title, description, thumb, SendMessageToWX.Req.WXSceneTimeline);
	}

	public void sharePicToFriend(Bitmap bitmap, String title) {
		sharePic(bitmap, title, SendMessageToWX.Req.WXSceneSession);
	}

	public void sharePicToFriendCircle(Bitmap bitmap, String title) {
		sharePic(bitmap, title, SendMessageToWX.Req.WXSceneTimeline);
	}

	private void shareWeb(String url, String title, String description, Bitmap thumb, int scene) {
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = title;
		msg.description = description;
		msg.thumbData = thumbData(thumb);
		send("webpage", msg, scene);
	}

	private void sharePic(Bitmap bitmap, String title, int scene) {
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
		msg.title = title;
		msg.thumbData = thumbData(bitmap);
		send("img", msg, scene);
	}

	private void send(String type, WXMediaMessage msg, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction names the request, so WeChat's answer can be matched to it.
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		if (!api.sendReq(req)) {
			PromptUtil.showToast(activity, "分享失败");
		}
	}

	private static byte[] thumbData(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale = (float) THUMB_SIZE / Math.max(width, height);
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		if (thumb != bitmap) {
			thumb.recycle();
		}
		return out.toByteArray();
	}
}
