/*
 * Crops a bitmap to a circle by painting it through a shader.
 */
package com.calsalio.csleep.app.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class ImageUtils {

	/**
	 * 裁成圆形：以短边为直径，取中心部分
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int d = Math.min(w, h);
		Bitmap output = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Shifting the shader centres the square on the source: for a 300x200 image d is 200, so
		// the image moves 50px left and its middle 200 columns fill the circle.
		matrix.setTranslate(-(w - d) / 2f, -(h - d) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		new Canvas(output).drawCircle(d / 2f, d / 2f, d / 2f, paint);
		return output;
	}
}
