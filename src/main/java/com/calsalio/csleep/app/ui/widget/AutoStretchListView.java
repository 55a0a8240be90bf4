/*
 * Makes a ListView take the full height of all its rows, so a scrolling parent does the scrolling
 * instead of the list.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自动撑开的ListView: measures all its rows so it can sit inside a ScrollView without scrolling
 * itself.
 */
public class AutoStretchListView extends ListView {

    public AutoStretchListView(Context context) {
        super(context);
    }

    public AutoStretchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoStretchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can carry; AT_MOST with that size lets the list measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
