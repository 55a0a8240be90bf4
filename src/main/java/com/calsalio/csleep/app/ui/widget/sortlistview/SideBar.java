/*
 * Draws a vertical strip of index letters, one equal-height slot per entry of b, and turns touches
 * into letter selections. dispatchTouchEvent maps the touch's y position to a slot, records it in
 * choose and invalidates, so onDraw repaints that letter bold in the chosen colour. The same step
 * updates the indicator TextView and calls the listener. Colours, background drawables and text
 * size come from the SideBar styleable attributes, with defaults for the colours and size. The
 * indicator and the listener are optional and are null-checked before use.
 */
package com.calsalio.csleep.app.ui.widget.sortlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calsalio.csleep.R;

/**
 * 字母索引条: the letters A-Z and # from top to bottom. Touching or sliding over a letter
 * highlights it, shows it in the indicator TextView and tells the listener; lifting the finger
 * hides the indicator again.
 */
public class SideBar extends View {

    /**
     * Public and mutable, so the slot count used by both onDraw and dispatchTouchEvent is b.length
     * at the time of each call; replacing it changes drawing and hit testing together.
     */
    public static String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /** 选中的字母, -1 for none */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;

    private int chooseTextColor;
    private int unChooseTextColor;
    private Drawable chooseBgDrawable;
    private Drawable unChooseBgDrawable;
    private float textSize;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SideBar);
        chooseTextColor = a.getColor(R.styleable.SideBar_ChooseTextColor, Color.parseColor("#3399ff"));
        unChooseTextColor = a.getColor(R.styleable.SideBar_UnChooseTextColor, Color.parseColor("#666666"));
        chooseBgDrawable = a.getDrawable(R.styleable.SideBar_ChooseBgDrawable);
        unChooseBgDrawable = a.getDrawable(R.styleable.SideBar_UnChooseBgDrawable);
        // Defaults to 12sp converted to pixels with the current display metrics.
        textSize = a.getDimension(R.styleable.SideBar_TextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        a.recycle();
        // Starts with the idle background, which dispatchTouchEvent swaps for chooseBgDrawable
        // while a finger is down; a missing attribute gives a null drawable, that is, no
        // background.
        setBackgroundDrawable(unChooseBgDrawable);
    }

    /**
     * 设置显示当前字母的TextView.
     */
    public void setIndicatorDialog(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Float division lets the slots fill the full height, so with 27 letters on a 540px view
        // each slot is 20px.
        float singleHeight = getHeight() / (float) b.length;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < b.length; i++) {
            paint.setColor(i == choose ? chooseTextColor : unChooseTextColor);
            paint.setFakeBoldText(i == choose);
            // Centres the glyph vertically in slot i: ascent is negative, so subtracting half of
            // ascent plus descent moves the baseline below the slot's middle, e.g. 10px plus that
            // offset for slot 0 of a 20px slot.
            float y = singleHeight * i + singleHeight / 2 - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(b[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Same slot mapping as onDraw: y of 105 on a 540px view gives 105/540*27 = 5.25, truncated
        // to 5, the letter F. Touches far above or below the view give values outside
        // 0..b.length-1, which are filtered below.
        int c = (int) (event.getY() / getHeight() * b.length);
        // Lifting or cancelling clears the selection, so a new touch on the same letter fires the
        // listener again.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundDrawable(unChooseBgDrawable);
            choose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        setBackgroundDrawable(chooseBgDrawable);
        // Fires only when the slot changes, so sliding within one letter reports it once, and an
        // out-of-range slot keeps the previous choice.
        if (c != choose && c >= 0 && c < b.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(b[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        // Consuming every event keeps the later MOVE and UP events coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
