/*
 * Builds new ARGB_8888 bitmaps from a source bitmap for a progress mask. One keeps only a top
 * fraction of the image, and the other shifts it down. Both only draw from the source and return a
 * fresh bitmap.
 */
package com.calsalio.csleep.app.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 扫描进度遮罩用的位图处理
 */
public class BitmapUtils {

	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 保留上部 scale (0~1) 比例的内容，其余透明，尺寸不变
	 */
	public static Bitmap clipBitmap(Bitmap bitmap, float scale) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// With h 200 and scale 0.3, the top 60 rows are copied and the rest stays transparent; a
		// scale of 0 or less copies nothing.
		int keep = (int) (h * scale);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		if (keep > 0) {
			Rect rect = new Rect(0, 0, w, keep);
			new Canvas(result).drawBitmap(bitmap, rect, rect, null);
		}
		return result;
	}

	/**
	 * 把位图下移 scale (0~1) 个自身高度；已布局的 ImageView 取其尺寸作为结果尺寸
	 */
	public static Bitmap translateBitmap(Bitmap bitmap, ImageView imageView, float scale) {
		int w = imageView.getWidth() > 0 ? imageView.getWidth() : bitmap.getWidth();
		int h = imageView.getHeight() > 0 ? imageView.getHeight() : bitmap.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		int dy = (int) (h * scale);
		// The destination keeps the full height, so a dy of half of h pushes the lower half off
		// the bitmap, and the source is stretched to w by h when the view size differs from it.
		new Canvas(result).drawBitmap(bitmap, null, new Rect(0, dy, w, h + dy), null);
		return result;
	}
}
