/*
 * Passes a URL and a target ImageView to the shared Universal Image Loader instance, which loads
 * and displays the image asynchronously.
 */
package com.calsalio.csleep.app.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片显示，使用 CAppContext 中初始化的 ImageLoader
 */
public class ImageDownloadManager {

	public static void getDisplayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
