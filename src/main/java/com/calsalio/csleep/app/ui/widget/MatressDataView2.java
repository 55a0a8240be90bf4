/*
 * Draws a vertical night timeline of sleep events on fixed pixel coordinates. setPosition hands in
 * three parallel arrays and triggers a redraw. onDraw always paints hour labels; with data
 * present, it also fills a wave-shaped region through the event times, draws a grid, and places an
 * icon, time, label and ring for each event. Time maps to height as 150 px per hour from 20:00
 * downward. The wave's bends and the markers alternate between a left and a right column by event
 * index, so both use the same even/odd rule.
 */
package com.calsalio.csleep.app.ui.widget;

import android.annotation.SuppressLint;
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

public class MatressDataView2 extends View {

    /**
     * Fills the wave region with the gradient set in onDraw, and is also the paint passed to every
     * drawBitmap call.
     */
    private Paint paint;

    /**
     * Paints the hour labels at x 20.
     */
    private Paint yAxis;

    private Paint textPaint;

    private Paint circle;

    /**
     * Paints the grid lines.
     */
    private Paint table;

    private Bitmap circleBitmap;
    private Bitmap bedBitmap; //上床
    private Bitmap fallBitmap; //入睡
    private Bitmap deepBitmap; //深度睡眠
    private Bitmap getupBitmap; //起床

    /**
     * The three arrays are indexed together: event k has code sleepStatus[k] at
     * sleepStatusHour[k]:sleepStatusMinit[k]. onDraw loops over sleepStatus.length, so the hour
     * and minute arrays must be at least that long and sleepStatus must hold at least one entry.
     */
    private int[] sleepStatus;
    private int[] sleepStatusHour;
    private int[] sleepStatusMinit;

    public MatressDataView2(Context context) {
        super(context);
        init();
    }

    public MatressDataView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MatressDataView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Keeps the caller's array references and calls invalidate so onDraw runs with them. Passing
     * null hours or minutes makes onDraw stop after the labels.
     */
    public void setPosition(int[] sleepStatusHour,int[] sleepStatusMinit, int[] sleepStatus) {
        this.sleepStatusHour=sleepStatusHour;
        this.sleepStatusMinit=sleepStatusMinit;
        this.sleepStatus = sleepStatus;
        invalidate();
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
        circle.setStrokeWidth(4);
        circle.setTextSize(30);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(30);

        circleBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.sleep_circle);
        bedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bed_sleep_status);
        fallBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.fall_sleep_status);
        deepBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.deep_sleep_status);
        getupBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.getup_sleep_status);

    }

    /**
     * Lint's allocation-in-onDraw warning is silenced; each frame creates a new LinearGradient and
     * Path.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        // Grid row n sits at y = n*150 + 32, which is 8 px (dis) above the label baseline at n*150
        // + 40 (timeDis).
        float dis=8;
        float timeDis=40;

        int add=150; //间隔150

        // Sixteen labels, 150 px apart: i 0–3 print 20:00 to 23:00, i 4–13 print 00:00 to 09:00,
        // and i 14–15 print 10:00 and 11:00.
        for(int i=0;i<16;i++) {

            //XX时刻
            if (i>=0&&i<4)
                canvas.drawText("2"+(i)+":00",20,i * add + timeDis, yAxis);
            else if (i>=4&&i<14) {
                int  z= i - 4;
                canvas.drawText("0" + z + ":00", 20, i * add + timeDis, yAxis);
            }else
                canvas.drawText((i-4)+":00",20,i * add + timeDis, yAxis);

        }

        // Labels are drawn before this check, so a view without data still shows the time axis.
        if(sleepStatusHour==null||sleepStatusMinit==null) return;

        // A horizontal gradient from x 100 to 550, mirrored beyond that range, so the fill changes
        // colour across the width, not down the night.
        Shader mShader = new LinearGradient(100, 0, 550, 0,
                new int[] {getResources().getColor(R.color.mattress01), getResources().getColor(R.color.simple_green)},
                null, Shader.TileMode.MIRROR);
        paint.setShader(mShader);

        Path path = new Path();
        // The wave starts at the top-left grid corner (100, 32).
        path.moveTo(100, 0 + timeDis-dis);
        for (int j = 0; j < sleepStatus.length -1; j++) {

            float y1;
            // Hours 20–23 count from 20, and all other hours are shifted by 4, so midnight lands
            // on row 4. For example, 22:30 gives 2*150 + 40 + 0.5*150 = 415, and 01:15 gives 5*150
            // + 40 + 37.5 = 827.5.
            if(sleepStatusHour[j]>=20){
                y1=Math.abs((sleepStatusHour[j]-20)*add)+timeDis+(sleepStatusMinit[j]/60f)*150;
            }else{
                y1=Math.abs((sleepStatusHour[j]+4)*add) +timeDis+(sleepStatusMinit[j]/60f)*150 ;
            }

            float y2;
            if(sleepStatusHour[j+1]>=20){
                y2=Math.abs((sleepStatusHour[j+1]-20)*add)+timeDis+(sleepStatusMinit[j+1]/60f)*150;
            }else{
                y2=Math.abs((sleepStatusHour[j+1]+4)*add) +timeDis+(sleepStatusMinit[j+1]/60f)*150 ;
            }

            // Each segment ends halfway between this event's height and the next one's, on the
            // centre line x 325.
            float end=(y1+y2)/2;


            // Control points alternate between x 175 and x 475 at the current event's height, so
            // consecutive segments bend left then right and form a wave down the chart.
            if (j % 2 == 0)
                path.quadTo(175, y1, 325, end);
            else
                path.quadTo(475, y1, 325, end);
        }

        // The last event's curve returns to the left edge at the bottom row, y = 15*150 + 32 =
        // 2282. Its control side is picked from the array length's parity, continuing the same
        // alternation.
        float y3;
        if(sleepStatusHour[sleepStatus.length-1]>=20){
            y3=Math.abs((sleepStatusHour[sleepStatus.length -1]-20)*add)+timeDis+(sleepStatusMinit[sleepStatus.length -1]/60f)*150;
        }else{
            y3=Math.abs((sleepStatusHour[sleepStatus.length -1]+4)*add) +timeDis+(sleepStatusMinit[sleepStatus.length -1]/60f)*150 ;
        }

        if (sleepStatus.length % 2 == 0)
            path.quadTo(475, y3, 100, 15 * add + timeDis-dis);
        else
            path.quadTo(175, y3, 100, 15 * add + timeDis-dis);

        // After the wave reaches the bottom-left corner, the path climbs the left edge and runs
        // along the top to x 325. The fill is then closed back to its start, so the shaded area
        // lies between the left edge and the wave.
        path.lineTo(100, 15 * add + timeDis-dis);
        path.lineTo(100, 0 + timeDis-dis );
        path.lineTo(325,0 + timeDis-dis);
        canvas.drawPath(path,paint);

        //绘制坐标线
        canvas.drawLine(100,0 + timeDis-dis,100+add*4,0 + timeDis-dis,table);

        // With the line above, these draw seventeen rows at y = n*150 + 32 for n 0–16, each
        // spanning x 100 to 700.
        canvas.drawLine(100,add + timeDis-dis,100+add*4,add + timeDis-dis,table);
        canvas.drawLine(100,2*add + timeDis-dis,100+add*4,2*add + timeDis-dis,table);
        canvas.drawLine(100,3*add + timeDis-dis,100+add*4,3*add + timeDis-dis,table);
        canvas.drawLine(100,4*add + timeDis-dis,100+add*4,4*add + timeDis-dis,table);
        canvas.drawLine(100,5*add + timeDis-dis,100+add*4,5*add + timeDis-dis,table);
        canvas.drawLine(100,6*add + timeDis-dis,100+add*4,6*add + timeDis-dis,table);
        canvas.drawLine(100,7*add + timeDis-dis,100+add*4,7*add + timeDis-dis,table);
        canvas.drawLine(100,8*add + timeDis-dis,100+add*4,8*add + timeDis-dis,table);

        canvas.drawLine(100,9*add + timeDis-dis,100+add*4,9*add + timeDis-dis,table);
        canvas.drawLine(100,10*add + timeDis-dis,100+add*4,10*add + timeDis-dis,table);
        canvas.drawLine(100,11*add + timeDis-dis,100+add*4,11*add + timeDis-dis,table);
        canvas.drawLine(100,12*add + timeDis-dis,100+add*4,12*add + timeDis-dis,table);
        canvas.drawLine(100,13*add + timeDis-dis,100+add*4,13*add + timeDis-dis,table);
        canvas.drawLine(100,14*add + timeDis-dis,100+add*4,14*add + timeDis-dis,table);
        canvas.drawLine(100,15*add + timeDis-dis,100+add*4,15*add + timeDis-dis,table);
        canvas.drawLine(100,16*add + timeDis-dis,100+add*4,16*add + timeDis-dis,table);

        //竖线
        canvas.drawLine(100,0 + timeDis-dis,100,15*add + timeDis-dis,table);
        // With the line above, vertical lines every 150 px from x 100 to 700 run from row 0 to row
        // 15.
        canvas.drawLine(250,0 + timeDis-dis,250,15*add + timeDis-dis,table);
        canvas.drawLine(400,0 + timeDis-dis,400,15*add + timeDis-dis,table);
        canvas.drawLine(550,0 + timeDis-dis,550,15*add + timeDis-dis,table);
        canvas.drawLine(700,0 + timeDis-dis,700,15*add + timeDis-dis,table);


        // Markers are drawn after the fill and grid so they sit on top. Each event's height uses
        // the same hour mapping as the wave.
        for (int k = 0; k < sleepStatus.length; k++) {

            float y4;
            if(sleepStatusHour[k]>=20){
                y4=Math.abs((sleepStatusHour[k]-20)*add)+timeDis+(sleepStatusMinit[k]/60f)*150;
            }else{
                y4=Math.abs((sleepStatusHour[k]+4)*add) +timeDis+(sleepStatusMinit[k]/60f)*150 ;
            }

            // Codes 1–7 each pick an icon and a label; any other code draws only the ring below.
            // Even k uses the left positions, and odd k uses positions 150 px further right. Code
            // 1 puts its icon and text below the event's height, while codes 2–7 put the icon
            // above it.
            switch (sleepStatus[k]){
                //上床
                case 1:
                    circle.setColor(getResources().getColor(R.color.red));
                    canvas.drawBitmap(bedBitmap, k % 2 == 0 ? 180 : 330, y4+10, paint);
                    // Hours and minutes below 10 get a leading zero, so 7:05 prints as 07:05,
                    // while 23:40 prints unchanged.
                    canvas.drawText((sleepStatusHour[k] / 10 == 0 ? ("0" + sleepStatusHour[k]) : sleepStatusHour[k]) + ":" + (sleepStatusMinit[k]/10==0?("0"+sleepStatusMinit[k]):sleepStatusMinit[k]), k % 2 == 0 ? 210 : 360, y4 + 70, textPaint);
                    canvas.drawText("上床", k % 2 == 0 ? 210 : 360, y4 + 110, textPaint);
                    break;
                //入睡
                case 2:
                    circle.setColor(getResources().getColor(R.color.orange));
                    canvas.drawBitmap(fallBitmap, k % 2 == 0 ? 280 : 430, y4-60, paint);
                    canvas.drawText((sleepStatusHour[k] / 10 == 0 ? ("0" + sleepStatusHour[k]) : sleepStatusHour[k]) + ":" + (sleepStatusMinit[k]/10==0?("0"+sleepStatusMinit[k]):sleepStatusMinit[k]), k % 2 == 0 ? 330 : 480, y4 -20, textPaint);
                    canvas.drawText("入睡", k % 2 == 0 ? 330 : 480, y4 + 30, textPaint);
                    break;
                //浅睡
                case 3:
                    circle.setColor(getResources().getColor(R.color.yellow));
                    canvas.drawBitmap(fallBitmap, k % 2 == 0 ? 280 : 430, y4-60, paint);
                    canvas.drawText((sleepStatusHour[k] / 10 == 0 ? ("0" + sleepStatusHour[k]) : sleepStatusHour[k]) + ":" + (sleepStatusMinit[k]/10==0?("0"+sleepStatusMinit[k]):sleepStatusMinit[k]), k % 2 == 0 ? 330 : 480, y4 -20, textPaint);
                    canvas.drawText("浅睡", k % 2 == 0 ? 330 : 480, y4 + 30, textPaint);
                    break;
                //深度睡眠
                case 4:
                    circle.setColor(getResources().getColor(R.color.green));
                    canvas.drawBitmap(deepBitmap, k % 2 == 0 ? 280 : 430, y4-60, paint);
                    canvas.drawText((sleepStatusHour[k] / 10 == 0 ? ("0" + sleepStatusHour[k]) : sleepStatusHour[k]) + ":" + (sleepStatusMinit[k]/10==0?("0"+sleepStatusMinit[k]):sleepStatusMinit[k]), k % 2 == 0 ? 330 : 480, y4 -20, textPaint);
                    canvas.drawText("深度睡眠", k % 2 == 0 ? 310 : 460, y4 + 30, textPaint);
                    break;
                //觉醒
                case 5:
                    circle.setColor(getResources().getColor(R.color.cyan));
                    canvas.drawBitmap(fallBitmap, k % 2 == 0 ? 280 : 430, y4-60, paint);
                    canvas.drawText((sleepStatusHour[k] / 10 == 0 ? ("0" + sleepStatusHour[k]) : sleepStatusHour[k]) + ":" + (sleepStatusMinit[k]/10==0?("0"+sleepStatusMinit[k]):sleepStatusMinit[k]), k % 2 == 0 ? 330 : 480, y4 -20, textPaint);
                    canvas.drawText("觉醒", k % 2 == 0 ? 330 : 480, y4 + 30, textPaint);
                    break;
                //赖床
                case 6:
                    circle.setColor(getResources().getColor(R.color.blue));
                    canvas.drawBitmap(fallBitmap, k % 2 == 0 ? 280 : 430, y4-60, paint);
                    canvas.drawText((sleepStatusHour[k] / 10 == 0 ? ("0" + sleepStatusHour[k]) : sleepStatusHour[k]) + ":" + (sleepStatusMinit[k]/10==0?("0"+sleepStatusMinit[k]):sleepStatusMinit[k]), k % 2 == 0 ? 330 : 480, y4 -20, textPaint);
                    canvas.drawText("赖床", k % 2 == 0 ? 330 : 480, y4 + 30, textPaint);
                    break;
                //起床
                case 7:
                    circle.setColor(getResources().getColor(R.color.purple));
                    canvas.drawBitmap(getupBitmap, k % 2 == 0 ? 280 : 430, y4-60, paint);
                    canvas.drawText((sleepStatusHour[k] / 10 == 0 ? ("0" + sleepStatusHour[k]) : sleepStatusHour[k]) + ":" + (sleepStatusMinit[k]/10==0?("0"+sleepStatusMinit[k]):sleepStatusMinit[k]), k % 2 == 0 ? 330 : 480, y4 -20, textPaint);
                    canvas.drawText("起床", k % 2 == 0 ? 330 : 480, y4 + 30, textPaint);
                    break;
            }
            // Every event gets the ring bitmap, drawn after its icon and text at x 235 or 385, 20
            // px above the event's height.
            canvas.drawBitmap(circleBitmap, k % 2 == 0 ? 235 : 385, y4-20, paint);
        }

    }


}
