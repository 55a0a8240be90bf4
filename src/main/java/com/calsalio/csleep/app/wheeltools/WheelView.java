/*
 * Draws a vertical picker over a WheelViewAdapter and lets the user drag through it. onMeasure
 * asks for visibleItems rows of one cached item height. onDraw places the adapter's item views
 * around currentItem, shifted by scrollingOffset, with two lines framing the middle row. Touch
 * moves add to scrollingOffset, and doScroll turns every half row of offset into one step of
 * currentItem, stopping at the first and last item. itemHeight is set back to 0 whenever the
 * adapter or its data changes, which forces a new measure.
 */
package com.calsalio.csleep.app.wheeltools;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.csleep.app.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件. Shows visibleItems rows of the view adapter with the current item in the middle,
 * between two lines. Dragging moves the current item one row at a time; every change is told to
 * the changing listeners, and the start and end of a drag to the scrolling listeners. On release
 * the wheel settles on the current item.
 */
public class WheelView extends View {

    /** 默认可见项数 */
    private static final int DEF_VISIBLE_ITEMS = 5;

    private int visibleItems = DEF_VISIBLE_ITEMS;
    private int currentItem = 0;
    private WheelViewAdapter viewAdapter;

    /** 项高度, 0 until an item has been measured */
    private int itemHeight = 0;
    /** 拖动偏移(px), within half an item either way */
    private int scrollingOffset = 0;
    /**
     * True from the first move of a drag until up or cancel, so each drag sends one start and one
     * finish to the scrolling listeners.
     */
    private boolean isScrollingPerformed;
    /**
     * Y of the last down or move event; each move adds only the distance since then to
     * scrollingOffset.
     */
    private float lastTouchY;

    /** 绘制用的项视图, reused slot by slot */
    private List<View> cachedViews = new ArrayList<View>();
    private Paint linePaint;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Dropping the height makes the next measure or draw measure an item again, since the
            // new data may have a different row size.
            itemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context) {
        super(context);
        init();
    }

    private void init() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#d6d3d3"));
        // Density is pixels per dp, so the line is one dp wide, for example 2 px on a screen with
        // density 2.0.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * 设置可见项数.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    /**
     * 设置视图适配器. The current item is kept; callers set it again for a new list.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // The cached views came from the old adapter and itemHeight from its items, so both are
        // dropped and measured again at the next layout.
        cachedViews.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项. An index outside the adapter's items is ignored; a change is told to the
     * changing listeners.
     */
    public void setCurrentItem(int index) {
        // A null adapter, or an index below 0 or at or past getItemsCount, leaves both the item
        // and the offset as they are.
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Looping over a copy lets a listener add changing listeners from inside onChanged without
        // breaking the iteration.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private View getItemView(int slot, int index) {
        View cached = slot < cachedViews.size() ? cachedViews.get(slot) : null;
        View view = null;
        // Rows before 0 or past the end, and any index the adapter answers with null, show the
        // empty item instead.
        if (index >= 0 && index < viewAdapter.getItemsCount()) {
            view = viewAdapter.getItem(index, cached, null);
        }
        if (view == null) {
            view = viewAdapter.getEmptyItem(cached, null);
        }
        // Slots are asked in order from 0 on each draw, so a new slot is always the next one and
        // add puts it in place.
        if (slot < cachedViews.size()) {
            cachedViews.set(slot, view);
        } else {
            cachedViews.add(view);
        }
        return view;
    }

    private void measureItem(View view, int width) {
        // Exact width and unspecified height let the item report its natural height; layout then
        // gives it bounds at the origin, since onDraw moves the canvas and not the view.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private int getItemHeight(int width) {
        // Only the view for currentItem is measured, in slot 0, and every row is drawn at that
        // height; a measured height of 0 leaves the cache empty, so the next call tries again.
        if (itemHeight == 0 && viewAdapter != null) {
            View view = getItemView(0, currentItem);
            if (view != null) {
                measureItem(view, width);
                itemHeight = view.getMeasuredHeight();
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an item height of 40 px and 5 visible items this asks for 200 px; resolveSize then
        // fits that to the parent's spec.
        int height = getItemHeight(width) * visibleItems;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null) {
            return;
        }
        int width = getWidth();
        int h = getItemHeight(width);
        if (h == 0) {
            return;
        }
        // Top of the middle row: with a height of 200 and h of 40 it is 80, so the lines fall at
        // 80 and 120.
        int centerTop = (getHeight() - h) / 2;
        // Enough rows above and below the current one to fill the height while dragging.
        int half = getHeight() / h / 2 + 1;
        int slot = 0;
        // With those numbers half is 200 / 40 / 2 + 1 = 3, so seven rows, currentItem - 3 to
        // currentItem + 3, are drawn into slots 0 to 6.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view = getItemView(slot++, i);
            if (view == null) {
                continue;
            }
            measureItem(view, width);
            canvas.save();
            // Each row sits its distance from the current row times h below centerTop, plus the
            // drag offset, so at offset 0 the row before the current one starts at 40.
            canvas.translate(0, centerTop + (i - currentItem) * h + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, width, centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, width, centerTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed but ignored until an adapter is set and an item has been measured.
        if (!isEnabled() || viewAdapter == null || itemHeight == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed) {
                    isScrollingPerformed = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Example with h 40: a 25 px move down gives an offset of 25, which doScroll turns
                // into one step back to the earlier item and an offset of -15.
                scrollingOffset += (int) (event.getY() - lastTouchY);
                lastTouchY = event.getY();
                doScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollingOffset = 0;
                invalidate();
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the current item while the offset passes half an item, and stops at both ends.
     */
    private void doScroll() {
        int count = viewAdapter.getItemsCount();
        int old = currentItem;
        // A positive offset means the finger moved down, bringing earlier rows into the middle, so
        // each step lowers currentItem by one and takes one row off the offset.
        while (scrollingOffset > itemHeight / 2 && currentItem > 0) {
            currentItem--;
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset < -itemHeight / 2 && currentItem < count - 1) {
            currentItem++;
            scrollingOffset += itemHeight;
        }
        // At either end the loops stop early, so this keeps the rows within half a row of their
        // place: at item 0 an offset of 70 with h 40 becomes 20.
        scrollingOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollingOffset));
        if (old != currentItem) {
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }
}
