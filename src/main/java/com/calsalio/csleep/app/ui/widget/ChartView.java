/*
 * Draws a chart: horizontal grid lines labelled from one string array, x ticks labelled from
 * another, and an int series in one of five styles chosen by a flag. Each setScaleValue overload
 * stores its arguments in fields, takes the top value yMax from the last y label, and requests a
 * redraw. onDraw then works out the plot area from the measured size, draws the grid and x
 * spacing, dispatches to the method for the style, and adds reference lines. The series methods
 * share the reusable path and the geometry set earlier in the same pass, and map a value v to y =
 * topSpace + (yMax - v) / yMax × plot height.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calsalio.csleep.R;

import java.util.HashMap;
import java.util.Map;

public class ChartView extends View {
    /**
     * Margins in pixels around the plot area; leftSpace leaves room for the right-aligned y labels
     * and bottomSpace for the x labels drawn 40 px below the axis.
     */
    private int topSpace = 15;
    private int bottomSpace =  60;
    private int leftSpace =  150;
    private int rightSpace = 80;
    /**
     * Measured size, refreshed at the start of every onDraw.
     */
    private int height = 0;
    private int width = 0;

    private String[] yScaleList;//能量值范围
    private String[] xScaleList;//结束时间范围
    private int[] scanValues;//统计数值

    /**
     * yFactHeight is the plot height and xFactHeight the plot width, both with margins removed;
     * yScale is the integer pixel gap between y grid lines and xScale the gap between x ticks.
     */
    private int yFactHeight = 0; // 计算需要显示的表格Y轴刻度尺。
    private int xFactHeight = 0;
    private float xScale = 0f; //每份像素值
    private int yScale = 0;
    private int xNum = 0; //X轴分割多少份
    private int yNum = 0;
    /**
     * Value drawn at the top edge of the plot, parsed from the last y label; every value-to-pixel
     * mapping divides by it, so it must not be zero.
     */
    private int yMax;

    /**
     * flag picks the plot style in onDraw (1 to 5); flag2 turns on the band between down and up
     * and the lower reference line.
     */
    private int flag;
    private boolean flag2;
    private int flag3;
    /**
     * Reference values on the value axis; 0 means the line is not drawn. Only the overloads that
     * take them overwrite them, so a later call with fewer arguments keeps earlier up, down and
     * flag2 values.
     */
    int up;
    int down;

    //横线
    private Paint gridIntroPaint;
    private Paint gridIntroPaint2;
    //竖线
    private Paint xgridIntroPaint;

    private Paint rectPaint;
    private Paint histgramPaint; // 直方图背景画笔
    private Paint greenCirclePaint; //折线图用Paint
    private Paint greenPaint;  //底部高水平标线用Paint
    private Paint greenLinePaint; //折线变色用Paint
    private Paint scanLineBgPaint; //扫描折线背景用Paint
    Paint scanValuePaint;
    Paint scanLinePaint; //扫描折线用Paint

    private Path path; //绘制折线路径

    Paint circlePaint;

    /**
     * Vertical gradients from a colour at y = 0 to white at the plot bottom, rebuilt in each
     * onDraw because they depend on the measured height.
     */
    private Shader shader; //折线阴影渐变
    private Shader shader2; //扫描折线阴影渐变

    private Shader shader3;

    DrawListener drawListener;

    interface DrawListener {
        void setScaleValue(String[] xScaleList, String[] yScaleList, int[] scanValues);
    }


    /**
     * @param xScaleList 结束时间数组
     * @param yScaleList 能量轴范围
     * @param scanValues 统计数值
     * @param flag 判断是何种图
     */
    public void setScaleValue(String[] xScaleList, String[] yScaleList, int[] scanValues, int flag) {
        this.xScaleList = xScaleList;
        this.yScaleList = yScaleList;
        this.scanValues = scanValues;
        this.flag = flag;
        // The last y label is parsed as an integer, so labels must run from bottom to top, the
        // last must be numeric or Integer.valueOf throws NumberFormatException, and an empty array
        // throws here; invalidate then schedules onDraw.
        yMax = Integer.valueOf(yScaleList[yScaleList.length -1]);
        invalidate();
    }


    /**
     * 重载方法，参数中多一个int值，表示最高标准线
     * @param xScaleList
     * @param yScaleList
     * @param scanValues
     * @param flag
     * @param up 最高标准线
     */
    public void setScaleValue(String[] xScaleList, String[] yScaleList, int[] scanValues,
                              int flag, int up){
        this.xScaleList = xScaleList;
        this.yScaleList = yScaleList;
        this.scanValues = scanValues;
        this.flag = flag;
        // The upper reference line is drawn whenever up is non-zero, in any style.
        this.up = up;
        yMax = Integer.valueOf(yScaleList[yScaleList.length - 1]);
        invalidate();
    }


    /***
     * 扫描图调用（画最高和最底、最低标准线）
     * @param xScaleList
     * @param yScaleList
     * @param scanValues
     * @param flag
     * @param up 最高标准线
     * @param down 最低标准线
     */
    public void setScaleValue(String[] xScaleList, String[] yScaleList, int[] scanValues,
            int flag, int up, int down) {
        this.xScaleList = xScaleList;
        this.yScaleList = yScaleList;
        this.scanValues = scanValues;
        this.flag = flag;
        this.up = up;
        // down also sets the threshold at or below which the scan line and Q curve mark points in
        // red.
        this.down = down;
        yMax = Integer.valueOf(yScaleList[yScaleList.length - 1]);
        invalidate();
    }


    /***
     *入睡深睡图调用 画三条线
     * @param xScaleList
     * @param yScaleList
     * @param scanValues
     * @param flag
     * @param up 深睡时长 上基准线
     * @param down 入睡时间，下基准线
     */
    public void setScaleValue(String[] xScaleList, String[] yScaleList, int[] scanValues,
            int flag, int up, int down, boolean flag2) {
        this.xScaleList = xScaleList;
        this.yScaleList = yScaleList;
        this.scanValues = scanValues;
        this.flag = flag;
        // With flag2 set, the band between up and down is shaded and the lower line is drawn as
        // well.
        this.flag2 = flag2;
        this.up = up;
        this.down = down;
        yMax = Integer.valueOf(yScaleList[yScaleList.length - 1]);
        invalidate();
    }



    public ChartView(Context context) {
        super(context);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        context.getResources();

        path = new Path();

        gridIntroPaint = new Paint();
        // Used for the y grid lines, the short tick marks and the y labels; right alignment makes
        // each label end at the left plot edge.
        gridIntroPaint.setColor(getResources().getColor(R.color.subword)); // 透明深色
        gridIntroPaint.setDither(true); // 防抖动处理
        gridIntroPaint.setAntiAlias(true); // 防止有锯齿
        gridIntroPaint.setTextSize(40);
        gridIntroPaint.setTextAlign(Paint.Align.RIGHT);

        gridIntroPaint2 = new Paint();
        // Paint for the full-height vertical grid lines.
        gridIntroPaint2.setColor(getResources().getColor(R.color.linecolor)); // 透明深色

        xgridIntroPaint = new Paint(); // X轴画笔
        xgridIntroPaint.setColor(getResources().getColor(R.color.subword)); // 透明浅色
        xgridIntroPaint.setTextSize(40);
        // Centred so each x label sits under its tick.
        xgridIntroPaint.setTextAlign(Paint.Align.CENTER);

        // Draws the up and down reference lines and their numbers, right-aligned at leftSpace like
        // the y labels.
        greenPaint = new Paint();
        greenPaint.setColor(getResources().getColor(R.color.green1));
        greenPaint.setStrokeWidth(2);
        greenPaint.setTextAlign(Paint.Align.RIGHT);
        greenPaint.setTextSize(40);

        rectPaint = new Paint();
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(getResources().getColor(R.color.rectbg));

        histgramPaint = new Paint();
        histgramPaint.setStyle(Paint.Style.FILL);
        histgramPaint.setColor(getResources().getColor(R.color.orange1));

        greenLinePaint = new Paint();
        greenLinePaint.setTextAlign(Paint.Align.RIGHT);
        greenLinePaint.setTextSize(40);
        greenLinePaint.setColor(getResources().getColor(R.color.greenline));
        greenLinePaint.setStyle(Paint.Style.STROKE);
        greenLinePaint.setStrokeWidth(4);
        // scanValuePaint and circlePaint draw the red numbers and rings that mark values at or
        // below down.
        scanValuePaint = new Paint();
        scanValuePaint.setAntiAlias(true);
        scanValuePaint.setStyle(Paint.Style.FILL);
        scanValuePaint.setStrokeWidth(1);
        scanValuePaint.setColor(Color.RED);
        scanValuePaint.setTextSize(40);

        scanLinePaint = new Paint();
        scanLinePaint.setAntiAlias(true);
        scanLinePaint.setStyle(Paint.Style.STROKE);
        scanLinePaint.setStrokeWidth(4);
        scanLinePaint.setColor(getResources().getColor(R.color.orange1));
        scanLinePaint.setStrokeJoin(Paint.Join.ROUND);
        scanLinePaint.setStrokeCap(Paint.Cap.ROUND);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(Color.RED);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setScaleValue has supplied both label arrays; scanValues may
        // still be null, in which case only the grid and reference lines appear.
        if (canvas == null || xScaleList == null || yScaleList == null) {
            return;
        }
        this.width = this.getMeasuredWidth();
        this.height = this.getMeasuredHeight();

        xNum = xScaleList.length;
        yNum = yScaleList.length;

        // Example: a 1000 × 615 view gives a plot 770 wide and 540 high; with 4 y labels yScale is
        // 540 / 3 = 180, so grid lines fall at 15, 195, 375 and 555. At least two y labels are
        // needed or the integer division throws ArithmeticException.
        xFactHeight = width - leftSpace - rightSpace; // X轴假设值
        yFactHeight = height - topSpace - bottomSpace; // Y轴假设值
        yScale = yFactHeight / (yNum - 1);// Y对应的数值

        // Both gradients run from the top of the view to the plot bottom and clamp, so fills fade
        // to white at the baseline; greenCirclePaint is rebuilt here because its shader depends on
        // the height.
        shader = new LinearGradient(0, 0, 0, topSpace + yFactHeight,
                getResources().getColor(R.color.greenline), Color.WHITE, Shader.TileMode.CLAMP);
        greenCirclePaint = new Paint();
        greenCirclePaint.setAntiAlias(true);
        greenCirclePaint.setStrokeWidth(4);
        greenCirclePaint.setColor(getResources().getColor(R.color.greencircle));
        greenCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        greenCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        greenCirclePaint.setShader(shader);
        greenCirclePaint.setAlpha(170);// 透明度

        shader2 = new LinearGradient(0, 0, 0, topSpace + yFactHeight,
                getResources().getColor(R.color.orange1), Color.WHITE, Shader.TileMode.CLAMP);
        scanLineBgPaint = new Paint();
        scanLineBgPaint.setAlpha(170);// 透明度
        scanLineBgPaint.setShader(shader2);

        // The band is drawn before the grid and the series so they paint over it; its edges use
        // the same value-to-pixel mapping as the reference lines.
        if(flag2) {
            //绘制深睡区域
            canvas.drawRect(
                    leftSpace + 2,
                    topSpace + (yMax - up) * 1.0f / yMax * yFactHeight,
                    width - rightSpace,
                    topSpace + (yMax - down) * 1.0f / yMax * yFactHeight,
                    rectPaint);
        }


        // Y轴刻度
        for (int i = 0; i < yNum; i++) {
            // Lines are counted from the top but labels from the bottom, so yScaleList[0] sits on
            // the baseline and the last label, yMax, on the top line; the +15 lowers the 40 px
            // text so it sits roughly centred on its line.
            canvas.drawLine(leftSpace, topSpace + yScale * i, width - rightSpace, topSpace + yScale
                            * i,gridIntroPaint); // Y轴值画线 X轴起点和终点，Y轴值 Paint
            canvas.drawText(yScaleList[i], leftSpace,
                    (topSpace + yFactHeight - yScale * i) + 15, gridIntroPaint);
        }

        //间隔
        if(flag== 5) {
            // Style 5 spreads xNum ticks edge to edge with xNum - 1 gaps; the int division
            // truncates, e.g. 770 / 7 = 110, so the last tick can fall a few pixels short of the
            // right edge. It needs at least two x labels.
            xScale = xFactHeight / (xNum - 1);// X对应的数值
            // X轴刻度
            int size = 40;
            for (int i = 0; i < xNum; i++) {
                float x = leftSpace + xScale * i;
                int y = topSpace + yFactHeight;
                canvas.drawLine(leftSpace, y, leftSpace, y - 10,
                        gridIntroPaint);
                canvas.drawLine(leftSpace, y, leftSpace, topSpace, gridIntroPaint2);

                canvas.drawLine(x, y, x, y - 10,
                        gridIntroPaint);
                canvas.drawLine(x,  y,
                        x, topSpace,gridIntroPaint2); // 底部X轴小是线
                canvas.drawText(xScaleList[i],
                        x,
                        y + size, xgridIntroPaint);
            }
        }else{
            //灌满
            xScale = xFactHeight / (xNum + 1);// X对应的数值

            // X轴刻度
            int size = 40;
            for (int i = 0; i < xNum; i++) {
                float x = leftSpace + xScale * (i + 1);
                int y = topSpace + yFactHeight;
                canvas.drawLine(leftSpace, y, leftSpace, y - 10,
                        gridIntroPaint);
                canvas.drawLine(leftSpace, y, leftSpace, topSpace
                        , gridIntroPaint2);

                canvas.drawLine(width - rightSpace, y, width - rightSpace, y - 10,
                        gridIntroPaint);
                canvas.drawLine(width - rightSpace, y, width- rightSpace, topSpace
                        , gridIntroPaint2);

                canvas.drawLine(x, y, x, y - 10,
                        gridIntroPaint);
                canvas.drawLine(x, y, x, topSpace , gridIntroPaint2); // 底部X轴小是线
                canvas.drawText(xScaleList[i],
                        x - (i + 1 == xNum ? 0 : 0),
                        y + size, xgridIntroPaint);
            }
        }
        // Any other flag value draws no series.
        if (scanValues != null && flag == 1) { // 1是Q形曲线，2是扫描折线图，3是直方图，4是折线图，5是Q形曲线（从首刻度起）
            drawQpath(canvas);
        } else if (scanValues != null && flag == 2) {
            drawBrokenLine(canvas);
        } else if (scanValues != null && flag == 3) {
            drawHistogram(canvas);
        } else if (scanValues != null && flag == 4) {
            drawLine(canvas);
        } else if(scanValues != null && flag == 5){
            drawQpath2(canvas);
        }

        //若需要绘制最高基准线
        if (up != 0) {
            drawGreatLine(canvas);
        }
        //若需要绘制最低基准线
        if (up != 0 && down != 0 && flag2) {
            drawGreatLines(canvas);
        }
    }

    /***
     * 绘制最高基准线
     *
     * @param canvas
     */
    private void drawGreatLine(Canvas canvas) {
        // Float mapping, e.g. yMax 100, up 80, plot 540 high: 15 + 20 / 100 × 540 = 123. The
        // number ends at leftSpace, with its baseline 15 px below the line.
        float greenLineY = topSpace + (yMax - up) * 1.0f / yMax * yFactHeight; // 最高值绿线
        canvas.drawLine(leftSpace, greenLineY, width - rightSpace, greenLineY, greenPaint);
        canvas.drawText(new StringBuilder(String.valueOf(up)).toString(), leftSpace,
                greenLineY + 15, greenPaint);
    }
    /***
     * 绘制最低基准线
     *
     * @param canvas
     */
    private void drawGreatLines(Canvas canvas) {
        drawGreatLine(canvas);
        // Same mapping as the upper line, applied to down.
        float greenLineY = topSpace + (yMax - down) * 1.0f / yMax * yFactHeight; // 最低值绿线
        canvas.drawLine(leftSpace, greenLineY, width - rightSpace, greenLineY, greenPaint);
        canvas.drawText(new StringBuilder(String.valueOf(down)).toString(), leftSpace,
                greenLineY + 15, greenPaint);
    }

    /**
     * 直方图
     *
     * @param canvas
     */
    private void drawHistogram(Canvas canvas) {
        // Each bar starts 15 px left of tick i + 1 and is a third of the tick gap wide, so with
        // xScale 110 it spans x - 15 to about x + 22; it rises from the baseline (height -
        // bottomSpace equals topSpace + yFactHeight) to the value's y. Values beyond the tick
        // count run past the last tick.
        int sleepValueNum = scanValues.length;

        for (int i = 0; i < sleepValueNum; i++) {
            float left = leftSpace + xScale
                    * (i + 1) - 15;
            float top = topSpace + (yMax - scanValues[i])  * yFactHeight * 1.0f / yMax;
            float right = leftSpace + xScale * (i + 1) + 1.0f / 3 * xScale
                    - 15;
            float bottom = height - bottomSpace;
            canvas.drawRect(left, top, right, bottom, histgramPaint);

            Log.i("ltrb", left + ":" + top + ":" + right + ":" + bottom);
        }

    }

    /***
     *最新图形
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        // The path is shared between styles, so each series method resets it first.
        path.reset();
        // The stroke enters at the left plot edge 15 px below the first value and leaves at the
        // right edge 20 px below the last; points lie on ticks i + 1. The y math is integer and
        // truncates: yMax 100, value 25, plot 540 gives 15 + 75 × 540 / 100 = 420.
        int startX = leftSpace + 2;
        int startY = topSpace + (yMax - scanValues[0]) * yFactHeight / yMax + 15; // 加上恒温的第一个数值
        path.moveTo(startX, startY);
        int sleepValueNum = scanValues.length;
        for (int i = 0; i < sleepValueNum; i++) {

            int y = topSpace + (yMax - scanValues[i]) * yFactHeight / yMax; // 初始值（0）点-屏幕高度
            int x = (int) (leftSpace + (i + 1) * xScale);
            path.lineTo(x, y);
            // Stroking the growing path on every step repaints earlier segments; the stroke after
            // the loop covers the whole line.
            canvas.drawPath(path, greenLinePaint);
        }

        int finalX = width - rightSpace;
        int finalY = topSpace + (yMax - scanValues[sleepValueNum - 1]) * yFactHeight / yMax + 20; // 加上恒温的最后一个数值
        path.lineTo(finalX, finalY);

        canvas.drawPath(path, greenLinePaint);

        // After stroking, the same path is extended to the baseline and back to the left edge,
        // then closed so the semi-transparent gradient fills the area under the line.
        path.lineTo(width - rightSpace, topSpace + yFactHeight);
        path.lineTo(leftSpace, topSpace + yFactHeight); // x == 0,y

        path.close();
        canvas.drawPath(path, greenCirclePaint);

        // Rings of radius 8 in the line colour, drawn last so they sit over the fill.
        for (int i = 0; i < sleepValueNum; i++) {

            int y = topSpace + (yMax - scanValues[i]) * yFactHeight / yMax; // 初始值（0）点-屏幕高度
            int x = (int) (leftSpace + (i + 1) * xScale);
            path.lineTo(x, y);
            // 画点
            canvas.drawCircle(x, y, 8, greenLinePaint);
        }

    }

    /**
     * 绘制扫描折线图
     *
     * @param canvas
     */
    private void drawBrokenLine(Canvas canvas) {
        path.reset();
        int startX = leftSpace; // 恒温
        int startY = topSpace + (yMax - scanValues[0]) * yFactHeight / yMax + 15; // 加上恒温的第一个数值
        path.moveTo(startX, startY);

        int sleepValueNum = scanValues.length;
        for (int i = 0; i < sleepValueNum; i++) {

                // Scan points run five per tick gap: x = leftSpace + (i + 1) × xScale / 5, so with
                // xScale 110 they are 22 px apart and every fifth point (i = 4, 9, ...) lands on a
                // tick.
                int x = (int) (leftSpace + (i + 1) * 1.0f / 5 * xScale);
            int y = topSpace + (yMax - scanValues[i]) * yFactHeight / yMax; // 初始值（0）点-屏幕高度
                path.lineTo(x, y);
                canvas.drawPath(path, scanLinePaint);

        }
        // Like the line chart, the stroke ends at the right edge 20 px below the last value before
        // the area is closed along the baseline.
        int finalX = width - rightSpace;
        int finalY = topSpace + (yMax - scanValues[sleepValueNum - 1]) * yFactHeight / yMax + 20; // 加上恒温的最后一个数值
        path.lineTo(finalX, finalY);

        canvas.drawPath(path, scanLinePaint);

        path.lineTo(width - rightSpace, topSpace + yFactHeight);
        path.lineTo(leftSpace, topSpace + yFactHeight); // x == 0,y

        path.close();

        canvas.drawPath(path, scanLineBgPaint);

        // Only points on ticks (i % 5 == 4) whose value is at or below down get a red ring and
        // their number; the last value is never marked, and with down at 0 only values of 0 or
        // less qualify.
        for (int i = 0; i < sleepValueNum-1; i++) {

            int x = (int) (leftSpace + (i + 1) * 1.0f / 5 * xScale);
            int y = topSpace + (yMax - scanValues[i]) * yFactHeight / yMax; // 初始值（0）点-屏幕高度
            if(scanValues[i] <= down) {
                if(i % 5 == 4) {
                    // 画点
                    canvas.drawCircle(x, y, 8, circlePaint);
                    canvas.drawText(new StringBuilder(String.valueOf(scanValues[i])).toString(),
                            x -10, y - 10, scanValuePaint);
                }
            }
        }
    }

    private void drawQpath(Canvas canvas) {
        path.reset();
        // Points on ticks i + 1 are collected by index and turned into Point objects; at least one
        // value is required, since points[0] is read below.
        Map<Integer, Integer> xpisitions = new HashMap<Integer, Integer>();
        Map<Integer, Integer> ypisitions = new HashMap<Integer, Integer>();

        int sleepValueNum = scanValues.length;
        for (int i = 0; i < sleepValueNum; i++) {
            int x = (int) (leftSpace + (i + 1) * xScale);
            xpisitions.put(i, x);
            int y = topSpace + (yMax - scanValues[i]) * yFactHeight / yMax; // 初始值（0）点-屏幕高度
            ypisitions.put(i, y);
        }

        Point[] points = new Point[xpisitions.size()];
        for (int i = 0; i < xpisitions.size(); i++) {
            points[i] = new Point(xpisitions.get(i), ypisitions.get(i));
        }

        // The curve enters from the left edge 20 px below the first point; the control points
        // share the midpoint x and take the start and end y, so the tangent is flat at both ends
        // and the curve stays between the two heights.
        int startX0 = leftSpace;
        int startY0 = points[0].y + 20;

        int endX1 = points[0].x;
        int endY1 = points[0].y;

        int startX = (startX0 + endX1) / 2;

        path.moveTo(startX0, startY0);
        path.cubicTo(startX, startY0, startX, endY1, endX1, endY1);

        // Same construction between neighbours, e.g. from (260, 420) to (370, 150) the controls
        // are (315, 420) and (315, 150). Each partial path is stroked green as it grows; the
        // finished curve is stroked orange over it afterwards.
        for (int i = 0; i < points.length - 1; i++) {
            Point startPoint = points[i];
            Point endPoint = points[i + 1];
            int controlX = (startPoint.x + endPoint.x) / 2;

            path.cubicTo(controlX, startPoint.y, controlX, endPoint.y, endPoint.x, endPoint.y);
            canvas.drawPath(path, greenLinePaint);
        }

        int finalX0 = points[points.length - 1].x;
        int finalY0 = points[points.length - 1].y;

        // The tail eases down to the right edge, 20 px below the last point.
        int finalX1 = width - rightSpace;
        int finalY1 = finalY0 + 20;

        int finalEndX = (finalX0 + finalX1) / 2;

        path.cubicTo(finalEndX, finalY0, finalEndX, finalY1, finalX1, finalY1);

        canvas.drawPath(path, scanLinePaint);
        // Closing along the baseline turns the curve into the area filled with the orange
        // gradient.
        path.lineTo(width - rightSpace, topSpace + yFactHeight);
        path.lineTo(leftSpace, topSpace + yFactHeight); // x == 0,y

        path.close();

        canvas.drawPath(path, scanLineBgPaint);


        // Values at or below down get a red ring of radius 8 and their number above-left of the
        // point; unlike the scan line, every such point is marked.
        for (int i = 0; i < sleepValueNum; i++) {
            int y = topSpace + (yMax - scanValues[i]) * yFactHeight / yMax; // 初始值（0）点-屏幕高度
            int x = (int) (leftSpace + (i + 1) * xScale);
            if(scanValues[i] <= down) {
                // 画点
                canvas.drawCircle(x, y, 8, circlePaint);
                canvas.drawText(new StringBuilder(String.valueOf(scanValues[i])).toString(),
                        x - 10, y - 10, scanValuePaint);
            }
        }

    }
    private void drawQpath2(Canvas canvas){
        path.reset();
        Map<Integer, Integer> xpisitions = new HashMap<Integer, Integer>();
        Map<Integer, Integer> ypisitions = new HashMap<Integer, Integer>();

        int sleepValueNum = scanValues.length;
        for (int i = 0; i < sleepValueNum; i++) {
            // Style 5 starts its points on the left edge itself (i × xScale), matching the
            // edge-to-edge ticks, and the curve begins directly on the first point.
            int x = (int) (leftSpace + i  * xScale);
            xpisitions.put(i, x);
            int y = topSpace + (yMax - scanValues[i]) * yFactHeight / yMax; // 初始值（0）点-屏幕高度
            ypisitions.put(i, y);
        }

        Point[] points = new Point[xpisitions.size()];
        for (int i = 0; i < xpisitions.size(); i++) {
            points[i] = new Point(xpisitions.get(i), ypisitions.get(i));
        }

        path.moveTo(points[0].x, points[0].y);

        for (int i = 0; i < points.length - 1; i++) {
            Point startPoint = points[i];
            Point endPoint = points[i + 1];
            int controlX = (startPoint.x + endPoint.x) / 2;

            path.cubicTo(controlX, startPoint.y, controlX, endPoint.y, endPoint.x, endPoint.y);
            canvas.drawPath(path, greenLinePaint);

            // On the last segment the path is closed along the baseline and filled with the green
            // gradient; with a single value the loop never runs, so nothing is drawn.
            if (i == points.length -2) {
                path.lineTo(width - rightSpace, topSpace + yFactHeight);
                path.lineTo(leftSpace, topSpace + yFactHeight); // x == 0,y
                path.close();

                canvas.drawPath(path, greenCirclePaint);
            }
        }

    }

    public void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

}
