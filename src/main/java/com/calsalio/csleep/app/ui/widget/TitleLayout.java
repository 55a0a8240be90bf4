package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 标题栏布局 container. Screens declare a field of this type but title bars are built by
 * CustomTitle, so it holds no behaviour of its own.
 */
public class TitleLayout extends LinearLayout {

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
