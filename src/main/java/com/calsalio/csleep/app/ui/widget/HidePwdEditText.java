/*
 * A password field whose right-hand compound drawable switches the text between masked and shown.
 * The constructor loads both icons, gives them their intrinsic size and calls
 * setPwdVisible(false), so the field starts masked. onTouchEvent flips the state through the same
 * method, which sets the input type, swaps the icon and puts the cursor back at the end.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.calsalio.csleep.R;

/**
 * 可显示/隐藏密码的输入框: the text starts hidden, and a tap on the eye icon at the right end
 * shows or hides it again.
 */
public class HidePwdEditText extends EditText {

    /**
     * Icon shown while the text is masked. Its bounds are set in the constructor because
     * setCompoundDrawables draws a drawable only within the bounds it already has.
     */
    private Drawable mHideDrawable;
    private Drawable mShowDrawable;
    /** 密码是否可见 */
    private boolean mPwdVisible = false;

    public HidePwdEditText(Context context) {
        this(context, null);
    }

    public HidePwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public HidePwdEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHideDrawable = getResources().getDrawable(R.drawable.icon_het_hide_password);
        mHideDrawable.setBounds(0, 0, mHideDrawable.getIntrinsicWidth(), mHideDrawable.getIntrinsicHeight());
        mShowDrawable = getResources().getDrawable(R.drawable.icon_het_display_password);
        mShowDrawable.setBounds(0, 0, mShowDrawable.getIntrinsicWidth(), mShowDrawable.getIntrinsicHeight());
        setPwdVisible(false);
    }

    private void setPwdVisible(boolean visible) {
        mPwdVisible = visible;
        // Changing the input type redraws the same text with or without the password mask.
        setInputType(InputType.TYPE_CLASS_TEXT | (visible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Only the right drawable is replaced; the left, top and bottom ones are passed back as
        // they are.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                visible ? mShowDrawable : mHideDrawable, getCompoundDrawables()[3]);
        // Puts the cursor after the last character so typing goes on at the end; with empty text
        // this is position 0.
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts only on release, and only when x lies over the right drawable: past the total
        // right padding but before the plain right padding. Example: width 300, total right
        // padding 50 and right padding 10 give a hit zone of 250 < x < 290.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > (getWidth() - getTotalPaddingRight())
                && event.getX() < (getWidth() - getPaddingRight())) {
            setPwdVisible(!mPwdVisible);
        }
        // The event still reaches EditText, so a tap on the icon is handled as a normal touch too.
        return super.onTouchEvent(event);
    }
}
