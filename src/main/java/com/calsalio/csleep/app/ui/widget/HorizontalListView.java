/*
 * A horizontal adapter view that rebuilds its visible children on every layout pass from one
 * offset, mCurrentX. Touches go to a GestureDetector whose listener shifts the offset on drags or
 * starts the Scroller on flings, and both paths only call requestLayout. onLayout queues all
 * children for reuse, advances the Scroller and clamps the offset to 0..getMaxX(). It then lays
 * out fixed-width columns, posting another layout while a fling runs. The column width is measured
 * from row 0 and reset whenever the adapter changes or its data is invalidated.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向列表: lays the adapter's rows out from left to right, each as tall as the list, and scrolls
 * them by dragging and flinging. All rows are taken to be as wide as the first one, and only the
 * rows in sight are built; rows that leave the screen are handed back to the adapter for reuse.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** 当前滚动位置(px) from the left end */
    private int mCurrentX = 0;
    /**
     * Width of one column, taken from row 0; 0 means not yet measured, which makes the next
     * onLayout measure it.
     */
    private int mItemWidth = 0;
    private Scroller mScroller;
    private GestureDetector mGesture;
    /**
     * Views detached in the last layout and offered to getView as convertView. One queue serves
     * every position, so the adapter gets whichever view comes first.
     */
    private Queue<View> mRemovedViewQueue = new LinkedList<View>();

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A plain data change keeps the offset and width; onLayout re-clamps the offset to the
            // new count.
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Dropping width and offset makes the next layout measure row 0 again and start at the
            // left end.
            mItemWidth = 0;
            mCurrentX = 0;
            requestLayout();
        }
    };

    private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops a running fling so the list stays where the finger went down.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, which raises the offset; it is
            // clamped only in onLayout.
            mCurrentX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because a leftward fling (negative velocityX) must raise the
            // offset. Horizontal bounds are 0..getMaxX(), and vertical movement is pinned at 0.
            mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, getMaxX(), 0, 0);
            requestLayout();
            return true;
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, mOnGesture);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter starts at offset 0 with its width unmeasured. The old views are dropped
        // rather than queued, so they never reach the new adapter.
        mItemWidth = 0;
        mCurrentX = 0;
        mRemovedViewQueue.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * 滚动到最左端.
     */
    public void scrollLeft() {
        mScroller.forceFinished(true);
        mCurrentX = 0;
        requestLayout();
    }

    private int getMaxX() {
        if (mAdapter == null) {
            return 0;
        }
        // Total content width minus the view width, never below 0. Example: 10 rows of 120 px in a
        // 480 px view give 720.
        return Math.max(0, mAdapter.getCount() * mItemWidth - getWidth());
    }

    private void measureChild(View child, int height) {
        // Children may be as wide as they like up to the list's width and are forced to its full
        // height.
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        int height = bottom - top;
        int width = right - left;
        // Every child is queued before being detached, so getView below can refill it.
        for (int i = 0; i < getChildCount(); i++) {
            mRemovedViewQueue.offer(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = mAdapter.getCount();
        if (count == 0) {
            return;
        }
        if (mItemWidth == 0) {
            // Row 0 is built only to read its width and is then queued again, so the loop below
            // can reuse it.
            View first = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
            measureChild(first, height);
            mItemWidth = first.getMeasuredWidth();
            mRemovedViewQueue.offer(first);
            // A zero width would divide by zero below, so layout stops here and the width is
            // measured again on the next pass.
            if (mItemWidth == 0) {
                return;
            }
        }
        // While a fling runs, the scroller's current position replaces the offset.
        if (mScroller.computeScrollOffset()) {
            mCurrentX = mScroller.getCurrX();
        }
        mCurrentX = Math.max(0, Math.min(getMaxX(), mCurrentX));

        // Example: offset 250 with 120 px columns gives position 2 and childLeft -10, so column 2
        // is cut by 10 px at the left edge.
        int position = mCurrentX / mItemWidth;
        int childLeft = position * mItemWidth - mCurrentX;
        // Columns are added until the right edge is passed or the data ends. Each one is laid out
        // mItemWidth wide, whatever its own measured width.
        while (childLeft < width && position < count) {
            View child = mAdapter.getView(position, mRemovedViewQueue.poll(), this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // preventRequestLayout is true, so attaching a child here doesn't start yet another
            // layout pass.
            addViewInLayout(child, -1, params, true);
            measureChild(child, height);
            child.layout(childLeft, 0, childLeft + mItemWidth, height);
            childLeft += mItemWidth;
            position++;
        }
        invalidate();

        // While the fling has time left, a further layout is posted, which drives the animation
        // frame by frame.
        if (!mScroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to the detector; onDown returns true, so the rest of the gesture keeps
        // coming to this view.
        return mGesture.onTouchEvent(event);
    }
}
