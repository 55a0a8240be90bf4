/*
 * A wheel-style picker drawn on a canvas from a list of strings. Styled attributes set text
 * colours and sizes, row height and visible row count, and onMeasure asks for rows times row
 * height. State is the selected index plus a pixel offset. Drags add to the offset and step the
 * index each time it passes half a row, release resets the offset to 0, and onDraw places each row
 * relative to the middle band using both. setData and setDefault also reset the offset and redraw.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.csleep.R;

import java.util.ArrayList;

/**
 * 滚动选择器: draws itemNumber rows of text with the selected one in the middle between two
 * lines, in the selected colour and size. Dragging moves the selection row by row; on release it
 * settles on the row under the lines.
 */
public class ScrollerNumberPicker extends View {

    /**
     * setData stores the caller's list itself, so later changes to that list show on the next
     * draw.
     */
    private ArrayList<String> dataList = new ArrayList<String>();
    /**
     * Stays 0 even when the list is empty, which getSelectedText checks for.
     */
    private int selected = 0;

    private int normalTextColor;
    private float normalTextSize;
    private int selectedTextColor;
    private float selectedTextSize;
    /** 每行高度 */
    private int unitHeight;
    /** 显示行数 */
    private int itemNumber;
    private int lineColor;
    private boolean isEnable;

    private Paint textPaint, linePaint;
    /** 拖动偏移(px) */
    private float moveOffset;
    private float lastY;

    public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScrollerNumberPicker(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        // Pixels per sp, so the default text sizes follow the user's font scale.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                context.getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
        normalTextColor = a.getColor(R.styleable.NumberPicker_normalTextColor, Color.GRAY);
        normalTextSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 14 * sp);
        selectedTextColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, Color.BLACK);
        selectedTextSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 22 * sp);
        // The row height is truncated to whole pixels; onMeasure and onDraw both use it.
        unitHeight = (int) a.getDimension(R.styleable.NumberPicker_unitHight, 48 * density);
        itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
        lineColor = a.getColor(R.styleable.NumberPicker_lineColor, Color.parseColor("#d6d3d3"));
        isEnable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
        a.recycle();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(density);
    }

    /**
     * 设置数据. The selection goes back to the first row.
     */
    public void setData(ArrayList<String> list) {
        dataList = list;
        selected = 0;
        moveOffset = 0;
        invalidate();
    }

    /**
     * 设置默认选中项. An index outside the data is ignored.
     */
    public void setDefault(int index) {
        if (index >= 0 && index < dataList.size()) {
            selected = index;
            moveOffset = 0;
            invalidate();
        }
    }

    /**
     * @return the selected row's text, or "" when there is no data
     */
    public String getSelectedText() {
        if (selected < 0 || selected >= dataList.size()) {
            return "";
        }
        return dataList.get(selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is whatever the parent offers. Height prefers itemNumber rows, e.g. 5 × 48 dp,
        // unless the spec limits it.
        setMeasuredDimension(width, resolveSize(unitHeight * itemNumber, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Top of the middle band holding the selected row; the two lines are drawn at its top and
        // bottom edges.
        float centerTop = (getHeight() - unitHeight) / 2f;
        // One row beyond half on each side, so a row sliding in during a drag is already drawn.
        // With 5 rows this draws indexes selected-3 to selected+3.
        int half = itemNumber / 2 + 1;
        for (int i = selected - half; i <= selected + half; i++) {
            if (i < 0 || i >= dataList.size()) {
                continue;
            }
            // Each row sits a whole number of rows from the band, shifted by the drag offset.
            float top = centerTop + (i - selected) * unitHeight + moveOffset;
            boolean isSelected = i == selected;
            textPaint.setColor(isSelected ? selectedTextColor : normalTextColor);
            textPaint.setTextSize(isSelected ? selectedTextSize : normalTextSize);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Centres the glyphs in the row: ascent is negative, so subtracting half of ascent
            // plus descent moves the baseline down to the middle.
            float baseline = top + unitHeight / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(dataList.get(i), getWidth() / 2f, baseline, textPaint);
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + unitHeight, getWidth(), centerTop + unitHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or empty pickers take the touch but don't move.
        if (!isEnable || dataList.isEmpty()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveOffset += event.getY() - lastY;
                lastY = event.getY();
                // Each half row of offset steps the selection and takes back a full row. Example:
                // row height 96 and offset 60 give selected-1 with offset -36; a downward drag
                // moves towards earlier rows.
                while (moveOffset > unitHeight / 2f && selected > 0) {
                    selected--;
                    moveOffset -= unitHeight;
                }
                while (moveOffset < -unitHeight / 2f && selected < dataList.size() - 1) {
                    selected++;
                    moveOffset += unitHeight;
                }
                // At the first or last row the loops stop, so this clamp keeps the offset within
                // half a row either way.
                moveOffset = Math.max(-unitHeight / 2f, Math.min(unitHeight / 2f, moveOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps to the current row without animation.
                moveOffset = 0;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}
