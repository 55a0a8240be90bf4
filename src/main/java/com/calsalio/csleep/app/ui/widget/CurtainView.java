/*
 * Draws a curtain as two coloured panels growing in from the sides, each with evenly spaced
 * vertical fold lines; setProgress is the only input and each change redraws.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 窗帘示意图: two panels drawn from the left and right edges towards the middle. Progress 100 is
 * fully open (panels gone), 0 fully closed (panels meet in the middle).
 */
public class CurtainView extends View {

    /** 褶皱线条数 per panel */
    private static final int FOLDS = 4;

    private int progress = 0;
    private Paint panelPaint, foldPaint;

    public CurtainView(Context context) {
        this(context, null);
    }

    public CurtainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurtainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        panelPaint.setColor(Color.parseColor("#e9c987"));
        foldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foldPaint.setColor(Color.parseColor("#c9a463"));
        foldPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
    }

    /**
     * @param progress 开合度 0-100; values outside are clamped
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Each panel is half the view times the closed fraction. Example width 400, progress 50:
        // 200 * 50 / 100 = 100 px per panel.
        float panel = width / 2f * (100 - progress) / 100f;
        if (panel <= 0) {
            // At progress 100 both panels have zero width, so nothing is drawn.
            return;
        }
        canvas.drawRect(0, 0, panel, height, panelPaint);
        canvas.drawRect(width - panel, 0, width, height, panelPaint);
        for (int i = 1; i <= FOLDS; i++) {
            // Folds split each panel into FOLDS + 1 equal parts; with a 100 px panel the lines sit
            // at 20, 40, 60 and 80, mirrored on the right panel.
            float x = panel * i / (FOLDS + 1);
            canvas.drawLine(x, 0, x, height, foldPaint);
            canvas.drawLine(width - x, 0, width - x, height, foldPaint);
        }
    }
}
