/*
 * Shows a horizontal, centred loading widget that reports scan progress. Both constructors run
 * init, which inflates the layout into this view, looks up the rotating back view, the cover and
 * foreground images and the percent label, and decodes two drawable bitmaps once. Callers then
 * call reFreshUI repeatedly with a percentage. Each call rebuilds the cover's background from the
 * second bitmap, scaled to that percentage. At exactly 100 it shows the finished text, calls
 * setFlag(false) on the back view and reveals the foreground image.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.util.bitmap.BitmapUtils;

public class LauncherAnimation extends LinearLayout {
	private CustomRollView img_LoadBack;
	private ImageView img_LoadCover;
	private ImageView img_LoadImg;
	private TextView txt_persent;
	/**
	 * Decoded once in init and reused on every refresh; bitmap becomes the foreground background,
	 * and bitmap1 is the source for the cover.
	 */
	private Bitmap bitmap;
	private Bitmap bitmap1;

	public LauncherAnimation(Context context) {
		super(context);
		init(context);
	}

	public LauncherAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.het_smartlink_loading_flash, this);
		img_LoadBack = (CustomRollView) findViewById(R.id.img_progressbar_back);
		img_LoadCover = (ImageView) findViewById(R.id.img_progressbar_cover);
		img_LoadImg = (ImageView) findViewById(R.id.img_progressbar);
		txt_persent = (TextView) findViewById(R.id.txt_persent);

		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_het_loading);
		bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_het_loading_bg);
	}

	public CustomRollView getImg_LoadBack() {
		return img_LoadBack;
	}

	/**
	 * Updates the scan progress text and the clipped cover image.
	 *
	 * @param persent
	 *            progress from 0 to 100
	 */
	public void reFreshUI(int persent) {
		// Both guards return before any text changes, so if a bitmap failed to decode, every call
		// leaves the widget as it was.
		if (img_LoadImg == null) 
		{
			return;
		}
		if (null == bitmap) 
		{
			return;
		}
		// The foreground image is hidden while progress runs and is shown again only in the 100
		// branch, so a sequence that never reaches exactly 100 leaves it hidden.
		img_LoadImg.setVisibility(View.GONE);
		txt_persent.setText("正在扫描可绑定设备..." + persent + "%");

		// 进度比例
		float f = (persent * 1f) / 100;

		Drawable imagebackground = BitmapUtils.convertBitmap2Drawable(bitmap);

		// A new drawable is built on every call: with persent 40, f is 0.4, clipBitmap receives
		// 0.6 and translateBitmap receives the cover view and 0.4.
		Drawable imagebackground1 = BitmapUtils.convertBitmap2Drawable((BitmapUtils.translateBitmap((BitmapUtils.clipBitmap(bitmap1, 1 - f)), img_LoadCover, f)));
		
		// setBackground exists only from API 16, so older devices go through
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
				img_LoadImg.setBackground(imagebackground);
				img_LoadCover.setBackground(imagebackground1);
			
		} else {
				img_LoadImg.setBackgroundDrawable(imagebackground);
				img_LoadCover.setBackgroundDrawable(imagebackground1);
		}

		if (persent == 100) // 扫描完毕

		{
			txt_persent.setText("扫描完成");

			// 停止旋转动画
			img_LoadBack.setFlag(false);

			img_LoadImg.setVisibility(View.VISIBLE);

			return;
		}

		return;
	}

}
