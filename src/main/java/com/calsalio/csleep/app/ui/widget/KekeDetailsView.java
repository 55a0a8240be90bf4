/*
 * Draws a seven-second window of sound samples as vertical bars mirrored about a centre line, over
 * a gradient grid with the window's start time printed above it. setView supplies "HH:MM:SS"
 * sample times, their decibel strings and the window's start in seconds of the day. Each onDraw
 * then calls isExistValue to turn the samples inside the window into column offsets and values. It
 * draws a bar for each sample through drawVerticalLine and joins gaps with flat segments along the
 * centre. onMeasure must run first, since every position comes from the column width and row
 * height it derives from the screen width and the exact height.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public class KekeDetailsView extends View {

    private int white, gray, qWhite, black;
    private int lienWidth;
    private Context context;
    private int screenWidth;
    private int width, height;
    private int xdistance, ydistance;
    private int contentHeight;
    private int zuobiaoHeight;
    private int realWidth, realHeight;

    /**
     * Number of one-column steps in the window; seven vertical lines are drawn, for columns 0
     * through 6.
     */
    private int max = 6;
    private int second = max;
    private int leftdistance;
    private float ydecibel;
    private Paint blackPaint, whiteLPaint, grayLPaint, qbaiPaint, bgPaint;
    private int pw;

    private int startTime;

    private ArrayList<Integer> indexList = new ArrayList<Integer>();
    private ArrayList<String> decibeList = new ArrayList<String>();

    private String[] decibels = new String[]{};
    private String[] times = new String[]{};


    public KekeDetailsView(Context context) {
        this(context, null);
    }

    public KekeDetailsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KekeDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        white = Color.parseColor("#FFFFFF");
        gray = Color.parseColor("#d6d3d3");
        qWhite = Color.parseColor("#3a7db6");
        black = Color.parseColor("#363636");

        lienWidth = dp2px(context, 1);
        WindowManager wManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Column width comes from the whole display width, not from the parent's measure spec.
        screenWidth = wManager.getDefaultDisplay().getWidth();

        // blackPaint
        blackPaint = new Paint();
        blackPaint.setStrokeWidth(lienWidth);
        blackPaint.setTextSize(dp2px(context, 12));
        blackPaint.setColor(black);
        blackPaint.setTextAlign(Paint.Align.LEFT);

        // whiteLPaint
        whiteLPaint = new Paint();
        whiteLPaint.setStrokeWidth(lienWidth);
        whiteLPaint.setColor(white);
        whiteLPaint.setStyle(Paint.Style.FILL);
        whiteLPaint.setAntiAlias(true);

        // grayLPaint
        grayLPaint = new Paint();
        grayLPaint.setStrokeWidth(lienWidth);
        grayLPaint.setColor(gray);
        grayLPaint.setStyle(Paint.Style.FILL);
        grayLPaint.setAntiAlias(true);

        // qbaiPaint
        qbaiPaint = new Paint();
        qbaiPaint.setStrokeWidth(lienWidth);
        qbaiPaint.setColor(qWhite);
        qbaiPaint.setStyle(Paint.Style.FILL);
        qbaiPaint.setAntiAlias(true);

        bgPaint = new Paint();
        bgPaint.setStrokeWidth(lienWidth);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置布局的宽高
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Height is taken only from an exact spec; otherwise it keeps its previous value, which is
        // 0 before any exact pass.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        width = screenWidth;
        // Example: a 1080 px display and a 900 px exact height give xdistance 36 and realWidth
        // 216. They also give ydistance 50, a 100 px header (zuobiaoHeight) above an 800 px
        // content band, and ydecibel 4.0.
        xdistance = (width / 30);
        ydistance = height / 18;
        contentHeight = ydistance * 16;
        // Scales 100 dB to half the content band, so a capped bar spans from the header line to
        // the bottom edge: 100 * 4.0 = 400 px either side of the centre at 500.
        ydecibel = contentHeight / 200f;
        zuobiaoHeight = ydistance * 2;
        realWidth = xdistance * 6;
        realHeight = height;
        Log.e("aaaaa", "realWidth = " + realWidth + "    ydecibel = "
                + ydecibel + "    contentHeight = " + contentHeight);
        setMeasuredDimension(realWidth, realHeight);
    }

    /**
     * Column width in pixels, set by onMeasure; 0 before the first measure.
     */
    public int getXdistance() {
        return xdistance;
    }

    /**
     * Stores the arrays as given, without copying. times must be "HH:MM:SS" strings in ascending
     * order, and decibels must be at least as long and hold integers, since isExistValue and
     * onDraw parse them. The cleared lists are refilled on the next draw.
     */
    public void setView(String[] times, String[] decible, int startTime) {
        this.times = times;
        this.decibels = decible;
        this.startTime = startTime;
        indexList.clear();
        decibeList.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // bgPaint
        Shader mShader = new LinearGradient(0, zuobiaoHeight, 0, realHeight,
                new int[]{Color.parseColor("#1766a9"),
                        Color.parseColor("#219191")}, null, Shader.TileMode.REPEAT);
        bgPaint.setShader(mShader);
        canvas.drawRect(new Rect(0, zuobiaoHeight, realWidth, realHeight),
                bgPaint);

        // 竖线
        for (int i = 0; i <= max; i++) {
            canvas.drawLine(xdistance * i, zuobiaoHeight, xdistance * i,
                    realHeight, qbaiPaint);
        }

        // x坐标文字
        canvas.drawText(timePaser(startTime), 0, zuobiaoHeight * 3 / 4,
                blackPaint);
        canvas.drawLine(0, zuobiaoHeight / 3, 0, zuobiaoHeight, grayLPaint);
        canvas.drawLine(xdistance * 6, zuobiaoHeight / 3, xdistance * 6,
                zuobiaoHeight, grayLPaint);
        canvas.drawLine(xdistance * 3, zuobiaoHeight * 4 / 5, xdistance * 3,
                zuobiaoHeight, grayLPaint);

        // 横线坐标
        for (int i = 1; i <= 15; i++) {
            canvas.drawLine(0, zuobiaoHeight + ydistance * i, realWidth,
                    zuobiaoHeight + ydistance * i, qbaiPaint);
        }

        // With no samples at all, only the flat centre line is drawn.
        if (times.length == 0) {
            canvas.drawLine(0, contentHeight / 2 + zuobiaoHeight, realWidth,
                    contentHeight / 2 + zuobiaoHeight, whiteLPaint);
        } else {
            // isExistValue refills indexList and decibeList with the window's samples, so it must
            // run before the loop reads them.
            if (isExistValue()) {
                for (int i = 0; i < indexList.size(); i++) {
                    int decibel = Integer.parseInt(decibeList.get(i));
                    int currentSecond = indexList.get(i);

                    // Values above 100 are capped so a bar stays inside the band; values of 100 or
                    // less, including zero and negatives, pass unchanged.
                    if (decibel > 0) {
                        if (decibel > 100) {
                            decibel = 100;
                        }
                    }

                    drawVerticalLine(canvas, decibel, currentSecond);
                    // The flat centre line runs from the left edge to one column before the first
                    // sample, clamped at 0 when that sample is at offset 0.
                    if (i == 0) {
                        int i1 = (currentSecond - 1 < 0 ? 0 : currentSecond - 1);
                        canvas.drawLine(0, contentHeight / 2 + zuobiaoHeight,
                                i1 * xdistance, contentHeight / 2
                                        + zuobiaoHeight, whiteLPaint);
                    } else {
                        // Flat segments fill a gap only when samples are more than two columns
                        // apart: offsets 1 and 4 give a line from column 2 to column 3, while
                        // offsets 1 and 3 leave column 2 blank.
                        if (currentSecond - indexList.get(i - 1) > 2) {
                            canvas.drawLine((indexList.get(i - 1) + 1)
                                            * xdistance, contentHeight / 2
                                            + zuobiaoHeight, (currentSecond - 1)
                                            * xdistance, contentHeight / 2
                                            + zuobiaoHeight, whiteLPaint);
                        }

                    }
                }
                // Continues the flat line from one column past the last sample to the right edge.
                canvas.drawLine((indexList.get(indexList.size() - 1) + 1)
                        * xdistance, contentHeight / 2 + zuobiaoHeight,
                        realWidth, contentHeight / 2 + zuobiaoHeight,
                        whiteLPaint);
            } else {
                canvas.drawLine(0, contentHeight / 2 + zuobiaoHeight,
                        realWidth, contentHeight / 2 + zuobiaoHeight,
                        whiteLPaint);
            }

        }

    }

    /**
     * Collects samples with times from startTime to startTime + 6 inclusive, storing each as its
     * offset in seconds from startTime with its decibel string. For example, startTime 3600 and
     * "01:00:04" give offset 4. The first check uses the first and last times as the data's range,
     * relying on ascending order, and skips the scan when the window lies outside it. Both lists
     * are cleared first so repeated draws do not accumulate. Returns true only if at least one
     * sample was added; times must not be empty.
     */
    private boolean isExistValue() {
        indexList.clear();
        decibeList.clear();
        if (startTime + 6 >= time2int(times[0])
                && startTime <= time2int(times[times.length - 1])) {
            boolean isExist = false;
            for (int i = 0; i < times.length; i++) {
                if (time2int(times[i]) >= startTime
                        && time2int(times[i]) <= startTime + 6) {
                    indexList.add(time2int(times[i]) - startTime);
                    decibeList.add(decibels[i]);
                    isExist = true;
                }
            }
            return isExist;

        } else {
            return false;
        }

    }

    /**
     * Draws a bar at column time, centred on the middle line and reaching decibel * ydecibel
     * pixels above and below it.
     */
    private void drawVerticalLine(Canvas canvas, int decibel, int time) {
        int y = (int) (decibel * ydecibel);
        int starty = contentHeight / 2 + zuobiaoHeight - y;
        int stopy = contentHeight / 2 + zuobiaoHeight + y;
        canvas.drawLine(xdistance * time, starty, xdistance * time, stopy,
                whiteLPaint);
    }

    private void getMinute(int x) {
        second = (max - x);
    }

    /**
     * Converts "HH:MM:SS" to seconds of the day, e.g. "01:02:03" gives 3723; a string with fewer
     * than three parts, or with non-numeric parts, throws.
     */
    private int time2int(String timeString) {
        String[] strings = timeString.split(":");
        int hour = Integer.parseInt(strings[0]);
        int minute = Integer.parseInt(strings[1]);
        int second = Integer.parseInt(strings[2]);
        return hour * 60 * 60 + minute * 60 + second;
    }

    /**
     * Inverse of time2int, padding each field to two digits: 3723 gives "01:02:03". Hours of 100
     * or more are printed in full.
     */
    private String timePaser(int startTime) {
        String timeString = "";
        int temps = 0;
        int hour, minute, second;

        hour = startTime / 3600;
        String hourString = hour < 10 ? (0 + "" + hour) : "" + hour;

        temps = startTime % 3600;
        minute = temps / 60;
        String minuteString = minute < 10 ? (0 + "" + minute) : "" + minute;

        // Subtracting whole hours and minutes leaves the seconds, the same as startTime % 60 for
        // non-negative input.
        temps = startTime - (hour * 60 * 60) - (minute * 60);
        second = temps;
        String SecondString = (second < 10 ? (0 + "" + second) : ("" + second));

        timeString = hourString + ":" + minuteString + ":" + SecondString;

        return timeString;
    }

    /**
     * Converts dp to pixels with the display density, truncating any fraction.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }


}
