/*
 * Reads the row's attributes once in the constructor and builds every view in code; nothing is
 * inflated and no view is kept in a field. The child order is fixed, so changing the addView
 * sequence moves the indexes other code reads.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.csleep.R;

/**
 * 设置项布局: one row of a settings list, built from the HeTCustomLayout attributes. Child 0 is
 * a RelativeLayout holding, in this order, the left icon, the item name, the right icon and the
 * right text (callers read the right text as getChildAt(3)); child 1 is the divider line.
 */
public class HeTCustomLayout extends LinearLayout {

    /** ids of the two icons, used only by the RelativeLayout rules inside the row */
    private static final int LEFT_IMAGE_ID = 1;
    private static final int RIGHT_IMAGE_ID = 2;

    public HeTCustomLayout(Context context) {
        this(context, null);
    }

    public HeTCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeTCustomLayout);
        // Defaults when an attribute is absent: both icons and the divider shown, the right text
        // hidden; a missing resource id reads as 0.
        boolean showLeftImage = a.getBoolean(R.styleable.HeTCustomLayout_showLeftImage, true);
        int leftImageSrc = a.getResourceId(R.styleable.HeTCustomLayout_leftImageSrc, 0);
        String funcName = a.getString(R.styleable.HeTCustomLayout_funcName);
        boolean showRightImage = a.getBoolean(R.styleable.HeTCustomLayout_showRightImage, true);
        int rightImageSrc = a.getResourceId(R.styleable.HeTCustomLayout_rightImageSrc, 0);
        boolean showRightText = a.getBoolean(R.styleable.HeTCustomLayout_showRightText, false);
        String rightText = a.getString(R.styleable.HeTCustomLayout_rightText);
        boolean showDiliver = a.getBoolean(R.styleable.HeTCustomLayout_showDiliver, true);
        // The TypedArray must be recycled after use, so every value is copied out above first.
        a.recycle();

        // 15 dp serves both as the row's side padding and as the gap after the left icon.
        int margin = dp(15);
        RelativeLayout content = new RelativeLayout(context);
        content.setMinimumHeight(dp(48));
        content.setPadding(margin, 0, margin, 0);

        ImageView leftImage = new ImageView(context);
        leftImage.setId(LEFT_IMAGE_ID);
        // 0 means no image given, so the ImageView stays empty while still following
        // showLeftImage.
        if (leftImageSrc != 0) {
            leftImage.setImageResource(leftImageSrc);
        }
        leftImage.setVisibility(showLeftImage ? VISIBLE : GONE);
        RelativeLayout.LayoutParams lp = wrap();
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        content.addView(leftImage, lp);

        TextView funcText = new TextView(context);
        funcText.setText(funcName);
        funcText.setTextColor(Color.parseColor("#363636"));
        funcText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        lp = wrap();
        lp.addRule(RelativeLayout.RIGHT_OF, leftImage.getId());
        // Without the left icon the name needs no gap and sits against the row padding.
        lp.leftMargin = showLeftImage ? margin : 0;
        content.addView(funcText, lp);

        ImageView rightImage = new ImageView(context);
        rightImage.setId(RIGHT_IMAGE_ID);
        if (rightImageSrc != 0) {
            rightImage.setImageResource(rightImageSrc);
        }
        rightImage.setVisibility(showRightImage ? VISIBLE : GONE);
        lp = wrap();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        content.addView(rightImage, lp);

        TextView rightTextView = new TextView(context);
        rightTextView.setText(rightText);
        rightTextView.setTextColor(Color.parseColor("#999999"));
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setVisibility(showRightText ? VISIBLE : GONE);
        lp = wrap();
        lp.addRule(RelativeLayout.LEFT_OF, rightImage.getId());
        // With alignWithParent, a GONE right icon makes the parent the anchor, so the text then
        // sits against the row's right edge.
        lp.alignWithParent = true;
        lp.rightMargin = dp(8);
        content.addView(rightTextView, lp);

        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View diliver = new View(context);
        diliver.setBackgroundColor(Color.parseColor("#e5e5e5"));
        diliver.setVisibility(showDiliver ? VISIBLE : GONE);
        // The divider is 1 pixel high, not 1 dp, so it stays a hairline at every screen density.
        addView(diliver, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Each inner view is wrap-content and centred vertically in the row, whose minimum height is
     * 48 dp.
     */
    private RelativeLayout.LayoutParams wrap() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        return lp;
    }

    private int dp(float value) {
        // Converts dp to pixels for this screen; the cast truncates, e.g. 15 dp at density 1.5 is
        // 22.5, giving 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
