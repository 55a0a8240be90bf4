package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度: a ring with the percentage inside. After setCurrentCount the count climbs by the
 * accretion every tick but waits at 90 until runStart gives the result; then it runs on to 100
 * and hands the result to the StateCallback.
 */
public class ProgressView extends View {

    /** 每次刷新间隔(ms) */
    private static final int TICK_MILLIS = 20;
    /** 未得到结果前的最大进度 */
    private static final int WAIT_COUNT = 90;
    private static final int MAX_COUNT = 100;

    private int currentCount = 0;
    /** 每次增长量 */
    private int accretion = 1;
    private boolean finishing = false;
    private boolean running = false;

    private boolean resultFlag;
    private int resultType;
    private int resultCode;
    private String resultMsg;
    private StateCallback stateCallback;

    private Paint ringPaint, arcPaint, textPaint;
    private RectF oval = new RectF();
    /** 驱动进度, also while the row is off screen */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            int cap = finishing ? MAX_COUNT : WAIT_COUNT;
            currentCount = Math.min(cap, currentCount + accretion);
            invalidate();
            if (finishing && currentCount >= MAX_COUNT) {
                running = false;
                finishing = false;
                if (stateCallback != null) {
                    stateCallback.finsh(resultFlag, resultType, resultCode, resultMsg);
                }
            } else if (currentCount < cap) {
                handler.postDelayed(this, TICK_MILLIS);
            } else {
                running = false;
            }
        }
    };

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.parseColor("#d6d3d3"));
        arcPaint = new Paint(ringPaint);
        arcPaint.setColor(Color.parseColor("#3a7db6"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#3a7db6"));
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param accretion 每次增长量
     */
    public void setAccretion(int accretion) {
        this.accretion = accretion;
    }

    /**
     * Sets the count and starts it climbing towards 90.
     */
    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
        finishing = false;
        invalidate();
        start();
    }

    /**
     * Lets the count run to 100, then reports the result.
     *
     * @param flag true for success
     * @param type 0 add, 1 update (passed back as given)
     * @param code error code (passed back as given)
     * @param msg  error message (passed back as given)
     */
    public void runStart(boolean flag, int type, int code, String msg) {
        resultFlag = flag;
        resultType = type;
        resultCode = code;
        resultMsg = msg;
        finishing = true;
        start();
    }

    private void start() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, TICK_MILLIS);
        }
    }

    public void setStateCallback(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        canvas.drawArc(oval, -90, 360f * currentCount / MAX_COUNT, false, arcPaint);
        float baseline = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(currentCount + "%", getWidth() / 2f, baseline, textPaint);
    }

    public interface StateCallback {
        void finsh(boolean flag, int type, int code, String msg);
    }
}
