/*
 * One cell of a month grid. It holds its day number, bounds and the today, selected and remind
 * flags that the owning view sets, and draws them in draw. hitTest maps a touch point to the cell.
 */
package com.calsalio.csleep.app.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历格子. One day of CalendarView's month grid: the day number centred in its rect, a ring
 * around today, a filled background when selected and a dot under the number when the day has
 * reminds. Subclasses recolour the number through mPaint.
 */
public class Cell {

	private Rect mBound;
	private int mDayOfMonth;
	protected Paint mPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	private Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mToday = false;
	private boolean mSelected = false;
	/**
	 * Duplicate reminds are dropped in addRemind, so the dot depends only on whether the list is
	 * non-empty.
	 */
	private List<Remind> mReminds = new ArrayList<Remind>();

	public Cell(int dayOfMon, Rect rect, float textSize) {
		mDayOfMonth = dayOfMon;
		mBound = rect;
		mPaint.setTextSize(textSize);
		mPaint.setColor(Color.BLACK);
		mMarkPaint.setColor(Color.parseColor("#1E90FF"));
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	public void setToday(boolean today) {
		mToday = today;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public void addRemind(Remind remind) {
		// contains uses Remind.equals, so an equal remind added twice is kept once.
		if (!mReminds.contains(remind)) {
			mReminds.add(remind);
		}
	}

	public void clearRemind() {
		mReminds.clear();
	}

	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}

	public void draw(Canvas canvas) {
		float cx = mBound.exactCenterX();
		float cy = mBound.exactCenterY();
		// 40% of the shorter side: a 100×80 rect gives radius 32.
		float radius = Math.min(mBound.width(), mBound.height()) * 0.4f;
		if (mSelected) {
			mMarkPaint.setStyle(Paint.Style.FILL);
			// A faint fill drawn before the ring and text, so they paint on top. Alpha goes back
			// to 255 so the ring and dot stay opaque.
			mMarkPaint.setAlpha(60);
			canvas.drawCircle(cx, cy, radius, mMarkPaint);
			mMarkPaint.setAlpha(255);
		}
		if (mToday) {
			mMarkPaint.setStyle(Paint.Style.STROKE);
			// mMarkPaint is shared, so each shape sets its style first: stroke for the ring, fill
			// for the others.
			mMarkPaint.setStrokeWidth(2);
			canvas.drawCircle(cx, cy, radius, mMarkPaint);
		}
		String text = String.valueOf(mDayOfMonth);
		float dx = mPaint.measureText(text) / 2;
		// Moves the baseline so the glyphs sit centred on cy: ascent is negative, so -ascent minus
		// descent, halved, is the offset.
		float dy = (-mPaint.ascent() - mPaint.descent()) / 2;
		canvas.drawText(text, cx - dx, cy + dy, mPaint);
		if (!mReminds.isEmpty()) {
			mMarkPaint.setStyle(Paint.Style.FILL);
			// With radius 32, the dot sits at cy+24 with radius 3.2.
			canvas.drawCircle(cx, cy + radius * 0.75f, radius * 0.1f, mMarkPaint);
		}
	}
}
