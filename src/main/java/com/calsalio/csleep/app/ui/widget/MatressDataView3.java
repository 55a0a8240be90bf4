/*
 * Draws a sleep chart on a white background, sized in raw pixels: hour labels down the left, a
 * grid, a gradient-filled shape through seven timed points, and a colored ring on each point. The
 * points come from two parallel arrays, whole hours and minutes, which setPosition swaps in before
 * asking for a redraw. onDraw maps each pair to a y coordinate of hour times 150 plus minutes
 * scaled to 150, offset 40 down. Each point has its own fixed x column, so only the vertical
 * positions depend on the data.
 */
package com.calsalio.csleep.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.csleep.R;

public class MatressDataView3 extends View {

    private Paint table;
    /**
     * Stroke paint for the point rings; onDraw recolors it before each ring, so after a draw it
     * holds the last ring's color.
     */
    private Paint circle;
    private Paint paint;
    private Paint yAxis;

    /**
     * Hour values are row indexes into the time labels, so 0 lines up with the first label row;
     * both default arrays hold seven entries matched index by index.
     */
    private float[] sleepStatusHour = new float[]{0, 2, 3, 4, 5, 6, 8};
    private float[] sleepStatusMinit = new float[]{56, 15, 10, 45, 50, 40, 40};


    /**
     * Keeps the caller's arrays by reference, so later edits to them show on the next redraw; a
     * null array or one shorter than seven makes onDraw stop after the labels.
     */
    public void setPosition( float[] sleepStatusHour, float[] sleepStatusMinit){
        this.sleepStatusHour = sleepStatusHour;
        this.sleepStatusMinit = sleepStatusMinit;
        this.invalidate();
    }


    public MatressDataView3(Context context) {
        super(context);
        init();
    }

    public MatressDataView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatressDataView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        yAxis = new Paint();
        yAxis.setTextSize(25);
        yAxis.setColor(getResources().getColor(R.color.grav_me));

        table = new Paint();
        table.setTextSize(15);
        table.setColor(getResources().getColor(R.color.grav_me));

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(250);
        paint.setColor(getResources().getColor(R.color.simple_blue));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);

        circle = new Paint();
        circle.setColor(getResources().getColor(R.color.darkturquoise));
        circle.setStyle(Paint.Style.STROKE);
        circle.setStrokeWidth(6);

    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);

        // disten lifts the grid lines and the shape's top and bottom edges 8 px above each label
        // baseline; timeDis is the 40 px top margin added to every row.
        float disten = 8;
        float timeDis = 40;

        // Eleven rows 150 px apart: row 0 reads 23:00 and row i reads 0(i-1):00, so the last row,
        // at y = 1540, reads 09:00.
        for (int i = 0; i < 11; i++) {
            if (i == 0) {
                canvas.drawText("23:00", 20, (i * 150) + timeDis, yAxis);
            } else {
                int z = i - 1;
                canvas.drawText("0" + z + ":00", 20, (i * 150) + timeDis, yAxis);
            }
        }

        // Fixed x position for each of the seven points, plus cen, where the shape starts and
        // closes along the top edge.
        float cen = 325;
        float toBed = 280;
        float sleep = 400;
        float simplesleep = 255;
        float depSleep = 620;
        float awake = 310;
        float lazyBed = 450;
        float getUp = 280;

        // Checked after the labels are drawn, so missing data still leaves the time axis on
        // screen.
        if (sleepStatusHour == null || sleepStatusMinit == null) {
            return;
        }

        // seven points (indices 0..6) are drawn
        if (sleepStatusHour.length < 7 || sleepStatusMinit.length < 7) {
            return;
        }

        // Horizontal gradient from x 100 to 550, mirrored beyond that range; these per-draw
        // allocations are what the DrawAllocation suppression covers.
        Shader mShader = new LinearGradient(100, 0, 550, 0,
                new int[]{getResources().getColor(R.color.mattress01), getResources().getColor(R.color.simple_green)
                },
                null, Shader.TileMode.MIRROR);
        paint.setShader(mShader);

        Path path = new Path();
        path.moveTo(cen, 0 + timeDis - disten);
        // Worked example with the defaults: hour 0, minute 56 gives y = 0 + 40 + 56/60*150 = 180,
        // just above the 00:00 row at 190.
        path.lineTo(toBed, sleepStatusHour[0] * 150 + timeDis + sleepStatusMinit[0] / 60f * 150);
        path.lineTo(sleep, sleepStatusHour[1] * 150 + timeDis + sleepStatusMinit[1] / 60f * 150);
        path.lineTo(simplesleep, sleepStatusHour[2] * 150 + timeDis + sleepStatusMinit[2] / 60f * 150);
        path.lineTo(depSleep, sleepStatusHour[3] * 150 + timeDis + sleepStatusMinit[3] / 60f * 150);
        path.lineTo(awake, sleepStatusHour[4] * 150 + timeDis + sleepStatusMinit[4] / 60f * 150);
        path.lineTo(lazyBed, sleepStatusHour[5] * 150 + timeDis + sleepStatusMinit[5] / 60f * 150);
        path.lineTo(getUp, sleepStatusHour[6] * 150 + timeDis + sleepStatusMinit[6] / 60f * 150);
        // Runs down to the bottom edge at y = 1532 and back up the left border to the start, so
        // the fill covers the band between x 100 and the data line.
        path.lineTo(205, 1500+ timeDis - disten);
        path.lineTo(100, 1500+ timeDis - disten);
        path.lineTo(100, 0+ timeDis -disten);
        path.lineTo(cen, 0+ timeDis -disten);
        canvas.drawPath(path, paint);

        // Eleven horizontal grid lines every 150 px, each 8 px above a label baseline, spanning x
        // 100 to 700.
        canvas.drawLine(100, 0 + timeDis -disten, 700, 0 + timeDis -disten, table);
        canvas.drawLine(100, 150 + timeDis -disten, 700, 150+ timeDis -disten, table);
        canvas.drawLine(100, 300 + timeDis -disten, 700, 300+ timeDis -disten, table);
        canvas.drawLine(100, 450 + timeDis -disten, 700, 450+ timeDis -disten, table);
        canvas.drawLine(100, 600 + timeDis -disten, 700, 600+ timeDis -disten, table);
        canvas.drawLine(100, 750 + timeDis -disten, 700, 750+ timeDis -disten, table);
        canvas.drawLine(100, 900 + timeDis -disten, 700, 900+ timeDis -disten, table);
        canvas.drawLine(100, 1050 + timeDis -disten, 700, 1050+ timeDis -disten, table);
        canvas.drawLine(100, 1200 + timeDis -disten, 700, 1200+ timeDis -disten, table);
        canvas.drawLine(100, 1350 + timeDis -disten, 700, 1350+ timeDis -disten, table);
        canvas.drawLine(100, 1500 + timeDis -disten, 700, 1500+ timeDis -disten, table);

        // Five vertical grid lines every 150 px, drawn after the fill so they stay visible over
        // it.
        canvas.drawLine(100, 0 + timeDis -disten, 100, 1500+ timeDis -disten, table);
        canvas.drawLine(250, 0 + timeDis -disten, 250, 1500+ timeDis -disten, table);
        canvas.drawLine(400, 0 + timeDis -disten, 400, 1500+ timeDis -disten, table);
        canvas.drawLine(550, 0 + timeDis -disten, 550, 1500+ timeDis -disten, table);
        canvas.drawLine(700, 0 + timeDis -disten, 700, 1500+ timeDis -disten, table);

        // Rings are drawn last so they sit over the fill and grid; each uses the same y formula as
        // its path vertex, so a ring centers on that corner.
        circle.setColor(getResources().getColor(R.color.darkturquoise));
        canvas.drawCircle(toBed, sleepStatusHour[0] * 150 + timeDis + sleepStatusMinit[0] / 60f * 150, 10, circle);
        circle.setColor(getResources().getColor(R.color.orange));
        canvas.drawCircle(sleep, sleepStatusHour[1] * 150 + timeDis + sleepStatusMinit[1] / 60f * 150, 10, circle);
        circle.setColor(getResources().getColor(R.color.green_03));
        canvas.drawCircle(simplesleep, sleepStatusHour[2] * 150 + timeDis + sleepStatusMinit[2] / 60f * 150, 10, circle);
        circle.setColor(getResources().getColor(R.color.red_03));
        canvas.drawCircle(depSleep, sleepStatusHour[3] * 150 + timeDis + sleepStatusMinit[3] / 60f * 150, 10, circle);
        circle.setColor(getResources().getColor(R.color.blue_03));
        canvas.drawCircle(awake, sleepStatusHour[4] * 150 + timeDis + sleepStatusMinit[4] / 60f * 150, 10, circle);
        circle.setColor(getResources().getColor(R.color.darkblue));
        canvas.drawCircle(lazyBed, sleepStatusHour[5] * 150 + timeDis + sleepStatusMinit[5] / 60f * 150, 10, circle);
        circle.setColor(getResources().getColor(R.color.blue));
        canvas.drawCircle(getUp, sleepStatusHour[6] * 150 + timeDis + sleepStatusMinit[6] / 60f * 150, 10, circle);
    }

}
