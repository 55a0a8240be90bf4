/*
 * Draws a sleep chart as a grid of five columns and one row per hour, with hour labels on the left
 * and a smooth curve through the samples, plus an icon, time and label at each sample whose status
 * is 1, 2, 4 or 7. setPosition stores three parallel arrays of hour, minute and status, and
 * initValue turns them into the row count and the grid's top-left offset. onMeasure sizes the
 * height from that row count, and onDraw rebuilds every point position on each pass. initValue and
 * onDraw both do nothing unless the three arrays are non-null, non-empty and of equal length.
 */
package com.calsalio.csleep.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.util.DpPxUtil;

public class CustomMattressView extends View {

	// xy轴
	private Paint xyPaint;
	// 纵轴时间
	private Paint timePaint;
	// 睡眠曲线填充
	private Paint paint;
	// 曲线
	private Paint curvePaint;
	// 文字
	private Paint textPaint;

	/**
	 * Must be an Activity, since init reads the display width through it.
	 */
	private Context context;
	private int screenWidth = 0;

	/**
	 * Number of hour rows, set by initValue; the grid draws yAxisCount + 1 horizontal lines and
	 * hour labels.
	 */
	private int yAxisCount;
	private int[] yAxisTime;
	private float[] yAxisValue;
	private float[] xAxisValue;

	/**
	 * Side of one grid cell in px, a sixth of the display width, so five columns leave three
	 * quarters of a cell on the left for hour labels and a quarter on the right; a 1080 px wide
	 * display gives 180 px cells.
	 */
	private float tempWidth = 0;
	private float tempX;
	private float tempY;

	/**
	 * Parallel arrays indexed by sample: hour of day, minute and status code, which must all share
	 * one length.
	 */
	private int[] sleepStatusHour;
	private int[] sleepStatusMinit;
	private int[] sleepStatus;

	private Bitmap circleBitmap;

	private Bitmap bedBitmap;
	private Bitmap fallBitmap;
	private Bitmap deepBitmap;
	private Bitmap getupBitmap;

	private Paint bitmapPaint;

	public CustomMattressView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CustomMattressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CustomMattressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Keeps the caller's arrays by reference, so later changes to them show up on the next draw.
	 */
	public void setPosition(int[] sleepStatusHour, int[] sleepStatusMinit,
			int[] statusType) {
		this.sleepStatusHour = sleepStatusHour;
		this.sleepStatusMinit = sleepStatusMinit;
		this.sleepStatus = statusType;
		initValue();
		// The height follows the row count, so the view is measured again.
		requestLayout();
		invalidate();
	}

	private void initValue() {
		if (sleepStatus == null || sleepStatusHour == null
				|| sleepStatusMinit == null) {
			return;
		}
		if (sleepStatus.length <= 0 || sleepStatusHour.length <= 0
				|| sleepStatusMinit.length <= 0) {
			return;
		}
		if (sleepStatus.length != sleepStatusHour.length
				|| sleepStatus.length != sleepStatusMinit.length) {
			return;
		}
		// Left margin of three quarters of a cell and top margin of half a cell; with 180 px cells
		// that is tempX 135 and tempY 90.
		tempX = 3 * tempWidth / 4;
		tempY = tempWidth / 2;
		int i;
		int j; 
		// Row count runs from the first sample's hour to the last, across midnight. For first hour
		// 22 and last 6:30, i = 2 and j = 6, plus one row for the 30 minutes, giving 9 rows
		// labelled 22:00 to 07:00. For first hour 11 and last 14, i + j is -21, which wraps to 3.
		i = sleepStatusHour[0] > 12 ? (24 - sleepStatusHour[0])
				: (-sleepStatusHour[0]);
		j = sleepStatusHour[sleepStatusHour.length - 1] > 12 ? (sleepStatusHour[sleepStatusHour.length - 1] - 24): (sleepStatusHour[sleepStatusHour.length - 1]);
		
		yAxisCount = (i + j + 24) % 24;
		// A nonzero minute on the last sample adds a row so that its point stays inside the grid.
		yAxisCount += sleepStatusMinit[sleepStatusMinit.length - 1] > 0 ? 1 : 0;
		// One label per horizontal line, so yAxisCount + 1 entries, filled in onDraw.
		yAxisTime = new int[yAxisCount + 1];
	}

	private void init() {
		// The cast requires an Activity context, and the width used is the whole display's, not
		// the view's.
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		tempWidth = screenWidth / 6f;
		xyPaint = new Paint();
		xyPaint.setColor(0xffeeeeee);
		xyPaint.setStrokeWidth(DpPxUtil.dp2px(context, 1f));

		timePaint = new Paint();
		timePaint.setColor(getResources().getColor(R.color.grav_me));
		timePaint.setTextSize(DpPxUtil.sp2px(context, 12f));

		bitmapPaint = new Paint();
		bitmapPaint.setColor(getResources().getColor(R.color.simple_blue));
		
		curvePaint = new Paint();
		curvePaint.setColor(getResources().getColor(R.color.simple_color));
		// Alpha is set after setColor because setColor replaces the alpha as well; 150 of 255
		// leaves the line partly see-through.
		curvePaint.setAlpha(150);
		curvePaint.setStyle(Paint.Style.STROKE);
		curvePaint.setStrokeWidth(DpPxUtil.dp2px(context, 3f));
		
		textPaint = new Paint();
		textPaint.setColor(getResources().getColor(R.color.white));
		textPaint.setTextSize(DpPxUtil.dp2px(context, 12f));
		
		paint = new Paint();
		// This alpha scales the gradient shader set in onDraw, so the fill under the curve is
		// translucent.
		paint.setAlpha(100);
		paint.setStyle(Paint.Style.FILL);

		circleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sleep_circle);

		bedBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bed_sleep_status);

		fallBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.fall_sleep_status);

		deepBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.deep_sleep_status);

		getupBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.getup_sleep_status);


	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (sleepStatus == null || sleepStatusHour == null
				|| sleepStatusMinit == null) {
			return;
		}
		if (sleepStatus.length <= 0 || sleepStatusHour.length <= 0
				|| sleepStatusMinit.length <= 0) {
			return;
		}
		if (sleepStatus.length != sleepStatusHour.length
				|| sleepStatus.length != sleepStatusMinit.length) {
			return;
		}

		canvas.drawColor(Color.WHITE);
		int k;
		// Six vertical lines bound five columns, from tempX to tempX + 5 * tempWidth.
		for (k = 0; k < 6; k++) {
			canvas.drawLine(k * tempWidth + tempX, tempY,
					k * tempWidth + tempX, tempY + tempWidth * yAxisCount,
					xyPaint);
		}

		for (k = 0; k <= yAxisCount; k++) {
			canvas.drawLine(tempX, tempY + k * tempWidth, 5 * tempWidth
					+ tempX, tempY + k * tempWidth, xyPaint);
		}
		// Each label is the first hour plus k, wrapped at 24 and padded to two digits, so a first
		// hour of 22 gives 22:00, 23:00, 00:00, 01:00; the baseline sits 5dp below its line so the
		// text lines up with it.
		for (k = 0; k <= yAxisCount; k++) {
			yAxisTime[k] = (sleepStatusHour[0] + k) % 24;
			String time = (yAxisTime[k] / 10 == 0 ? ("0" + yAxisTime[k]) : (Integer.valueOf(yAxisTime[k])))
					+ ":" + (0 + "0");
			canvas.drawText(time, tempWidth / 6f, tempY+k*tempWidth+DpPxUtil.dp2px(context, 5f), timePaint);
		}
		yAxisValue = new float[sleepStatus.length];
		for (k = 0; k < sleepStatus.length; k++) {
			// A sample's row is its hours after the first one, wrapping at midnight, as the row
			// count does. With first hour 22, a sample at 1:30 lands at tempY + 3.5 * tempWidth.
			if ((sleepStatusHour[0] > 12 && sleepStatusHour[k] > 12) ||( sleepStatusHour[0] <= 12 && sleepStatusHour[k] <= 12)) {
				yAxisValue[k] = tempY + ((sleepStatusHour[k] - sleepStatusHour[0] + 24) % 24)* tempWidth + (sleepStatusMinit[k] / 60f)* tempWidth;
			} else {
				yAxisValue[k] = tempY+ ((sleepStatusHour[k] +24 - sleepStatusHour[0]) % 24)* tempWidth + (sleepStatusMinit[k] / 60f)* tempWidth;
			}
		}
		xAxisValue = new float[sleepStatus.length];
		// The column comes from the status: 1 and 7 share column 1, 2, 5 and 6 share column 2, 3
		// is column 3 and 4 is column 4; any other code leaves x at 0.
		for (k = 0; k < sleepStatus.length; k++) {
			switch (sleepStatus[k]) {
			case 1:
				xAxisValue[k] = tempX + 1 * tempWidth;
				break;
			case 2:
				xAxisValue[k] = tempX + 2 * tempWidth;
				break;
			case 3:
				xAxisValue[k] = tempX + 3 * tempWidth;
				break;
			case 4:
				xAxisValue[k] = tempX + 4 * tempWidth;
				break;
			case 5:
				xAxisValue[k] = tempX + 2 * tempWidth;
				break;
			case 6:
				xAxisValue[k] = tempX + 2 * tempWidth;
				break;
			case 7:
				xAxisValue[k] = tempX + 1 * tempWidth;
				break;
			}
		}

		// The gradient runs horizontally from column 1 to column 5 and mirrors outside that span,
		// so the colour follows the column, not the time.
		Shader mShader = new LinearGradient(tempX + 1 * tempWidth, tempY, tempX
				+ 5 * tempWidth, tempY, new int[] {
				getResources().getColor(R.color.mattress01),
				getResources().getColor(R.color.simple_green) }, null,
				Shader.TileMode.MIRROR);
		paint.setShader(mShader);
		Path path = new Path();
		path.moveTo(xAxisValue[0], yAxisValue[0]);
		// Both control points sit at the height halfway between two samples, so each segment
		// leaves and enters its points vertically; from (315, 90) to (495, 270) the controls are
		// (315, 180) and (495, 180).
		for (k = 0; k < xAxisValue.length - 1; k++) {
			float temp = (yAxisValue[k] + yAxisValue[k + 1]) / 2;
			path.cubicTo(xAxisValue[k], temp,
					xAxisValue[k + 1], temp, xAxisValue[k + 1],
					yAxisValue[k + 1]);
		}
		
		canvas.drawPath(path, curvePaint);
		// The same open path is stroked and then filled, and the fill closes it back to the first
		// sample.
		canvas.drawPath(path, paint);
		
		// Each marker circle is shifted up and left by 5dp from its point. Status 1 puts its icon,
		// time and label below the point and to its left by scaling x, while statuses 2, 4 and 7
		// put them to the right. Statuses 3 and 6, and any other code, get no marker.
		for (k = 0; k < sleepStatus.length; k++) {
			switch (sleepStatus[k]) {
			case 1:
				canvas.drawBitmap(circleBitmap,	xAxisValue[k] - DpPxUtil.dp2px(context, 5f), yAxisValue[k] - DpPxUtil.dp2px(context, 5f),bitmapPaint);
				canvas.drawBitmap(bedBitmap,xAxisValue[k]*0.8095238f - DpPxUtil.dp2px(context, 5f), yAxisValue[k] + DpPxUtil.dp2px(context, 10f),bitmapPaint);
				// Times are drawn as HH:MM with single digits padded by a zero, so hour 1 and
				// minute 5 give 01:05.
				canvas.drawText((sleepStatusHour[k] / 10 == 0 ? "0"+sleepStatusHour[k] : sleepStatusHour[k])+":"+(sleepStatusMinit[k] / 10 == 0 ? "0"
								+ sleepStatusMinit[k]: sleepStatusMinit[k]),
						xAxisValue[k]*0.8095238f + DpPxUtil.dp2px(context, 5f),
						yAxisValue[k] + DpPxUtil.dp2px(context, 30f), textPaint);
				canvas.drawText("上床", xAxisValue[k]*0.8095238f + DpPxUtil.dp2px(context, 5f),
						yAxisValue[k] + DpPxUtil.dp2px(context, 45f), textPaint);
				break;
			case 2:
				canvas.drawBitmap(circleBitmap, xAxisValue[k]
						- DpPxUtil.dp2px(context, 5f), yAxisValue[k]
						- DpPxUtil.dp2px(context, 5f), bitmapPaint);
				canvas.drawBitmap(fallBitmap, xAxisValue[k]
						+ DpPxUtil.dp2px(context, 10f), yAxisValue[k]
						- DpPxUtil.dp2px(context, 20f), bitmapPaint);
				canvas.drawText((sleepStatusHour[k] / 10 == 0 ? "0"+sleepStatusHour[k] : sleepStatusHour[k])+":"+(sleepStatusMinit[k] / 10 == 0 ? "0"
								+ sleepStatusMinit[k]: sleepStatusMinit[k]),
						xAxisValue[k]+ DpPxUtil.dp2px(context, 18f),
						yAxisValue[k] - DpPxUtil.dp2px(context, 5f), textPaint);
				canvas.drawText("入睡", xAxisValue[k]
						+ DpPxUtil.dp2px(context, 18f), yAxisValue[k]
						+ DpPxUtil.dp2px(context, 10f), textPaint);
				
				break;

			case 4:
				canvas.drawBitmap(circleBitmap, xAxisValue[k]
						- DpPxUtil.dp2px(context, 5f), yAxisValue[k]
						- DpPxUtil.dp2px(context, 5f), bitmapPaint);
				canvas.drawBitmap(deepBitmap, xAxisValue[k]
						+ DpPxUtil.dp2px(context, 10f), yAxisValue[k]
						- DpPxUtil.dp2px(context, 20f), bitmapPaint);
				canvas.drawText((sleepStatusHour[k] / 10 == 0 ? "0"+sleepStatusHour[k] : sleepStatusHour[k])+":"+(sleepStatusMinit[k] / 10 == 0 ? "0"
								+ sleepStatusMinit[k]: sleepStatusMinit[k]),
						xAxisValue[k]+ DpPxUtil.dp2px(context, 18f),
						yAxisValue[k] - DpPxUtil.dp2px(context, 5f), textPaint);
				canvas.drawText("深度睡眠", xAxisValue[k]
						+ DpPxUtil.dp2px(context, 18f), yAxisValue[k]
						+ DpPxUtil.dp2px(context, 10f), textPaint);
				break;

			case 7:
				canvas.drawBitmap(circleBitmap, xAxisValue[k]
						- DpPxUtil.dp2px(context, 5f), yAxisValue[k]
						- DpPxUtil.dp2px(context, 5f), bitmapPaint);
				canvas.drawBitmap(getupBitmap, xAxisValue[k]
						+ DpPxUtil.dp2px(context, 10f), yAxisValue[k]
						- DpPxUtil.dp2px(context, 20f), bitmapPaint);
				canvas.drawText((sleepStatusHour[k] / 10 == 0 ? "0"+sleepStatusHour[k] : sleepStatusHour[k])+":"+(sleepStatusMinit[k] / 10 == 0 ? "0"
								+ sleepStatusMinit[k]: sleepStatusMinit[k]),
						xAxisValue[k]+ DpPxUtil.dp2px(context, 18f),
						yAxisValue[k] - DpPxUtil.dp2px(context, 5f), textPaint);
				canvas.drawText("起床", xAxisValue[k]
						+ DpPxUtil.dp2px(context, 18f), yAxisValue[k]
						+ DpPxUtil.dp2px(context, 10f), textPaint);
				break;

			case 3:
				break;

			case 6:
				break;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is one row more than yAxisCount, leaving half a cell above and below the grid: 9
		// rows of 180 px give 1800 px, and the grid ends at 90 + 9 * 180 = 1710.
		setMeasuredDimension(widthMeasureSpec, (int) ((yAxisCount + 1) * tempWidth));
	}

}
