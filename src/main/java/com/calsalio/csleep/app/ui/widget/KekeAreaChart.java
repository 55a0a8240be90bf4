/*
 * Draws a fixed area chart of the six values in arrNumArea over a gridded axis, sized from the
 * screen's pixel metrics rather than the view's measured size. init reads the display size and
 * prepares the fill, axis and title paints once. onDraw then paints the white background, a filled
 * polygon for each data row, the horizontal grid with its labels, both axes, six month labels and
 * the title. All of these sit at fixed pixel positions around a baseline at y = 500.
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

public class KekeAreaChart extends View{

    private Paint arrPaint;
    private Paint PaintText = null;
    private Paint titlePaint = null;
    private int ScrHeight;
    private int ScrWidth; //屏幕宽度
    /**
     * One row per filled area; each row needs six values to line up with the six month labels
     * drawn in onDraw.
     */
    private final int[][] arrNumArea = {
            {20,50,30,40,30,20}
    } ; //要绘制的面积图数据
    public KekeAreaChart(Context context) {
        super(context);
        init();
    }

    public KekeAreaChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KekeAreaChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ScrHeight = dm.heightPixels;
        ScrWidth = dm.widthPixels;

        arrPaint = new Paint();
        arrPaint.setAntiAlias(true);
        arrPaint.setStyle(Paint.Style.FILL);
        arrPaint.setARGB(0,140,221,205);
        arrPaint.setTextSize(40);
        arrPaint.setStrokeWidth(5);
        // setColor replaces the ARGB set above, and the alpha cleared on the next line is set
        // again for each row in onDraw before any fill is drawn.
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
        canvas.drawText("单位(分贝)",20,30,PaintText);
        int lnSpace = 50;
        int InYSpace = 160;
        int startx = 70;
        int starty = 500;
        // Gridlines and the x axis stop 10 px short of the display width, not the view's own
        // width.
        int HLength = ScrWidth-10;
        int yCount = 9;
        int initX = startx;
        final int initY = starty;
        for(int i = 0; i < arrNumArea.length ; i++){
            Path p = new Path();
            p.moveTo(initX,initY);

            arrPaint.setStyle(Paint.Style.FILL);
            // Rows fade in steps of 200/rows alpha; with the single row here i is 0, giving 255,
            // fully opaque.
            final int curAlpha = 255-(200/arrNumArea.length)*i;
            arrPaint.setAlpha(curAlpha);

            for(int j = 0 ; j< arrNumArea[i].length ; j++){


                startx = initX + (j+1)*InYSpace;
                // Integer division truncates to tens before scaling: 50 gives 500 - 5*50 = 250,
                // while 25 gives 2 steps and lands at 400 like 20. The x for j = 0 is 70 + 160 =
                // 230.
                starty = 500 - (arrNumArea[i][j] / 10) * lnSpace;
                p.lineTo(startx, starty);
                // Dropping back to the baseline after the last point closes the polygon's right
                // edge, so the fill reaches the x axis.
                if(j == arrNumArea[i].length-1){
                    p.lineTo(startx,initY);
                }
            }
            canvas.drawPath(p,arrPaint);

        }

        // Draws gridlines for i = 1..8 at y = 500 - i*50, labelled i*10. When the loop ends,
        // starty holds 500 - 9*50 = 50, which the y axis below uses as its top, so this loop must
        // run before that line.
        for(int i = 0 ; i<yCount; i++){
            starty = 500 - (i+1)*lnSpace;
            int endy = starty ;
            if(i!=0){
                canvas.drawLine(initX,starty+lnSpace, HLength,starty+lnSpace,PaintText);
                canvas.drawText(Integer.toString(i*10),initX - 35, endy + lnSpace, PaintText);
            }
        }

        canvas.drawLine(initX,starty,initX,initY,PaintText);

        // Month labels sit under each data point's x (70 + (i+1)*160), shifted 20 px left.
        for(int i = 0 ; i< 6 ; i++){
            startx = initX + (i+1)*InYSpace;
            canvas.drawText(Integer.toString(i+1) + "月",
                    initX + (i+1)*InYSpace - 20,500+20,PaintText);
        }

        canvas.drawLine(initX, initY, HLength, initY, PaintText);
        canvas.drawText("咳嗽分布图", ScrWidth/2 - 80, 600, titlePaint);
    }
}
