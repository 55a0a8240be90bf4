/*
 * Draws the decibel scale for a bar chart in white 14 dp text: labels 100, 75, 50 and 25 above the
 * centre row, and 25, 50, 75 and 100 below it. init measures the font once to get a baseline
 * offset for the top label. onMeasure splits the height into eighteen rows with a two-row header,
 * the same division KekeDetailsView uses, so the labels can sit beside that chart's gridlines.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class KekeDetailsYpointView extends View {

    private int white;
    private int lienWidth;
    private Context context;
    private int screenWidth;
    private int width, height;
    private int xdistance, ydistance;
    private int contentHeight;
    private int zuobiaoHeight;
    private int realHeight;
    private Paint whitePaint;
    private int index = 3;
    private int texthightline;
    private int baseline;
    private int liftdistance;
    private int pw;
    private int qWhite;
    private int realWidth;


    public KekeDetailsYpointView(Context context) {
        this(context, null);
    }

    public KekeDetailsYpointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KekeDetailsYpointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        white = Color.parseColor("#FFFFFF");
        lienWidth = dp2px(context, 1);


        //whitePaint
        whitePaint = new Paint();
        whitePaint.setStrokeWidth(lienWidth);
        whitePaint.setTextSize(dp2px(context, 14));
        whitePaint.setColor(white);
        whitePaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetricsInt fontMetricsInt = whitePaint.getFontMetricsInt();
        // Full line height of the 14 dp font, from its lowest to its highest extent.
        texthightline = fontMetricsInt.bottom - fontMetricsInt.top;

        Rect mBound = new Rect();//文本边界矩阵  
        whitePaint.getTextBounds("qP", 0, "qP".length(), mBound);
        // Baseline offset that centres the ink of "qP", which spans both ascender and descender,
        // within one line height; mBound.top is negative, so subtracting it moves the baseline
        // down.
        baseline = (texthightline - mBound.height()) / 2 - mBound.top;
        liftdistance = mBound.left;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置布局的宽高
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Without an exact width, the view is twice the width of "100"; the cast truncates
            // before doubling, so 60.7 px gives 120.
            width = (int) whitePaint.measureText("100") * 2;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        // Same height/18 rows and two-row header as KekeDetailsView, so at equal heights these
        // labels fall on its gridlines.
        ydistance = height / 18;
        contentHeight = height;
        zuobiaoHeight = ydistance * 2;
        realHeight = height;
        setMeasuredDimension(width, realHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The top "100" hangs just below the header line using the computed baseline. The other
        // labels sit 15 px below their gridlines, at rows 2, 4 and 6 above the centre and rows 10,
        // 12 and 14 below it, with no label at the centre row 8.
        canvas.drawText("100", 10, zuobiaoHeight + baseline, whitePaint);
        canvas.drawText("75", 10, zuobiaoHeight + ydistance * 2 + 15, whitePaint);
        canvas.drawText("50", 10, zuobiaoHeight + ydistance * 4 + 15, whitePaint);
        canvas.drawText("25", 10, zuobiaoHeight + ydistance * 6 + 15, whitePaint);

        canvas.drawText("25", 10, zuobiaoHeight + ydistance * 10 + 15, whitePaint);
        canvas.drawText("50", 10, zuobiaoHeight + ydistance * 12 + 15, whitePaint);
        canvas.drawText("75", 10, zuobiaoHeight + ydistance * 14 + 15, whitePaint);

        // The bottom "100" is placed 10 px above the bottom edge so its text stays inside the
        // view.
        canvas.drawText("100", 10, realHeight - 10, whitePaint);


    }

    /**
     * Converts dp to pixels with the display density, truncating any fraction.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }


}
