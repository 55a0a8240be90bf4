/*
 * Scrolls a bitmap, stretched to the display width, from left to right in an endless loop, drawn
 * on a SurfaceView by its own thread. surfaceCreated reads the display width, sets the flag and
 * starts the thread, whose run loop draws a frame and sleeps 5 ms for as long as the flag holds.
 * surfaceDestroyed clears the flag and joins the thread. Two copies one display width apart
 * advance 2 px per frame and leapfrog each other, so the strip looks continuous.
 */
package com.calsalio.csleep.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calsalio.csleep.R;

public class CustomRollView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private SurfaceHolder sfh;
	private Paint paint;
	/**
	 * Volatile because the UI thread writes it and the draw thread reads it; setting it false
	 * stops the loop, but setting it true does not start a thread.
	 */
	private volatile boolean flag = false;
	private Thread thread;
	private Canvas canvas;
	private Context context;
	
	private Bitmap bitmap;
	private int screenWidth = 0;
	
	
	/**
	 * The first copy is drawn at backGroundIX and the second at backGroundTX minus the display
	 * width.
	 */
	private int backGroundIX = 0;
	private int backGroundTX = 0;
	
	/**定时间隔时间**/
	private static final int span = 5;
	/**每次滚动距离***/
	private static final int speed = 2;
	
	private int backgroundResource;

	public CustomRollView(Context context) {
		super(context);
		this.context = context;
		init();
		
	}

	public CustomRollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CustomRollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		sfh = this.getHolder();
		sfh.addCallback(this);
		paint = new Paint();
		backgroundResource = R.drawable.icon_het_loading;
		bitmap = BitmapFactory.decodeResource(getResources(), backgroundResource);
		
	}
	
	

	@Override
	public void setBackgroundResource(int backgroundResource) {
		this.backgroundResource = backgroundResource;
		bitmap = BitmapFactory.decodeResource(getResources(), backgroundResource);
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	


	private void onRollDraw() {
		Surface surface = sfh.getSurface();
		canvas = null;
		try {
			if (surface != null && surface.isValid()) {
				canvas = sfh.lockCanvas();
			}
			synchronized (sfh) {
				if (canvas != null) {
					canvas.drawColor(Color.WHITE);

					canvas.drawBitmap(changeBitmapWidth(bitmap),backGroundIX, 0f, paint);
					canvas.drawBitmap(changeBitmapWidth(bitmap),-screenWidth+backGroundTX, 0f, paint);
					
					backGroundIX += speed;
					backGroundTX += speed;
					
					// With width 1080, after 540 frames the first copy reaches 1080 and jumps to
					// -1080 while the second is at 0; after 540 more the second wraps to -1080 as
					// the first comes back to 0, so one copy always covers the screen.
					if(backGroundIX >= screenWidth){
						backGroundIX = -screenWidth;
					}
					if(backGroundTX >= 2*screenWidth){
						backGroundTX = 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Unlocks only when a canvas was locked and the surface is still valid.
				if (canvas != null && sfh != null && surface != null && surface.isValid()) {
					sfh.unlockCanvasAndPost(canvas);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		screenWidth = ((Activity)context).getWindowManager()
		.getDefaultDisplay().getWidth();
		flag = true;
		thread = new Thread(this);
		thread.start();
	}

	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Waits for the draw thread to exit after its current frame.
		flag = false;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
		}
	}


	@Override
	public void run() {
		while (flag) {
			onRollDraw();
			try {
				Thread.sleep(span);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
	
	private Bitmap changeBitmapWidth(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// Stretches only horizontally: a 540 px wide bitmap on a 1080 px display gets scaleX 2. A
		// new bitmap is made on each call, which is twice per frame.
		float scaleX = (float) screenWidth / bitmap.getWidth();
		matrix.postScale(scaleX, 1);
		Bitmap background = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(),matrix, true);
		return background;
	}

}
