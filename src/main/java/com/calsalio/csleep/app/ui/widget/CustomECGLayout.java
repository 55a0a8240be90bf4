/*
 * Layout whose background draws the same two-level white grid as the cough view: 40px lines at
 * alpha 51 and 20px lines at alpha 12. The grid spans the full display size, read once when the
 * layout is built. Children are drawn over the grid.
 */
package com.calsalio.csleep.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 心率背景layout
 */
public class CustomECGLayout extends RelativeLayout {

    private Context mContext;

    private int horGrid1 = 40;
    private int verGrid1 = 40;
    private int horGrid2 = 20;
    private int verGrid2 = 20;

    private Paint mPaint1;
    private Paint mPaint2;

    private int screenWidth;
    private int screenHeight;

    public CustomECGLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CustomECGLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomECGLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init(){
        // A ViewGroup skips onDraw by default; clearing this flag lets the grid be drawn.
        setWillNotDraw(false);
        mPaint1 = new Paint();
        mPaint1.setColor(0xFFFFFFFF);
        mPaint1.setStrokeWidth(1);
        mPaint1.setAlpha(51);

        mPaint2 = new Paint();
        mPaint2.setColor(0xFFFFFFFF);
        mPaint2.setStrokeWidth(1);
        mPaint2.setAlpha(12);

        // Needs an Activity context; the display size can exceed the layout's bounds, and the
        // canvas clips the extra lines.
        screenWidth = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity)mContext).getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The +1 includes a line at the far edge; each line is shifted 1px back, so the first one
        // sits at -1.
        int verCount1 = screenHeight/verGrid1 + 1;
        int horCount1 = screenWidth/horGrid1 + 1;

        for(int i = 0; i < verCount1; i++)
        {
            canvas.drawLine(0, verGrid1*i - 1, screenWidth, verGrid1*i -1, mPaint1);
        }
        for(int i = 0; i < horCount1; i++)
        {
            canvas.drawLine( horGrid1*i - 1, 0, horGrid1*i - 1, screenHeight, mPaint1);
        }

        int verCount2 = screenHeight/verGrid2 + 1;
        int horCount2 = screenWidth/horGrid2 + 1;

        for(int i = 0; i < verCount2; i++)
        {
            canvas.drawLine(0, verGrid2*i - 1, screenWidth, verGrid2*i -1, mPaint2);
        }
        for(int i = 0; i < horCount2; i++)
        {
            canvas.drawLine( horGrid2*i - 1, 0, horGrid2*i - 1, screenHeight, mPaint2);
        }
    }

}
