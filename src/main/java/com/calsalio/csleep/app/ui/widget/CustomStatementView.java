/*
 * Draws a chart of string data points over a labelled grid on a white background: a curve, a
 * polyline, a randomised dense line or bars, chosen by chartFlag. Callers hand over label and data
 * arrays through setPosition or one of the setCoordinateValue overloads, which store them and
 * invalidate. On each draw, onDraw calls initValue to turn the data strings into pixel positions.
 * initValue uses the width and height that onMeasure stored and the axis mode in statementFlag
 * (hour:minute times, matched labels or plain numbers). onDraw then draws the grid, the labels,
 * the chart and an optional horizontal reference band, or a no-data prompt when the data arrays
 * are absent or mismatched.
 */
package com.calsalio.csleep.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.util.DpPxUtil;

/**
 * @function:图表
 */
public class CustomStatementView extends View {
    /**
     * Column labels, one vertical grid line each: "HH:mm" strings in day mode, integers in month
     * mode, and in week mode strings compared with the data x values.
     */
    private String[] xValue;
    /**
     * Row labels, with index 0 on the bottom grid line and the last one on the top; outside sleep
     * mode they are integers at a constant step of yValue[1] - yValue[0], so at least two are
     * needed.
     */
    private String[] yValue;
    /**
     * Data points as parallel x and y strings; they are plotted only when both are non-empty and
     * equal in length.
     */
    private String[] coordinateX;
    private String[] coordinateY;
    /**
     * Hours and minutes parsed from coordinateX, filled only in day mode.
     */
    private int[] xTimeHour;
    private int[] xTimeMinit;
    /**
     * Pixel positions written by initValue, one per data point; any entry the chosen mode does not
     * set stays 0.
     */
    private float[] xAxisValue;
    private float[] yAxisValue;
    private Context context;
    private Paint xyPaint,  xyTextPaint,  bitmapPaint;
    private Paint  curvePaint,  textPaint,  promptPaint;
    private Paint   linePaint,  pathPaint;
    /**
     * Set by onMeasure and read by initValue and drawPromptText, so a draw uses the latest
     * measured size.
     */
    private int width;
    private int height;
    private int screenWidth;
    private PathEffect effects = new DashPathEffect(new float[]{1, 2, 4, 8}, 1);
    /**
     * Column width, width / (columns + 1); the spare column is the margin, so the grid's left edge
     * is at 0.75 * tempX, the first label column at 1.25 * tempX and the row labels at 0.25 *
     * tempX.
     */
    private float tempX;
    /**
     * Row height, height / rows; the top grid line sits at 0.25 * tempY.
     */
    private float tempY;
    /**
     * Reference values for drawTransverseLine; an empty yUp turns the reference lines off and an
     * empty yDown leaves a single line.
     */
    private String yUp = "";
    private String yDown = "";
    public static final int STATEMENT_CURVE = 0;//贝塞尔曲线
    public static final int STATEMENT_POLYLINE = 1;//折线
    public static final int STATEMENT_DENSE_POLYLINE = 2;//密集型折线
    public static final int STATEMENT_PILAR = 3;//柱形图
    private int chartFlag = STATEMENT_CURVE;
    public static final int STATEMENT_DAY = 10;//日态
    public static final int STATEMENT_WEEK = 11;//周态
    public static final int STATEMENT_MONTH = 12;//月态
    public static final int STATEMENT_SPECIAL_SLEEP = 21;//休眠
    /**
     * Picks how initValue maps x values; for any other value initValue leaves xAxisValue and
     * yAxisValue as the previous draw left them.
     */
    private int statementFlag = STATEMENT_DAY;
    /**
     * Only STATEMENT_SPECIAL_SLEEP changes behaviour, and only the seven-argument overload sets
     * it, so a value set there stays in force through later calls to the other overloads.
     */
    private int specialFlag = 0;
    /**
     * Fill paint shared by the chart methods: the three line charts give it a gradient shader and
     * alpha 100, and drawColumn clears both before use.
     */
    private Paint paint;
    /**
     * Each constructor keeps the context for dp and sp conversions and for the window lookup in
     * init.
     */
    public CustomStatementView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomStatementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomStatementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // The context is cast to Activity, so the view can only be inflated or built with an
        // Activity context; the screen width is onMeasure's fallback size.
        screenWidth = ((Activity) context)
                .getWindowManager().getDefaultDisplay().getWidth();
        xyPaint = new Paint();
        int lineColor = 0xffeeeeee;
        xyPaint.setColor(lineColor);
        xyPaint.setStrokeWidth(DpPxUtil.dp2px(context,1));
        xyTextPaint = new Paint();
        xyTextPaint.setColor(getResources().getColor(R.color.grav_me));
        xyTextPaint.setTextSize(DpPxUtil.sp2px(context,12));
        bitmapPaint = new Paint();
        bitmapPaint.setColor(getResources().getColor(R.color. simple_blue));
        bitmapPaint.setStyle(Paint.Style.STROKE);
        bitmapPaint.setAntiAlias(true);
        curvePaint = new Paint();
        curvePaint.setColor(getResources().getColor(R.color.orange1));
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(DpPxUtil.dp2px(context,2));
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextSize(DpPxUtil.dp2px(context,12));
        promptPaint = new Paint();
        promptPaint.setColor(getResources().getColor(R.color.red_ec5962));
        promptPaint.setTextSize(DpPxUtil.sp2px(context,22));
        promptPaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setColor (getResources().getColor(R.color.green1));
        linePaint.setStrokeWidth(DpPxUtil.dp2px(context,2));
        linePaint.setTextSize(DpPxUtil.dp2px(context,12));
        pathPaint = new Paint();
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setAlpha(150);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Stores the label arrays by reference, so later changes a caller makes to them show on the
     * next draw; data arrays from earlier calls stay in place.
     */
    public void setPosition(String[] xValue, String[] yValue) {
        this.xValue = xValue;
        this.yValue = yValue;
        invalidate();
    }

    /**
     * Each overload delegates to a shorter one and then sets its extra fields, so every field the
     * caller does not pass keeps its previous value.
     */
    public void setCoordinateValue(String[] xValue, String[] yValue, String[] coordinateX, String[] coordinateY) {
        setPosition(xValue, yValue);
        this.coordinateX = coordinateX;
        this.coordinateY = coordinateY;
        invalidate();
    }

    /**
     * @param: chartFlag 图表类型
     */
    public void setCoordinateValue(String[] xValue, String[] yValue, String[] coordinateX, String[] coordinateY,
                                   int chartFlag) {
        setCoordinateValue(xValue, yValue, coordinateX, coordinateY);
        this.chartFlag = chartFlag;
        invalidate();
    }

    /**
     * @param: chartFlag 图表类型
     * @param:statementFlag 状态
     */
    public void setCoordinateValue(String[] xValue, String[] yValue, String[] coordinateX, String[] coordinateY,
                                   int chartFlag, int statementFlag) {
        setCoordinateValue(xValue, yValue, coordinateX, coordinateY, chartFlag);
        this.statementFlag = statementFlag;
        invalidate();
    }

    /**
     * @param: chartFlag 图表类型
     * @param:statementFlag 状态, specialFlag 特殊睡眠标识
     */
    public void setCoordinateValue(String[] xValue, String[] yValue, String[] coordinateX, String[] coordinateY,
                                   int chartFlag, int statementFlag, int specialFlag) {
        // Delegates to the five-argument overload and sets statementFlag itself, so specialFlag
        // and statementFlag are both applied before the redraw.
        setCoordinateValue(xValue, yValue, coordinateX, coordinateY, chartFlag);
        this.statementFlag = statementFlag;
        this.specialFlag = specialFlag;
        invalidate();
    }

    /**
     * @param: chartFlag 图表类型
     * @param:statementFlag 状态, yUp 水平线
     */
    public void setCoordinateValue(String[] xValue, String[] yValue, String[] coordinateX, String[] coordinateY,
                                   int chartFlag, int statementFlag, String yUp, String yDown) {
        // yUp and yDown set here persist until this overload is called again.
        setCoordinateValue(xValue, yValue, coordinateX, coordinateY, chartFlag, statementFlag);
        this.yUp = yUp;
        this.yDown = yDown;
        invalidate();
    }

    /**
     * Converts the data strings into pixel positions for the current size; it runs on every draw
     * and returns early, without positions, when labels or data are missing or their lengths
     * differ.
     */
    private void initValue() {
        if (xValue != null && yValue != null && xValue.length > 0 && yValue.length > 0) {
            // For example, a width of 800 with 7 column labels gives tempX = 100, and a height of
            // 500 with 5 row labels gives tempY = 100.
            tempX = width / (xValue.length + 1.0f);
            tempY = height / (float) yValue.length;
            if (coordinateX != null && coordinateY != null && coordinateX.length > 0 && coordinateY.length > 0 && coordinateX.length == coordinateY.length) {
                if (statementFlag == STATEMENT_DAY) {
                    xTimeHour = new int[coordinateX.length];
                    xTimeMinit = new int[coordinateX.length];
                    xAxisValue = new float[coordinateX.length];
                    yAxisValue = new float[coordinateY.length];
                    for (int i = 0; i < coordinateX.length; i++) {
                        // A data time that is not exactly five characters stops the mapping,
                        // leaving the newly allocated position arrays at zero.
                        if (coordinateX[i] == null || coordinateX[i].length() != 5) {
                            return;
                        }
                        xTimeHour[i] = Integer.parseInt(coordinateX[i].split(":")[0]);
                        xTimeMinit[i] = Integer.parseInt(coordinateX[i].split(":")[1]);
                    }
                    // Hours per column: the loop takes the hour difference of each adjacent pair
                    // of labels on the same side of 12 and keeps the last such pair, so with
                    // labels 22:00, 00:00, 02:00 the 22 to 00 pair is skipped and tx = 2; it stays
                    // 1 if no pair qualifies.
                    int tx = 1;
                    for (int i = 0; i < xValue.length - 1; i++) {
                        // Every column label except the last must be exactly five characters, or
                        // the mapping stops here.
                        if (xValue[i] == null || xValue[i].length() != 5) {
                            return;
                        }
                        if (Integer.parseInt(xValue[i + 1].split(":")[0]) > 12 && Integer.parseInt(xValue[i].split(":")[0]) > 12 ||
                                Integer.parseInt(xValue[i + 1].split(":")[0]) <= 12 && Integer.parseInt(xValue[i].split(":")[0]) <= 12) {
                            tx = Integer.parseInt(xValue[i + 1].split(":")[0]) - Integer.parseInt(xValue[i].split(":")[0]);
                        }
                    }
                    //hours before the first x label wrap over midnight (+24)
                    for (int i = 0; i < coordinateX.length; i++) {
                        if (Integer.parseInt(xValue[0].split(":")[0]) > 12 && xTimeHour[i] > 12 || Integer.parseInt(xValue[0].split(":")[0]) <= 12 && xTimeHour[i] <= 12
                                || Integer.parseInt(xValue[0].split(":")[0]) <= 12 && xTimeHour[i] >= 12) {
                            xAxisValue[i] = tempX * 5 / 4f + tempX * (xTimeHour[i] - Integer.parseInt(xValue[0].split(":")[0])) / tx + tempX * xTimeMinit[i] / (tx * 60.0f);
                        } else {
                            xAxisValue[i] = tempX * 5 / 4f + tempX * (xTimeHour[i] + 24 - Integer.parseInt(xValue[0].split(":")[0])) / tx + tempX * xTimeMinit[i] / (tx * 60.0f);
                        }
                        // Hours below the first label's hour count as the next day. With the first
                        // label 22:00, tx = 2 and tempX = 100, the time 23:30 gives 125 + 100 * 1
                        // / 2 + 100 * 30 / 120 = 200, and 01:00 gives 125 + 100 * 3 / 2 = 275,
                        // halfway past the 00:00 column at 225.
                        if (xTimeHour[i] >= Integer.parseInt(xValue[0].split(":")[0])) {
                            xAxisValue[i] = tempX * 5 / 4f + tempX * (xTimeHour[i] - Integer.parseInt(xValue[0].split(":")[0])) / tx + tempX * xTimeMinit[i] / (tx * 60.0f);
                        } else {
                            xAxisValue[i] = tempX * 5 / 4f + tempX * (xTimeHour[i] + 24 - Integer.parseInt(xValue[0].split(":")[0])) / tx + tempX * xTimeMinit[i] / (tx * 60.0f);
                        }
                    }
                    // Sleep codes 1, 2, 5 and 7 go on the top row, 3 one row lower and 4 two rows
                    // lower; any other code leaves its position at 0.
                    if (specialFlag == STATEMENT_SPECIAL_SLEEP) {
                        for (int i = 0; i < coordinateY.length; i++) {
                            switch (Integer.parseInt(coordinateY[i])) {
                                case 1://醒
                                case 2:
                                case 5:
                                case 7:
                                    yAxisValue[i] = tempY * 0.25f;
                                    break;
                                case 3://浅睡
                                    yAxisValue[i] = tempY * 0.25f + tempY;
                                    break;
                                case 4://深睡
                                    yAxisValue[i] = tempY * 0.25f + 2 * tempY;
                                    break;
                            }
                        }
                        return;
                    }
                    // Value-to-row scale: the distance below the top label, divided by the label
                    // step, counts rows down. With labels 0, 20, 40, 60, 80 and tempY = 100, the
                    // value 40 maps to 25 + 40 * 100 / 20 = 225, the grid line of label 40. Equal
                    // first two labels make ty zero and the positions infinite or NaN.
                    int ty = Integer.parseInt(yValue[1]) - Integer.parseInt(yValue[0]);
                    for (int i = 0; i < coordinateY.length; i++) {
                        yAxisValue[i] = tempY * 0.25f + Math.abs(Integer.parseInt(coordinateY[i]) - Integer.parseInt(yValue[yValue.length - 1])) * tempY / ty;
                    }
                    return;
                } else if (statementFlag == STATEMENT_WEEK) {
                    // Week mode puts each point on the column whose label equals its x string;
                    // with duplicate labels the last match wins, and an unmatched point keeps x =
                    // 0.
                    xAxisValue = new float[coordinateX.length];
                    yAxisValue = new float[coordinateY.length];
                    for (int i = 0; i < coordinateX.length; i++) {
                        for (int j = 0; j < xValue.length; j++) {
                            if (xValue[j].equals(coordinateX[i])) {
                                xAxisValue[i] = tempX * 1.25f + j * tempX;
                            }
                        }
                    }
                    int ty1 = Integer.parseInt(yValue[1]) - Integer.parseInt(yValue[0]);
                    for (int i = 0; i < coordinateY.length; i++) {
                        yAxisValue[i] = tempY * 0.25f + Math.abs(Integer.parseInt(coordinateY[i]) - Integer.parseInt(yValue[yValue.length - 1])) * tempY / ty1;
                    }
                    return;
                } else if (statementFlag == STATEMENT_MONTH) {
                    xAxisValue = new float[coordinateX.length];
                    yAxisValue = new float[coordinateY.length];
                    // Month mode spreads the span up to the last label's number over the columns.
                    // With labels 0, 10, 20, 30 and tempX = 100, the value 15 gives 125 + 100 * 15
                    // * 3 / 30 = 275, midway between the 10 and 20 columns.
                    int tx = Integer.parseInt(xValue[xValue.length - 1]);
                    for (int i = 0; i < coordinateX.length; i++) {
                        xAxisValue[i] = tempX * 5 / 4f + tempX * Math.abs((Integer.parseInt(coordinateX[i]) - Integer.parseInt(xValue[0]))) * (xValue.length - 1) / tx;
                    }
                    int ty2 = Integer.parseInt(yValue[1]) - Integer.parseInt(yValue[0]);
                    for (int i = 0; i < coordinateY.length; i++) {
                        yAxisValue[i] = tempY * 0.25f + Math.abs(Integer.parseInt(coordinateY[i]) - Integer.parseInt(yValue[yValue.length - 1])) * tempY / ty2;
                    }
                    return;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing at all is drawn until both label arrays are non-empty.
        if (xValue != null && yValue != null && xValue.length > 0 && yValue.length > 0) {
            initValue();
            canvas.drawColor(android.graphics.Color.WHITE);
            // Grid: a left edge at 0.75 * tempX, one vertical line per label column, a right edge
            // one column past the last label, and one horizontal line per row label from the top
            // line down to the baseline.
            canvas.drawLine(tempX * 0.75f, tempY * 0.25f, tempX * 0.75f, tempY * 0.25f + tempY * (yValue.length - 1), xyPaint);
            for (int i = 0; i < xValue.length; i++) {
                canvas.drawLine(tempX * 0.75f + tempX / 2.0f + i * tempX, tempY * 0.25f, tempX * 0.75f + tempX / 2.0f + i * tempX, tempY * 0.25f + tempY * (yValue.length - 1), xyPaint);
            }
            canvas.drawLine(tempX * 0.75f + xValue.length * tempX, tempY * 0.25f, tempX * 0.75f + xValue.length * tempX, tempY * 0.25f + tempY * (yValue.length - 1), xyPaint);
            for (int i = 0; i < yValue.length; i++) {
                canvas.drawLine(tempX * 0.75f, tempY * 0.25f + i * tempY, tempX * 0.75f + xValue.length * tempX, tempY * 0.25f + i * tempY, xyPaint);
            }
            // Column labels sit 15dp below the baseline and are shifted 10dp left so they roughly
            // centre on their lines.
            for (int i = 0; i < xValue.length; i++) {
                canvas.drawText(xValue[i], tempX * 0.75f + tempX / 2.0f + i * tempX - DpPxUtil.dp2px(context,10), tempY * 0.25f + tempY * (yValue.length - 1) + DpPxUtil.dp2px(context,15), xyTextPaint);
            }
            // Row label i is drawn on grid line yValue.length - 1 - i, so yValue[0], the baseline
            // value, has no label.
            for (int i = 1; i < yValue.length; i++) {
                // In sleep mode row labels are stage codes shown as awake, light-sleep or
                // deep-sleep words; they line up with the data rows only when yValue lists codes
                // 4, 3 and then an awake code from the bottom up, after index 0.
                if (specialFlag == STATEMENT_SPECIAL_SLEEP) {
                    switch (Integer.parseInt(yValue[i])) {
                        case 1://醒
                        case 2:
                        case 5:
                        case 7:
                            canvas.drawText("觉醒", tempX * 0.25f, tempY * 0.25f + tempY * (yValue.length - 1 - i) + DpPxUtil.dp2px(context,5), xyTextPaint);
                            break;
                        case 3://浅睡
                            canvas.drawText("浅睡", tempX * 0.25f, tempY * 0.25f + tempY * (yValue.length - 1 - i) + DpPxUtil.dp2px(context,5), xyTextPaint);
                            break;
                        case 4://深睡
                            canvas.drawText("深睡", tempX * 0.25f, tempY * 0.25f + tempY * (yValue.length - 1 - i) + DpPxUtil.dp2px(context,5), xyTextPaint);
                            break;
                    }
                } else {
                    canvas.drawText(yValue[i], tempX * 0.25f, tempY * 0.25f + tempY * (yValue.length - 1 - i) + DpPxUtil.dp2px(context,5), xyTextPaint);
                }
            }
            if (coordinateX != null && coordinateY != null) {
                if (coordinateX.length > 0 && coordinateY.length > 0 && coordinateX.length == coordinateY.length) {
                    // A single point has no segment to draw, so it also gets a filled dot.
                    if (xAxisValue != null && yAxisValue != null && xAxisValue.length == 1) {
                        drawPoint(canvas, xAxisValue[0], yAxisValue[0]);
                    }
                    if (chartFlag == STATEMENT_CURVE) {
                        drawBeSSelCurve(canvas);
                    } else if (chartFlag == STATEMENT_PILAR) {
                        drawColumn(canvas);
                    } else if (chartFlag == STATEMENT_POLYLINE) {
                        drawBrokenLine(canvas);
                    } else if (chartFlag == STATEMENT_DENSE_POLYLINE) {
                        drawDenseLine(canvas);
                    }
                    // Reference lines and their band are drawn after the chart and so lie on top
                    // of it.
                    drawTransverseLine(canvas);
                } else {
                    drawPromptText(canvas);
                }
            } else {
                drawPromptText(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An exact size is used as is; otherwise the screen width minus horizontal padding is
        // used, capped by an AT_MOST limit.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = screenWidth - getPaddingLeft() - getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // The fallback height also uses the screen width, so an unconstrained view comes out
            // square.
            height = screenWidth - getPaddingLeft() - getPaddingRight();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * @function:绘制默认贝塞尔曲线
     */
    private void drawBeSSelCurve(Canvas canvas) {
        // Vertical gradient from white at the baseline to orange at the top line, used to fill the
        // area under the line.
        Shader mShader = new LinearGradient(tempX * 1.25f, tempY * 0.25f + (yValue.length - 1) * tempY, tempX * 1.25f, tempY * 0.25f, new int[]{getResources().getColor(R.color.white), getResources().getColor(R.color.orange1)}, null, Shader.TileMode.MIRROR);//后面三个一组分别是颜色、位置、平铺模式
        paint.setShader(mShader);
        paint.setAlpha(100);
        Path path = new Path();// 绘制路径
        path.moveTo(xAxisValue[0], yAxisValue[0]);//起点
        for (int i = 0; i < xAxisValue.length - 1; i++) {
            // Both control points sit at the horizontal midpoint, one at each end's height, so
            // every segment leaves and meets its points flat and never goes above or below the two
            // end values.
            path.cubicTo((xAxisValue[i] + xAxisValue[i + 1]) / 2, yAxisValue[i], (xAxisValue[i] + xAxisValue[i + 1]) / 2, yAxisValue[i + 1], xAxisValue[i + 1], yAxisValue[i + 1]);//三次贝塞尔,两个控制点，一个终点
        }
        // The stroke is drawn before the baseline edges are added, so only the data line is
        // outlined and the closing edges show only as fill.
        canvas.drawPath(path, curvePaint);//画曲线
        //填充绘制
        path.lineTo(xAxisValue[xAxisValue.length - 1], tempY * 0.25f + (yValue.length - 1) * tempY);//连接最后一点和底边
        path.lineTo(xAxisValue[0], tempY * 0.25f + (yValue.length - 1) * tempY);//连接
        path.close();// 形成封闭绘制
        canvas.drawPath(path, paint);
    }

    /**
     * @function:绘制折线
     */
    private void drawBrokenLine(Canvas canvas) {
        Shader mShader = new LinearGradient(tempX * 1.25f, tempY * 0.25f + (yValue.length - 1) * tempY, tempX * 1.25f, tempY * 0.25f, new int[]{getResources().getColor(R.color.white), getResources().getColor(R.color.orange1)}, null, Shader.TileMode.MIRROR);//后面三个一组分别是颜色、位置、平铺模式
        paint.setShader(mShader);
        paint.setAlpha(100);
        Path path = new Path();// 绘制路径
        path.moveTo(xAxisValue[0], yAxisValue[0]);//起点
        for (int i = 0; i < xAxisValue.length; i++) {
            path.lineTo(xAxisValue[i], yAxisValue[i]);// 依次连接各点
        }
        canvas.drawPath(path, curvePaint);
        //填充绘制
        path.lineTo(xAxisValue[xAxisValue.length - 1], tempY * 0.25f + (yValue.length - 1) * tempY);
        path.lineTo(xAxisValue[0], tempY * 0.25f + (yValue.length - 1) * tempY);//连接
        path.close();// 形成封闭绘制
        canvas.drawPath(path, paint);
    }

    /**
     * @function:绘制密集曲线
     */
    private void drawDenseLine(Canvas canvas) {
        Shader mShader = new LinearGradient(tempX * 1.25f, tempY / 4 + (yValue.length - 1) * tempY, tempX * 1.25f, tempY / 4, new int[]{getResources().getColor(R.color.white), getResources().getColor(R.color.orange1)}, null, Shader.TileMode.MIRROR);//后面三个一组分别是颜色、位置、平铺模式
        paint.setShader(mShader);
        paint.setAlpha(100);
        Path path = new Path();// 绘制路径
        path.moveTo(xAxisValue[0], yAxisValue[0]);//起点
        for (int i = 0; i < xAxisValue.length - 1; i++) {
            // Each segment gets 50 / n - 1 inner points (integer division): 5 points give 9 per
            // segment at steps of a tenth of the gap, and more than 25 points give none. Each
            // inner point's height is random between the two end heights, so the line changes on
            // every redraw.
            float[] ranX = new float[50 / xAxisValue.length];
            float[] ranY = new float[50 / xAxisValue.length];
            for (int j = 1; j < 50 / xAxisValue.length; j++) {
                ranX[j] = Math.abs(xAxisValue[i + 1] - xAxisValue[i]) / (50 / xAxisValue.length) * j + xAxisValue[i];
                ranY[j] = (float) (Math.abs(yAxisValue[i + 1] - yAxisValue[i]) * Math.random() + Math.min(yAxisValue[i], yAxisValue[i + 1]));
                path.lineTo(ranX[j], ranY[j]);
            }
        }
        canvas.drawPath(path, curvePaint);//画曲线
        //填充绘制
        path.lineTo(xAxisValue[xAxisValue.length - 1], 0.25f * tempY + (yValue.length - 1) * tempY);//连接最后一点和底边
        path.lineTo(xAxisValue[0], 0.25f * tempY + (yValue.length - 1) * tempY);//连接
        path.close();// 形成封闭绘制
        canvas.drawPath(path, paint);
    }

    /**
     * @function:绘制默认柱形
     */
    private void drawColumn(Canvas canvas) {
        // The shared paint may still hold the gradient and alpha from an earlier draw of another
        // chart type.
        paint.setShader(null);
        paint.setAlpha(255);
        paint.setColor(getResources().getColor(R.color.orange1));
        for (int i = 0; i < xAxisValue.length; i++) {
            // Bars are 10dp wide, centred on each x and running from the data height down to the
            // baseline.
            canvas.drawRect(xAxisValue[i] - DpPxUtil.dp2px(context,5), yAxisValue[i], xAxisValue[i] + DpPxUtil.dp2px(context,5), 0.25f * tempY + (yValue.length - 1) * tempY, paint);
        }
    }

    /**
     * @function:绘制水平参考线
     */
    private void drawTransverseLine(Canvas canvas) {
        // Needs a non-empty yUp and a non-null yDown; the values are parsed as integers and mapped
        // with the same row scale as the data.
        if (yUp != null && yDown != null && yUp.length() > 0) {
            int ty = Integer.parseInt(yValue[1]) - Integer.parseInt(yValue[0]);
            float up = 0.25f * tempY + Math.abs(Integer.parseInt(yUp) - Integer.parseInt(yValue[yValue.length - 1])) * tempY / ty;
            if (yDown.length() > 0) {
                float down = 0.25f * tempY + Math.abs(Integer.parseInt(yDown) - Integer.parseInt(yValue[yValue.length - 1])) * tempY / ty;
                // Lines run from the first to the last label column, and their value labels share
                // the left margin with the row labels.
                canvas.drawLine(tempX * 1.25f, up, tempX * 1.25f + tempX * (xValue.length - 1), up, linePaint);
                canvas.drawText(yUp, tempX * 0.25f, up, linePaint);
                canvas.drawLine(tempX * 1.25f, down, tempX * 1.25f + tempX * (xValue.length - 1), down, linePaint);
                canvas.drawText(yDown, tempX * 0.25f, down, linePaint);
                // Both gradient stops use one colour, so the band between the two lines is a
                // uniform fill drawn over them.
                Shader mShader = new LinearGradient(tempX * 1.25f, up, tempX * 1.25f, down, new int[]{Color.parseColor("#DDFEE9"), Color.parseColor("#DDFEE9")}, null, Shader.TileMode.MIRROR);
                pathPaint.setShader(mShader);
                Path path = new Path();// 路径
                path.moveTo(tempX * 1.25f, up);
                path.lineTo(tempX * 1.25f + tempX * (xValue.length - 1), up);
                path.lineTo(tempX * 1.25f + tempX * (xValue.length - 1), down);
                path.lineTo(tempX * 1.25f, down);
                path.close();
                canvas.drawPath(path, pathPaint);
            } else {
                canvas.drawLine(tempX * 1.25f, up, tempX * 1.25f + tempX * (xValue.length - 1), up, linePaint);
                canvas.drawText(yUp, tempX * 0.25f, up, linePaint);
            }
        }
    }

    /**
     * @function:绘制默认提示文字
     */
    private void drawPromptText(Canvas canvas) {
        // Placed near the middle of the measured size, shifted 40dp left to roughly centre the
        // text.
        canvas.drawText("无数据", width / 2.0f - DpPxUtil.dp2px(context,40), height / 2.0f, promptPaint);
    }

    /**
     * @function:实心点
     */
    private void drawPoint(Canvas canvas, float x, float y) {
        // A new Paint is made on each call; the dot is a filled circle with a 5dp radius.
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setColor(getResources().getColor(R.color. simple_blue));
        p.setStrokeWidth(20);
        canvas.drawCircle(x, y, DpPxUtil.dp2px(context,5), p);

    }
}
