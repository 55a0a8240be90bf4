/*
 * Adapts an array to a wheel picker: getItemsCount reports its length, getItem renders one element
 * as text, and getEmptyItem renders a blank row. Both reuse the cached view when it is a TextView
 * and otherwise build a new one with a fixed style. Observers are only kept in a
 * DataSetObservable; nothing here notifies them, since the adapter itself never changes the array.
 */
package com.calsalio.csleep.app.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组滚轮适配器: each item is a centred TextView showing String.valueOf(items[index]).
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    /** 文字大小(sp) */
    private static final int TEXT_SIZE = 18;

    protected Context context;
    /**
     * The array is held by reference, so later changes to its elements show on the next getItem
     * call; a null array throws in getItemsCount.
     */
    private T[] items;
    private DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Out-of-range indices return null rather than throwing, which leaves the caller to show
        // an empty slot.
        if (index < 0 || index >= items.length) {
            return null;
        }
        TextView view = getTextView(cachedView);
        // String.valueOf prints "null" for a null element and numbers as decimal text.
        view.setText(String.valueOf(items[index]));
        return view;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView view = getTextView(cachedView);
        view.setText("");
        return view;
    }

    private TextView getTextView(View cachedView) {
        // A recycled row keeps its earlier style, and only its text is replaced.
        if (cachedView instanceof TextView) {
            return (TextView) cachedView;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#363636"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        // 8dp of vertical padding, e.g. 16px at density 2, sets the row height together with the
        // single text line.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        view.setPadding(0, padding, 0, padding);
        view.setLines(1);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
