/*
 * Draws a fixed filled line chart on a white background: grid lines labelled 10 to 80, six month
 * labels, a title, and one filled shape for each row of arrNumArea. Coordinates are raw pixels
 * from the top-left, and the horizontal lines reach to the display width, not the view width. init
 * prepares the paints once, and onDraw recomputes every coordinate on each pass.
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

/**
 * 折线面积图
 */
public class DaHuAreaChart extends View {

	private int ScrHeight, ScrWidth;
	private Paint PaintText = null;
	private Paint titlePaint = null;
	private Paint arrPaint;
	/**
	 * Each inner array is one series with one value per month label; heights step by 10, so 20
	 * plots at y = 500 - 2 * 50 = 400.
	 */
	private final int arrNumArea[][] = {
			{ 20, 50, 30, 40, 30, 20 }
	};

	public DaHuAreaChart(Context context) {
		super(context);
		init();
	}

	public DaHuAreaChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DaHuAreaChart(Context context, AttributeSet attrs, int defStyle) {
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
		arrPaint.setARGB(0, 140, 221, 205);
		arrPaint.setTextSize(40);
		arrPaint.setStrokeWidth(5);
		arrPaint.setColor(getResources().getColor(R.color.dahu_area_color));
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
		canvas.drawText("单位(分贝)", 20, 30, PaintText);
		int YSpa = 50, InYSpace = 160, startx = 70, labelX = startx + 20,
				starty = 500, centery = ScrHeight / 2 + 150, // 上下跨度,左右起始坐标,左右跨度,竖直方向第一个点
				startx1 = startx, starty1 = starty, startx2 = ScrWidth - 10;
		for (int i = 0; i < 9; i++) {
			// Pass i draws its line and label at starty + YSpa = 500 - 50i, e.g. "10" at y = 450
			// for i = 1; pass 0 is skipped because the baseline is drawn later.
			starty = 500 - (i + 1) * YSpa;
			int endy = starty;
			if (i != 0) {
				canvas.drawLine(startx1, starty + YSpa, startx2, starty + YSpa, PaintText);
				canvas.drawText(Integer.toString(i * 10), 35, endy + YSpa, PaintText);
			}
		}
		// After the loop starty is 500 - 9 * 50 = 50, so this is the vertical axis from y = 50
		// down to the baseline at y = 500.
		canvas.drawLine(startx, starty, startx1, starty1, PaintText);
		for (int i = 0; i < 6; i++) {
			int xlen = (i + 1) * InYSpace + 70;
			canvas.drawText(Integer.toString(i + 1) + "月", (i + 1) * InYSpace + 70 - 20, starty1 + 20, PaintText);
		}
		canvas.drawLine(startx1, starty1, startx2, starty1, PaintText);
		canvas.drawText("打呼分布图", ScrWidth / 2 - 80, 600, titlePaint);
		for (int i = 0; i < arrNumArea.length; i++) {
			Path path = new Path();
			path.moveTo(startx1, starty1);
			arrPaint.setStyle(Paint.Style.FILL);
			// For the first series 200 / n * 0 is 0, giving alpha 255; later series are drawn over
			// it more transparently.
			int alpha = 255 - 200 / arrNumArea.length * i;
			arrPaint.setAlpha(alpha);
			for (int j = 0; j < arrNumArea[i].length; j++) {
				startx = (j + 1) * InYSpace + 70;
				// Integer division drops the units digit, so 25 plots like 20 at y = 400; point j
				// sits at x = 160(j + 1) + 70, e.g. 230 for the first.
				starty = 500 - (arrNumArea[i][j] / 10) * YSpa;
				path.lineTo(startx, starty);
				if (j == arrNumArea[i].length - 1) {
					// Starting at the origin and dropping to the baseline after the last point
					// lets the fill run along the x axis.
					path.lineTo(startx, starty1);
				}
			}
			canvas.drawPath(path, arrPaint);
		}

	}
}
