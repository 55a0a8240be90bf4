/*
 * Adds a clear icon to an EditText. Focus changes and text changes both decide whether the icon is
 * set as the right compound drawable, and onTouchEvent treats a lift inside that drawable's area
 * as a tap that empties the field. hasFoucs mirrors the current focus so text changes can check
 * it.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calsalio.csleep.R;

/**
 * 带清除按钮的输入框: while it has focus and holds text, a clear icon shows at its right end, and
 * a tap on the icon empties it. The icon is the layout's drawableRight, or R.drawable.delete.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private boolean hasFoucs;
    /** 是否显示清除图标 */
    private boolean mShowClearIcon = true;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 is the right compound drawable, so a drawableRight from the layout becomes the
        // clear icon.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.delete);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
        // natural size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 设置是否显示清除图标; false keeps it hidden for good.
     */
    public void setmShowClearIcon(boolean showClearIcon) {
        this.mShowClearIcon = showClearIcon;
        // Applies the new setting at once instead of waiting for the next focus or text change.
        setClearIconVisible(hasFoucs && getText().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right drawable is present only while the icon is shown, so a hidden icon's area
        // never clears the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon area runs from the end of the text area (width minus total right padding,
            // which includes the drawable) to the plain right padding.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                // Emptying the text goes through onTextChanged, which then hides the icon while
                // the field has focus.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    protected void setClearIconVisible(boolean visible) {
        // Only the right slot changes; the other three drawables are put back as they were.
        Drawable right = visible && mShowClearIcon ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
