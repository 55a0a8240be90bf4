/*
 * A vertical LinearLayout that shows pulls by moving only the header's top margin. The constructor
 * inserts the header at index 0 with a top margin of minus its height, and onFinishInflate appends
 * the footer last, so the inflated children sit between them. onInterceptTouchEvent takes over a
 * move once it passes the touch slop in an enabled direction where the content can't scroll
 * further. onTouchEvent then shifts the margin and, on release, either starts a refresh and calls
 * the listener or snaps the margin back to minus the header height. A refreshing end returns to
 * PULL_TO_REFRESH only through its complete method.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载布局. Wraps one scrolling child (a list or a ScrollView) between a header
 * above it and a footer below it, both out of sight. Pulling down while the child is at its top
 * shows the header, and letting go once it is fully shown starts a header refresh; pulling up at
 * the child's bottom does the same with the footer. The refresh lasts until the matching
 * on...RefreshComplete is called. Pulling down is on and pulling up off until set otherwise.
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * Per-end label states, kept separately for header and footer.
     */
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;
    /**
     * Direction of the current gesture, chosen when the move is intercepted.
     */
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_DOWN_STATE = 1;
    /** 拖动阻尼 */
    private static final float RATIO = 0.3f;

    private boolean mPullDown = true;
    private boolean mPullUp = false;

    private TextView mHeaderView;
    private TextView mFooterView;
    private int mHeaderViewHeight;
    private int mFooterViewHeight;
    private View mContentView;

    private int mHeaderState = PULL_TO_REFRESH;
    private int mFooterState = PULL_TO_REFRESH;
    private int mPullState;
    /**
     * Screen y (getRawY) of the last handled event, so deltas don't change as the content shifts
     * under the finger.
     */
    private int mLastMotionY;
    private int mTouchSlop;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Moves shorter than this are left to the children as taps or small jitter.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Both ends are 60 dp tall; the header's margin of minus its height places it just above
        // the visible area.
        mHeaderViewHeight = dp(60);
        mFooterViewHeight = dp(60);
        mHeaderView = createTipView("下拉刷新");
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        params.topMargin = -mHeaderViewHeight;
        addView(mHeaderView, 0, params);
    }

    private TextView createTipView(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#999999"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setText(text);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFooterView = createTipView("上拉加载更多");
        // Added after inflation so it follows every inflated child and sits below the content.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
        // 内容为头部与底部之间的第一个列表或ScrollView, otherwise the first child after the header
        for (int i = 1; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView || child instanceof ScrollView) {
                mContentView = child;
                break;
            }
        }
        // With only header and footer present, mContentView stays null, which isRefreshViewScroll
        // treats as being at the edge both ways.
        if (mContentView == null && getChildCount() > 2) {
            mContentView = getChildAt(1);
        }
    }

    public void setPullDown(boolean pullDown) {
        this.mPullDown = pullDown;
    }

    public void setPullUp(boolean pullUp) {
        this.mPullUp = pullUp;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // On a pull, the gesture is taken from the child and mLastMotionY is reset, so
                // onTouchEvent's first delta starts from here.
                if (isRefreshViewScroll(y - mLastMotionY)) {
                    mLastMotionY = y;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean isRefreshViewScroll(int deltaY) {
        // No new pull starts while either end is refreshing, or while the move is within the touch
        // slop.
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING || Math.abs(deltaY) < mTouchSlop) {
            return false;
        }
        // canScrollVertically(-1) false means the content is at its top, so a downward move
        // belongs to the header.
        if (deltaY > 0 && mPullDown && (mContentView == null || !mContentView.canScrollVertically(-1))) {
            mPullState = PULL_DOWN_STATE;
            return true;
        }
        if (deltaY < 0 && mPullUp && (mContentView == null || !mContentView.canScrollVertically(1))) {
            mPullState = PULL_UP_STATE;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                // Claiming ACTION_DOWN lets moves reach this view even when no child consumed the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
                    break;
                }
                int deltaY = y - mLastMotionY;
                // The direction chosen at intercept time decides which end moves for the rest of
                // the gesture.
                if (mPullState == PULL_DOWN_STATE && mPullDown) {
                    headerPrepareToRefresh(deltaY);
                } else if (mPullState == PULL_UP_STATE && mPullUp) {
                    footerPrepareToRefresh(deltaY);
                }
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
                    break;
                }
                int topMargin = getHeaderTopMargin();
                if (mPullState == PULL_DOWN_STATE) {
                    // A down pull refreshes once the header is fully shown (margin 0 or more);
                    // otherwise the header is hidden again.
                    if (topMargin >= 0) {
                        headerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                } else if (mPullState == PULL_UP_STATE) {
                    // An up pull pushes the margin below minus the header height. Example: both
                    // ends 120 px gives a refresh at a margin of -240 or less, with the footer
                    // fully shown.
                    if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void headerPrepareToRefresh(int deltaY) {
        // The margin can't go above the hidden position but has no lower limit. Example: from
        // -120, a delta of 100 gives -120 + 30 = -90.
        int newTopMargin = Math.max(-mHeaderViewHeight, getHeaderTopMargin() + (int) (deltaY * RATIO));
        setHeaderTopMargin(newTopMargin);
        // Label and state change only when 0 is crossed, not on every move.
        if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
            mHeaderView.setText("松开后刷新");
            mHeaderState = RELEASE_TO_REFRESH;
        } else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
            mHeaderView.setText("下拉刷新");
            mHeaderState = PULL_TO_REFRESH;
        }
    }

    private void footerPrepareToRefresh(int deltaY) {
        // Mirror of the header case: the margin can't rise above minus the header height, so
        // moving back down during an up pull never reveals the header.
        int newTopMargin = Math.min(-mHeaderViewHeight, getHeaderTopMargin() + (int) (deltaY * RATIO));
        setHeaderTopMargin(newTopMargin);
        boolean release = Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight;
        if (release && mFooterState != RELEASE_TO_REFRESH) {
            mFooterView.setText("松开后加载");
            mFooterState = RELEASE_TO_REFRESH;
        } else if (!release && mFooterState != PULL_TO_REFRESH) {
            mFooterView.setText("上拉加载更多");
            mFooterState = PULL_TO_REFRESH;
        }
    }

    private void headerRefreshing() {
        mHeaderState = REFRESHING;
        setHeaderTopMargin(0);
        mHeaderView.setText("正在刷新...");
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        mFooterState = REFRESHING;
        // Keeps the content raised by the footer's height so the footer stays in view while
        // loading.
        setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
        mFooterView.setText("正在加载...");
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * 头部刷新完成: hides the header again.
     */
    public void onHeaderRefreshComplete() {
        // Both complete methods reset the same header margin, which also moves the footer out of
        // sight again.
        setHeaderTopMargin(-mHeaderViewHeight);
        mHeaderView.setText("下拉刷新");
        mHeaderState = PULL_TO_REFRESH;
    }

    /**
     * 底部加载完成: hides the footer again.
     */
    public void onFooterRefreshComplete() {
        setHeaderTopMargin(-mHeaderViewHeight);
        mFooterView.setText("上拉加载更多");
        mFooterState = PULL_TO_REFRESH;
    }

    private int getHeaderTopMargin() {
        // The header was added with LinearLayout params, so the cast holds.
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        // Setting the params again requests a layout, which moves the header and every child below
        // it.
        mHeaderView.setLayoutParams(params);
    }

    private int dp(float value) {
        // The result is truncated; 60 dp at density 1.5 gives 90 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
