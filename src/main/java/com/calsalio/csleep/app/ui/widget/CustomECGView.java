/*
 * Animates a scrolling trace for one of three signals (heart rate, breathing rate or turnover
 * count) on a SurfaceView, drawn over a gradient background and a two-level grid. When the surface
 * is created, a background thread loops: it redraws the whole frame through onECGDraw, then sleeps
 * 10 ms. The loop runs until surfaceDestroyed clears the flag. Each frame, the sweep position of
 * the active mode advances by speed. Left of the sweep, the trace uses the newly set value; right
 * of it, after a 30 px gap, it uses the value from the previous sweep.
 */
package com.calsalio.csleep.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * ECG动画
 */
public class CustomECGView extends SurfaceView implements
        SurfaceHolder.Callback, Runnable {
    /**
     * Values accepted by setImageMode; any other value, including the initial 0, draws the
     * background and grid but no trace.
     */
    private final static int HEART_MODE = 1;//心率
    private final static int BREATH_MODE = 2;//呼吸率
    private final static int TURNOVER_MODE = 3;//体动

    private SurfaceHolder sfh;
    private Context context;
    private Paint paintFirst;
    private Paint paintSecond;
    private Paint paintThird;
    private Paint paintFour;
    private Canvas canvas;
    /**
     * Written by the UI thread in the surface callbacks and read by the drawing loop; volatile so
     * the loop sees it cleared.
     */
    private volatile boolean flag = false;
    /**
     * Milliseconds the drawing thread sleeps between frames.
     */
    private int span = 10;
    /**
     * Pixels the sweep advances per frame; recomputed in surfaceCreated as a hundredth of the
     * display width.
     */
    private float speed = 5;
    /**
     * Scratch y values shared by the draw helpers: cyF is the previous pixel's y and cy the
     * current one, so each step draws a segment from x-1 to x.
     */
    private float cyF = 0;
    private float cy = 0;
    // 控制动画
    private float tHeart = 0;
    /**
     * Together with tHeart, the x of each mode's sweep front; each resets to 0 once it passes
     * screenWidth.
     */
    private float tBreath = 0;
    private float tTurnover = 0;

    /**
     * Always 0, so every offset it is added to reduces to the plain value.
     */
    private static final int temp = 0;
    // 屏幕高度和宽度
    private int screenWidth;
    /**
     * Both are read from the display in surfaceCreated, not from this view's size; every trace's
     * baseline sits at screenHeight / 8.
     */
    private int screenHeight;

    /**
     * Spacing in pixels of the coarse grid (40) and the fine grid (20).
     */
    private int horGrid1 = 40;
    private int verGrid1 = 40;
    private int horGrid2 = 20;
    private int verGrid2 = 20;

    /**
     * Each value has a last* twin holding the value drawn right of the sweep front; the twin takes
     * over the current value whenever a sweep wraps.
     */
    private int heartRate = 0;
    private int lastHeartRate = 0;
    private int breathRate = 0;
    private int lastBreathRate = 0;
    private int turnoverCount = 0;
    private int lastTurnoverCount = 0;
    private int imageMode = 0;

    public CustomECGView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomECGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomECGView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Registers this view for the surface callbacks that start and stop drawing, then builds the
     * paints: paintFirst and paintSecond are white at low alpha for the coarse and fine grid, and
     * paintThird is the 6 px white trace.
     */
    private void init() {
        sfh = this.getHolder();
        sfh.addCallback(this);
        paintFirst = new Paint();
        paintFirst.setColor(Color.WHITE);
        paintFirst.setStrokeWidth(1);
        paintFirst.setAntiAlias(true);
        paintFirst.setAlpha(0x33);
        paintSecond = new Paint();
        paintSecond.setColor(Color.WHITE);
        paintSecond.setStrokeWidth(1);
        paintSecond.setAntiAlias(true);
        paintSecond.setAlpha(0x0c);
        paintThird = new Paint();
        paintThird.setColor(Color.WHITE);
        paintThird.setStrokeWidth(6);
        paintThird.setAntiAlias(true);
        paintFour = new Paint();
        paintFour.setColor(Color.WHITE);
        paintFour.setStrokeWidth(20);
        paintFour.setAntiAlias(true);
        paintFour.setAlpha(0x00);
    }

    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }

    /**
     * 设置心率
     *
     * @param heartRate
     */
    public void setHeartRate(int heartRate) {
        // Stored as is; onECGDraw caps it at 100 when drawing.
        this.heartRate = heartRate;
    }

    /**
     * 设置呼吸
     *
     * @param breathRate
     */
    public void setBreathRate(int breathRate) {
        this.breathRate = breathRate;

    }

    /**
     * 设置体动
     *
     * @param turnoverCount
     */
    public void setTurnoverCount(int turnoverCount) {
        this.turnoverCount = turnoverCount;
    }

    /**
     * 主绘图方法
     */

    private void onECGDraw() {
        // lockCanvas can return null; then nothing is drawn and the finally block skips posting.
        canvas = sfh.lockCanvas();

        try {

            if (canvas != null) {
                // 画背景
                canvas.drawColor(Color.WHITE);

                // Each frame builds three vertical gradients from y 0 to screenHeight/4 with
                // MIRROR tiling, so the two colors alternate back and forth down the screen; only
                // the current mode's gradient is used.
                Paint paint = new Paint();
                int mHeartCol1 = 0xff176da6;
                int mHeartCol2 = 0xff17819d;
                Shader mHeartShader = new LinearGradient(0, 0, 0, screenHeight / 4, new int[]{
                        mHeartCol1, mHeartCol2
                }, null, Shader.TileMode.MIRROR);

                int mBreathCol1 = 0xff1989a6;
                int mBreathCol2 = 0xff19a09c;
                Shader mBreathShader = new LinearGradient(0, 0, 0, screenHeight / 4, new int[]{
                        mBreathCol1, mBreathCol2
                }, null, Shader.TileMode.MIRROR);

                int mTrunOverCol1 = 0xff179993;
                int mTrunOverCol2 = 0xff17a98c;
                Shader mTrunOverShader = new LinearGradient(0, 0, 0, screenHeight / 4, new int[]{
                        mTrunOverCol1, mTrunOverCol2
                }, null, Shader.TileMode.MIRROR);

                // With no matching mode the paint has no shader, so the rectangle is filled with
                // the Paint's default color and covers the white background.
                if (imageMode == HEART_MODE) {
                    paint.setShader(mHeartShader);
                } else if (imageMode == BREATH_MODE) {
                    paint.setShader(mBreathShader);
                } else if (imageMode == TURNOVER_MODE) {
                    paint.setShader(mTrunOverShader);
                }

                canvas.drawRect(new Rect(0, 0, screenWidth, screenHeight), paint);


                // 画第一层次的线
                int verNum = screenHeight / verGrid1 + 1;
                int horNum = screenWidth / horGrid1 + 1;
                // Lines sit at multiples of the spacing minus 1; with a height of 800, verNum is
                // 800/40+1 = 21, giving y from -1 to 799.
                for (int i = 0; i < verNum; i++) {
                    canvas.drawLine(0, verGrid1 * i - 1, screenWidth, verGrid1
                            * i - 1, paintFirst);
                }
                for (int i = 0; i < horNum; i++) {
                    canvas.drawLine(horGrid1 * i - 1, 0, horGrid1 * i - 1,
                            screenHeight, paintFirst);
                }
                // 画第二层次的线
                int verNum2 = screenHeight / verGrid2 + 1;
                int horNum2 = screenWidth / horGrid2 + 1;
                // Same pattern at 20 px with a fainter paint, overlapping every second coarse
                // line.
                for (int i = 0; i < verNum2; i++) {
                    canvas.drawLine(0, verGrid2 * i - 1, screenWidth, verGrid2
                            * i - 1, paintSecond);
                }
                for (int i = 0; i < horNum2; i++) {
                    canvas.drawLine(horGrid2 * i - 1, 0, horGrid2 * i - 1,
                            screenHeight, paintSecond);
                }

                // 根据参数变化画心率
                if (imageMode == HEART_MODE) {
                    // Caps the amplitude at 100*1.2 = 120 px; the clamp writes back to the fields,
                    // so any larger value that was set is replaced by 100.
                    if (heartRate >= 100) {
                        heartRate = 100;
                    }
                    if (lastHeartRate >= 100) {
                        lastHeartRate = 100;
                    }
                    // Example with width 1080, speed 10.8 and tHeart 108: the new value is drawn
                    // for x 0 to 96 (end 97 exclusive), the 30 px gap stays empty, and the
                    // previous value fills x 127 to 1079.
                    drawHeartPath(canvas, 0, (int) (tHeart - speed), heartRate
                            * 1.2f);
                    drawHeartPath(canvas, (int) (tHeart - speed) + 30,
                            screenWidth, lastHeartRate * 1.2f);
                    // Once tHeart exceeds the width, the current value becomes the previous-sweep
                    // value and the next sweep starts again at the left edge.
                    if (tHeart > screenWidth) {
                        tHeart = 0;
                        lastHeartRate = heartRate;
                    }
                    tHeart += speed;
                }
                // 根据参数变化画体呼吸
                else if (imageMode == BREATH_MODE) {
                    // Caps breathing at 24, so the amplitude breathRate*5 is at most 120 px.
                    if (breathRate >= 24) {
                        breathRate = 24;
                    }
                    if (lastBreathRate >= 24) {
                        lastBreathRate = 24;
                    }
                    drawBreathPath(canvas, 0, (int) (tBreath - speed),
                            breathRate * 5);
                    drawBreathPath(canvas, (int) (tBreath - speed) + 30,
                            screenWidth, lastBreathRate * 5);
                    if (tBreath > screenWidth) {
                        tBreath = 0;
                        lastBreathRate = breathRate;
                    }
                    tBreath += speed;
                }
                // 根据参数变化画体体动
                else if (imageMode == TURNOVER_MODE) {
                    // A count equal to the previous sweep's count is overwritten with 0 and draws
                    // flat. Example: 2 is set and then wraps into lastTurnoverCount; on the next
                    // frame the still-stored 2 matches and is zeroed, so the same count shows on
                    // one sweep only.
                    if (turnoverCount == lastTurnoverCount) {
                        turnoverCount = 0;
                    }

                    drawTurnOverCount(canvas, 0, (int) (tTurnover - speed),
                            turnoverCount);
                    drawTurnOverCount(canvas, (int) (tTurnover - speed) + 30,
                            screenWidth, lastTurnoverCount);

                    // lastTurnoverCount receives the possibly zeroed count, so after a flat sweep
                    // the next comparison is against 0.
                    if (tTurnover > screenWidth) {
                        tTurnover = 0;
                        lastTurnoverCount = turnoverCount;
                    }
                    tTurnover += speed;
                }
            }
        } catch (Exception e) {
            // A drawing exception is printed and the frame is still posted in finally, so every
            // successful lockCanvas is paired with a post.
            e.printStackTrace();
        } finally {
            if (canvas != null)

                sfh.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * 画心跳
     *
     * @param canvas
     * @param widthStart
     * @param widthEnd
     * @param heartRate
     */
    private void drawHeartPath(Canvas canvas, int widthStart, int widthEnd,
                               float heartRate) {
        // Lays out ten beats, each 252 px wide, at x = j*252, covering x 0 to 2519; each pass over
        // the range draws only the pixels inside beat j. Within a beat: 0-36 is flat, 36-72 a 10
        // px ripple at 10°/px, 72-108 a 30 px bump, 108-180 the main spike scaled by heartRate,
        // and 180-252 a 30 px wave; the last three use 5°/px.
        for (int j = 0; j < 10; j++) {
            for (int i = widthStart; i < widthEnd; i++) {
                cy = (screenHeight / 8);
                // A zero rate skips the beat shape and draws the flat baseline at every pixel of
                // the range.
                if (heartRate == 0) {
                    canvas.drawPoint(i, cy, paintThird);
                } else if (i >= j * 252 + temp + 0
                        && i <= j * 252 + 0 + temp + 36) {
                    canvas.drawPoint(i, cy, paintThird);
                } else if (i >= j * 252 + 36 + temp + 0
                        && i < j * 252 + 72 + temp + 0) {
                    // Sines use the absolute x, not the offset within the beat. At 10°/px a beat
                    // spans 2520°, which is seven full turns, so the ripple's phase repeats each
                    // beat and the parity sign inverts it on alternate beats.
                    cyF = (float) ((screenHeight / 8) - (j % 2 == 0 ? -1 : 1)
                            * 10
                            * Math.sin((i - 1) * 10 * Math.PI / 180));
                    cy = (float) ((screenHeight / 8) - (j % 2 == 0 ? -1 : 1)
                            * 10
                            * Math.sin((i) * 10 * Math.PI / 180));
                    canvas.drawLine(i - 1, cyF, i, cy, paintThird);
                } else if (i > j * 252 + 72 + temp + 0
                        && i < j * 252 + 108 + temp + 0) {
                    // At 5°/px a beat spans 1260°, three and a half turns, so the phase flips 180°
                    // each beat. The parity sign cancels that flip, giving every beat the same
                    // bump: x 73 for j 0 and x 325 for j 1 both rise above the baseline.
                    cyF = (float) ((screenHeight / 8) - (j % 2 == 0 ? 1 : -1)
                            * 30 * Math.sin((i - 1) * 5 * Math.PI / 180));
                    cy = (float) ((screenHeight / 8) - (j % 2 == 0 ? 1 : -1)
                            * 30 * Math.sin((i) * 5 * Math.PI / 180));
                    canvas.drawLine(i - 1, cyF, i, cy, paintThird);
                } else if (i > j * 252 + 108 + temp + 0
                        && i <= j * 252 + 180 + temp + 0) {
                    // Amplitude is the passed value, heartRate*1.2 from onECGDraw. For example, a
                    // rate of 70 gives 84 px, rising above the baseline over x 109-143 of the beat
                    // and dipping below it over 145-180.
                    cyF = (float) ((screenHeight / 8) - (j % 2 == 0 ? -1 : 1)
                            * heartRate * Math.sin((i - 1) * 5 * Math.PI / 180));
                    cy = (float) ((screenHeight / 8) - (j % 2 == 0 ? -1 : 1)
                            * heartRate * Math.sin((i) * 5 * Math.PI / 180));
                    canvas.drawLine(i - 1, cyF, i, cy, paintThird);
                } else if (i >= j * 252 + 180 + temp + 0
                        && i <= j * 252 + 252 + temp + 0) {
                    cyF = (float) ((screenHeight / 8) - (j % 2 == 0 ? +1 : -1)
                            * 30 * Math.sin((i - 1) * 5 * Math.PI / 180));
                    cy = (float) ((screenHeight / 8) - (j % 2 == 0 ? +1 : -1)
                            * 30 * Math.sin((i) * 5 * Math.PI / 180));
                    canvas.drawLine(i - 1, cyF, i, cy, paintThird);
                }
            }
        }
    }

    /**
     * 画呼吸
     *
     * @param canvas
     * @param widthStart
     * @param widthEnd
     * @param breathRate
     */
    private void drawBreathPath(Canvas canvas, int widthStart, int widthEnd,
                                float breathRate) {
        // One sine over the range at 2°/px, so a full breath spans 180 px whatever the rate; the
        // rate only sets the amplitude, e.g. 16 gives 80 px around the baseline screenHeight/8.
        for (int i = widthStart; i < widthEnd; i++) {
            cyF = (float) ((screenHeight / 8) - breathRate
                    * Math.sin((i - 1) * 2 * Math.PI / 180));
            cy = (float) ((screenHeight / 8) - breathRate
                    * Math.sin(i * 2 * Math.PI / 180));
            canvas.drawLine(i - 1, cyF, i, cy, paintThird);
        }
    }

    /**
     * 画翻身
     *
     * @param canvas
     * @param widthStart
     * @param widthEnd
     * @param count
     */
    private void drawTurnOverCount(Canvas canvas, int widthStart, int widthEnd,
                                   int count) {
        // Draws a baseline with plateaus 100 px above it, each an eighth of the width wide and
        // centred as a group. Count 1 uses 7/16-9/16 of the width; 2 uses 5/16-7/16 and
        // 9/16-11/16; any other nonzero count, negative included, uses three. With width 1080,
        // 7/16 is 472 and 9/16 is 607 after integer division.
        for (int i = widthStart; i < widthEnd; i++) {
            switch (count) {
                case 0:
                    cy = screenHeight / 8;
                    break;
                case 1:
                    cy = screenHeight / 8;
                    if (i >= (screenWidth + temp) * 7 / 16 + temp
                            && i <= (screenWidth + temp) * 9 / 16 + temp) {
                        cy = screenHeight / 8 - 100;
                    }
                    // Vertical edges are drawn only when x lands exactly on a boundary, so an edge
                    // outside this call's range is not drawn by this call.
                    if (i == (screenWidth + temp) * 7 / 16 + temp) {
                        canvas.drawLine((screenWidth + temp) * 7 / 16 + temp,
                                screenHeight / 8 - 100,
                                (screenWidth + temp) * 7 / 16 + temp,
                                screenHeight / 8, paintThird);
                    }
                    if (i == (screenWidth + temp) * 9 / 16 + temp) {
                        canvas.drawLine((screenWidth + temp) * 9 / 16 + temp,
                                screenHeight / 8 - 100,
                                (screenWidth + temp) * 9 / 16 + temp,
                                screenHeight / 8, paintThird);
                    }
                    break;
                case 2:
                    cy = screenHeight / 8;
                    if ((i >= (screenWidth + temp) * 5 / 16 + temp && i <= (screenWidth + temp) * 7 / 16 + temp)
                            || (i >= (screenWidth + temp) * 9 / 16 + temp && i <= (screenWidth + temp) * 11 / 16 + temp)) {
                        cy = screenHeight / 8 - 100;
                    }
                    if (i == (screenWidth + temp) * 5 / 16 + temp) {
                        canvas.drawLine((screenWidth + temp) * 5 / 16 + temp,
                                screenHeight / 8 - 100,
                                (screenWidth + temp) * 5 / 16 + temp,
                                screenHeight / 8, paintThird);
                    }
                    if (i == (screenWidth + temp) * 7 / 16 + temp) {
                        canvas.drawLine((screenWidth + temp) * 7 / 16 + temp,
                                screenHeight / 8 - 100,
                                (screenWidth + temp) * 7 / 16 + temp,
                                screenHeight / 8, paintThird);
                    }
                    if (i == (screenWidth + temp) * 9 / 16 + temp) {
                        canvas.drawLine((screenWidth + temp) * 9 / 16 + temp,
                                screenHeight / 8 - 100,
                                (screenWidth + temp) * 9 / 16 + temp,
                                screenHeight / 8, paintThird);
                    }
                    if (i == (screenWidth + temp) * 11 / 16 + temp) {
                        canvas.drawLine((screenWidth + temp) * 11 / 16 + temp,
                                screenHeight / 8 - 100,
                                (screenWidth + temp) * 11 / 16 + temp,
                                screenHeight / 8, paintThird);
                    }
                    break;
                default:
                    cy = screenHeight / 8;
                    if ((i >= (screenWidth + temp) * 3 / 16 + temp && i <= (screenWidth + temp) * 5 / 16 + temp)
                            || (i >= (screenWidth + temp) * 7 / 16 + temp && i <= (screenWidth + temp) * 9 / 16 + temp)
                            || (i >= (screenWidth + temp) * 11 / 16 + temp && i <= (screenWidth + temp) * 13 / 16 + temp)) {
                        cy = screenHeight / 8 - 100;
                    }
                    if (i == (screenWidth + temp) * 3 / 16 + temp) {
                        canvas.drawLine((screenWidth + temp) * 3 / 16 + temp,
                                screenHeight / 8 - 100,
                                (screenWidth + temp) * 3 / 16 + temp,
                                screenHeight / 8, paintThird);
                    }
                    if (i == (screenWidth + temp) * 5 / 16 + temp) {
                        canvas.drawLine((screenWidth + temp) * 5 / 16 + temp,
                                screenHeight / 8 - 100,
                                (screenWidth + temp) * 5 / 16 + temp,
                                screenHeight / 8, paintThird);
                    }
                    if (i == (screenWidth + temp) * 7 / 16 + temp) {
                        canvas.drawLine((screenWidth + temp) * 7 / 16 + temp,
                                screenHeight / 8 - 100,
                                (screenWidth + temp) * 7 / 16 + temp,
                                screenHeight / 8, paintThird);
                    }
                    if (i == (screenWidth + temp) * 9 / 16 + temp) {
                        canvas.drawLine((screenWidth + temp) * 9 / 16 + temp,
                                screenHeight / 8 - 100,
                                (screenWidth + temp) * 9 / 16 + temp,
                                screenHeight / 8, paintThird);
                    }
                    if (i == (screenWidth + temp) * 11 / 16 + temp) {
                        canvas.drawLine((screenWidth + temp) * 11 / 16 + temp,
                                screenHeight / 8 - 100,
                                (screenWidth + temp) * 11 / 16 + temp,
                                screenHeight / 8, paintThird);
                    }
                    if (i == (screenWidth + temp) * 13 / 16 + temp) {
                        canvas.drawLine((screenWidth + temp) * 13 / 16 + temp,
                                screenHeight / 8 - 100,
                                (screenWidth + temp) * 13 / 16 + temp,
                                screenHeight / 8, paintThird);
                    }
                    break;
            }
            // Every pixel gets a point at either the baseline or the plateau height; with the 6 px
            // stroke, adjacent points merge into a line.
            canvas.drawPoint(i, cy, paintThird);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Requires the view's context to be an Activity, since it is cast to reach the display;
        // these Display getters return the full display size, not this view's size.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth();
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getHeight();
        // A sweep takes about 100 frames: width 1080 gives a speed of 10.8 px per frame.
        speed = (float) ((screenWidth + temp) / 100.0);
        flag = true;
        // Each surface creation starts a new drawing thread; because run is synchronized, a new
        // loop blocks while a previous one still runs.
        Thread t = new Thread(this);
        t.start();
    }

    /**
     * Size changes are ignored; screenWidth, screenHeight and speed keep the values from
     * surfaceCreated.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the loop exit after its current frame and sleep.
        flag = false;
        // run() holds this lock for its whole loop, so this waits until drawing has stopped.
        synchronized (this) {
        }
    }

    /**
     * Holding the monitor for the whole loop is what surfaceDestroyed waits on; each pass draws
     * one frame and sleeps span ms, so the frame period is span plus drawing time.
     */
    @Override
    public synchronized void run() {
        while (flag) {
            onECGDraw();
            try {
                Thread.sleep(span);
            } catch (InterruptedException e) {
                // An interrupt is only printed; the loop continues until flag is cleared.
                e.printStackTrace();
            }
        }
    }
}
