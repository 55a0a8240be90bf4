/*
 * Draws a fixed filled line chart on a white background with grid lines labelled 10 to 80, six
 * month labels and a title. Each row of arrNumArea is then filled as a shape down to the baseline.
 * All positions are raw pixel constants, except the right end of the lines, which uses the display
 * width from init.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.calsalio.csleep.R;

public class HuxiAreaChart extends View {

	private int ScrHeight, ScrWidth;
	private Paint PaintText = null;
	private Paint titlePaint = null;
	private Paint arrPaint;
	/**
	 * One series of six values, one per month; 40 is plotted at y = 500 - 4 * 50 = 300.
	 */
	private final int arrNumArea[][] = {
			{ 20, 50, 30, 40, 30, 20 }
	};

	public HuxiAreaChart(Context context) {
		super(context);
		init();
	}

	public HuxiAreaChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HuxiAreaChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		this.ScrHeight = dm.heightPixels;
		this.ScrWidth = dm.widthPixels;

		arrPaint = new Paint();
		arrPaint.setAntiAlias(true);
		arrPaint.setStyle(Paint.Style.FILL);
		arrPaint.setARGB(0, 238, 166, 147);
		arrPaint.setTextSize(40);
		arrPaint.setStrokeWidth(5);
		arrPaint.setColor(getResources().getColor(R.color.huxi_area_color));
		arrPaint.setAlpha(0);

		PaintText = new Paint();
		PaintText.setColor(Color.DKGRAY);
		PaintText.setTextSize(22);

		titlePaint = new Paint();
		titlePaint.setColor(getResources().getColor(R.color.darkgray));
		titlePaint.setTextSize(40);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		canvas.drawText("单位(秒)", 20, 30, PaintText);
		int YSpa = 50, InYSpace = 160, startx = 70, labelX = startx + 20,
				starty = 500, centery = ScrHeight / 2 + 150, // 上下跨度,左右起始坐标,左右跨度,竖直方向第一个点
				startx1 = startx, starty1 = starty, startx2 = ScrWidth - 10;
		for (int i = 0; i < 9; i++) {
			// Grid line i sits at 500 - 50i with label 10i, e.g. "30" at y = 350; i = 0 is skipped
			// and the baseline is drawn afterwards.
			starty = 500 - (i + 1) * YSpa;
			int endy = starty;
			if (i != 0) {
				canvas.drawLine(startx1, starty + YSpa, startx2, starty + YSpa, PaintText);
				canvas.drawText(Integer.toString(i * 10), 35, endy + YSpa, PaintText);
			}
		}
		// starty is now 50, so this draws the vertical axis from y = 50 to the baseline at y =
		// 500.
		canvas.drawLine(startx, starty, startx1, starty1, PaintText);
		for (int i = 0; i < 6; i++) {
			int xlen = (i + 1) * InYSpace + 70;
			canvas.drawText(Integer.toString(i + 1) + "月", (i + 1) * InYSpace + 70 - 20, starty1 + 20, PaintText);
		}
		canvas.drawLine(startx1, starty1, startx2, starty1, PaintText);
		canvas.drawText("呼吸暂停分布图", ScrWidth / 2 - 120, 600, titlePaint);
		for (int i = 0; i < arrNumArea.length; i++) {
			Path path = new Path();
			path.moveTo(startx1, starty1);
			arrPaint.setStyle(Paint.Style.FILL);
			// For the first series the alpha is 255 - 0 = 255, so the fill is opaque.
			int alpha = 255 - 200 / arrNumArea.length * i;
			arrPaint.setAlpha(alpha);
			for (int j = 0; j < arrNumArea[i].length; j++) {
				startx = (j + 1) * InYSpace + 70;
				// Values are truncated to tens before scaling, so 35 plots at the same height as
				// 30.
				starty = 500 - (arrNumArea[i][j] / 10) * YSpa;
				path.lineTo(startx, starty);
				if (j == arrNumArea[i].length - 1) {
					// The final drop to the baseline, with the start at the origin, closes the
					// filled area along the x axis.
					path.lineTo(startx, starty1);
				}
			}
			canvas.drawPath(path, arrPaint);
		}
	}
}
