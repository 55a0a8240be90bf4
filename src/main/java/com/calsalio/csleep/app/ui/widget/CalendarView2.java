/*
 * Draws a month calendar on a canvas and turns taps into a chosen day. shownMonth, kept at
 * midnight on day 1 of the month, drives the whole layout: getCellDate maps each of the 42 cells
 * to a date from it, onDraw paints from that mapping, and getCellIndex maps touch points back to
 * cells. Month moves and init change shownMonth and redraw; a tap that goes down and lifts on the
 * same in-month cell updates the selection and calls the listener.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历: a row of week-day names over six weeks of the shown month, starting on Sunday. Days of
 * the neighbouring months are grey and cannot be picked. Tapping a day of the shown month marks
 * it and passes it to the OnItemClickListener.
 */
public class CalendarView2 extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;

    /** 当前显示月份的第一天 */
    private Calendar shownMonth = Calendar.getInstance();
    /**
     * Start and end are always set to the same day; only selectedStartDate is read when drawing.
     */
    private Date selectedStartDate;
    private Date selectedEndDate;
    /**
     * The day picked by the last accepted tap, also handed to the listener.
     */
    private Date downDate;
    /** 按下的格子, -1 for none */
    private int downIndex = -1;

    private Paint textPaint, selectPaint;
    private OnItemClickListener onItemClickListener;

    public CalendarView2(Context context) {
        this(context, null);
    }

    public CalendarView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setColor(Color.parseColor("#3a7db6"));
        setMonth(new Date());
    }

    /**
     * Shows the month of date, with date marked as selected.
     */
    public void init(Date date) {
        selectedStartDate = date;
        selectedEndDate = date;
        setMonth(date);
    }

    private void setMonth(Date date) {
        // Moving to day 1 at midnight gives getCellDate its fixed origin, and adding whole months
        // to day 1 never spills into the following month.
        shownMonth.setTime(date);
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        shownMonth.set(Calendar.HOUR_OF_DAY, 0);
        shownMonth.set(Calendar.MINUTE, 0);
        shownMonth.set(Calendar.SECOND, 0);
        shownMonth.set(Calendar.MILLISECOND, 0);
        invalidate();
    }

    /**
     * @return the shown month as "yyyy-M", e.g. "2016-3"
     */
    public String getYearAndmonth() {
        // Calendar months are zero-based, hence the + 1.
        return shownMonth.get(Calendar.YEAR) + "-" + (shownMonth.get(Calendar.MONTH) + 1);
    }

    /**
     * 上一月
     *
     * @return the new month as getYearAndmonth gives it
     */
    public String clickLeftMonth() {
        shownMonth.add(Calendar.MONTH, -1);
        invalidate();
        return getYearAndmonth();
    }

    /**
     * 下一月
     *
     * @return the new month as getYearAndmonth gives it
     */
    public String clickRightMonth() {
        shownMonth.add(Calendar.MONTH, 1);
        invalidate();
        return getYearAndmonth();
    }

    /**
     * @return the day in cell index (0 is the top-left day cell)
     */
    private Calendar getCellDate(int index) {
        Calendar c = (Calendar) shownMonth.clone();
        // DAY_OF_WEEK minus SUNDAY is how many days of the previous month fill the first row.
        // Example: if day 1 is a Wednesday the offset is 3, so cell 0 is the Sunday three days
        // earlier and cell 3 is day 1.
        c.add(Calendar.DAY_OF_MONTH, index - (shownMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        return c;
    }

    private boolean isSameDay(Calendar c, Date date) {
        if (date == null) {
            return false;
        }
        // Compared by year and day of year in the default time zone, so any time on the same date
        // matches.
        Calendar d = Calendar.getInstance();
        d.setTime(date);
        return c.get(Calendar.YEAR) == d.get(Calendar.YEAR)
                && c.get(Calendar.DAY_OF_YEAR) == d.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 格子为正方形: one name row and six week rows
        setMeasuredDimension(width, resolveSize(width / 7 * (ROWS + 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) (ROWS + 1);
        // ascent is negative and descent positive, so half their sum shifts the baseline to put
        // the glyphs' middle on the cell centre.
        float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
        textPaint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), cellHeight / 2 + textOffset, textPaint);
        }
        int month = shownMonth.get(Calendar.MONTH);
        for (int i = 0; i < ROWS * 7; i++) {
            Calendar c = getCellDate(i);
            float cx = cellWidth * (i % 7 + 0.5f);
            // Day rows start under the name row, hence 1.5 rather than 0.5.
            float cy = cellHeight * (i / 7 + 1.5f);
            boolean inMonth = c.get(Calendar.MONTH) == month;
            // Only days of the shown month are circled, so a selected day shown in grey as a
            // neighbour day stays unmarked.
            boolean selected = inMonth && isSameDay(c, selectedStartDate);
            if (selected) {
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, selectPaint);
            }
            textPaint.setColor(selected ? Color.WHITE
                    : Color.parseColor(inMonth ? "#363636" : "#cccccc"));
            canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), cx, cy + textOffset, textPaint);
        }
    }

    private int getCellIndex(float x, float y) {
        int col = (int) (x / (getWidth() / 7f));
        // Subtracting the name row makes touches there give row -1, rejected below together with
        // points past the last column or row.
        int row = (int) (y / (getHeight() / (float) (ROWS + 1))) - 1;
        if (row < 0 || row >= ROWS || col < 0 || col > 6) {
            return -1;
        }
        return row * 7 + col;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downIndex = getCellIndex(event.getX(), event.getY());
                // Returning true on down is what makes the view receive the matching up.
                return true;
            case MotionEvent.ACTION_UP:
                int index = getCellIndex(event.getX(), event.getY());
                // Press and lift must hit the same cell, so a drag across cells picks nothing.
                if (index != -1 && index == downIndex) {
                    Calendar c = getCellDate(index);
                    // Grey days of neighbouring months are ignored instead of switching the month.
                    if (c.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH)) {
                        downDate = c.getTime();
                        selectedStartDate = downDate;
                        selectedEndDate = downDate;
                        invalidate();
                        if (onItemClickListener != null) {
                            onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
                        }
                    }
                }
                // Reset after every lift so a later up without a fresh down cannot match.
                downIndex = -1;
                break;
            default:
                break;
        }
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }
}
