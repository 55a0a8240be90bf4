/*
 * Reads topImageSrc and itemName once in the constructor and shows them as a centred label with
 * the icon above it, 6 dp apart, in grey-black 12 sp text.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.calsalio.csleep.R;

/**
 * 图标+文字项 of the share panel: the topImageSrc icon above the itemName label.
 */
public class HeTImageTextView extends TextView {

    public HeTImageTextView(Context context) {
        this(context, null);
    }

    public HeTImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeTImageTextView);
        int topImageSrc = a.getResourceId(R.styleable.HeTImageTextView_topImageSrc, 0);
        String itemName = a.getString(R.styleable.HeTImageTextView_itemName);
        a.recycle();
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#363636"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics()));
        // A topImageSrc of 0, as when the attribute is absent, sets no top drawable and leaves
        // only the text.
        setCompoundDrawablesWithIntrinsicBounds(0, topImageSrc, 0, 0);
        // Without itemName the text is left as it is.
        if (itemName != null) {
            setText(itemName);
        }
        // Makes the label react to presses and take clicks before any listener is set.
        setClickable(true);
    }
}
