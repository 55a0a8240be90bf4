/*
 * Turns a ListView into a list with pull-to-refresh and load-on-scroll. Touch events drive a
 * four-step header state (none, pull, release, refreshing) through onTouchEvent and whenPull, and
 * refreshHeaderViewByState turns each state into header padding and text; the header is hidden by
 * a negative top padding equal to its own height. Scroll callbacks record the first visible row
 * and start a load when scrolling stops on the footer. isLoading, isLoadFull and state are shared
 * by both paths, so a load never starts while a refresh runs or an earlier load is unfinished.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滚动到底自动加载的ListView. Its first row is the refresh header (so item positions
 * start at 1) and its last row the loading footer. Pulling the top down far enough and letting go
 * calls OnRefreshListener; coming to rest at the footer calls OnLoadListener, unless the last
 * page (fewer rows than the page size, see setResultSize) has been loaded. Each call lasts until
 * onRefreshComplete / onLoadComplete.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The header states; state holds exactly one of these, NONE at rest, and REFRESHING lasts
     * until onRefreshComplete.
     */
    private static final int NONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;
    /** 拖动阻尼 */
    private static final int RATIO = 2;

    private TextView header;
    private TextView footer;
    /**
     * Natural header height in pixels, measured once; used both to hide the header and as the pull
     * distance that arms a refresh.
     */
    private int headerContentHeight;

    private int state = NONE;
    /**
     * True once the gesture has a start point taken while the list was at its top; reset on every
     * up or cancel.
     */
    private boolean isRecorded;
    private int startY;
    /**
     * Kept from onScroll; 0 means the header row is the first row shown, the only time a pull may
     * begin.
     */
    private int firstVisibleItem;

    /**
     * isLoading is set when onLoad is called and cleared only by onLoadComplete; isLoadFull comes
     * from setResultSize.
     */
    private boolean isLoading;
    private boolean isLoadFull;
    private int pageSize = 10;

    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;

    public AutoListView(Context context) {
        this(context, null);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        header = createTipView(padding);
        header.setText("下拉刷新");
        // Measuring with a 0 spec (UNSPECIFIED) gives the header's natural height before any
        // layout pass, which the negative padding below needs.
        header.measure(0, 0);
        headerContentHeight = header.getMeasuredHeight();
        setTopPadding(-headerContentHeight);
        footer = createTipView(padding);
        footer.setText("加载更多");
        // false keeps header and footer unselectable; they still count as rows, so adapter item i
        // is list position i + 1.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private TextView createTipView(int padding) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#999999"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    private void setTopPadding(int topPadding) {
        header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(),
                header.getPaddingBottom());
    }

    /**
     * @param pageSize 每页条数, against which setResultSize tells the last page
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @param hideFooter true hides the loading footer
     */
    public void setHideFooter(boolean hideFooter) {
        footer.setVisibility(hideFooter ? View.GONE : View.VISIBLE);
    }

    /**
     * 根据本次结果条数更新底部: none shows "暂无数据", fewer than a page "已加载全部"; both stop
     * further loading. A full page allows loading the next.
     */
    public void setResultSize(int resultSize) {
        // Call after each page arrives. Example with pageSize 10: 10 rows keeps loading on, while
        // 7 or 0 rows turn it off until a later call passes a full page.
        if (resultSize == 0) {
            isLoadFull = true;
            footer.setText("暂无数据");
        } else if (resultSize < pageSize) {
            isLoadFull = true;
            footer.setText("已加载全部");
        } else {
            isLoadFull = false;
            footer.setText("加载更多");
        }
    }

    public void onRefreshComplete() {
        // isLoadFull is left as it is; after a refresh, setResultSize decides whether loading is
        // possible again.
        state = NONE;
        refreshHeaderViewByState();
    }

    public void onLoadComplete() {
        isLoading = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // No listener, a load already running, the last page reached or a refresh in progress each
        // block a new load.
        if (onLoadListener == null || isLoading || isLoadFull || state == REFRESHING) {
            return;
        }
        // getCount includes header and footer, so the last visible position is count - 1 only when
        // the footer is on screen and the list has come to rest.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            isLoading = true;
            footer.setText("正在加载...");
            onLoadListener.onLoad();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press below the top leaves isRecorded false; whenPull can still start
                // recording later if the list reaches its top during the same gesture.
                if (firstVisibleItem == 0) {
                    isRecorded = true;
                    startY = (int) ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                whenPull(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting before the pull passed the header height collapses the header; lifting
                // past it starts the refresh. In REFRESHING nothing changes here, so the header
                // stays shown.
                if (state == PULL) {
                    state = NONE;
                    refreshHeaderViewByState();
                } else if (state == RELEASE) {
                    state = REFRESHING;
                    refreshHeaderViewByState();
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
                isRecorded = false;
                break;
            default:
                break;
        }
        // The event is always passed on, so normal list scrolling runs alongside the pull
        // handling.
        return super.onTouchEvent(ev);
    }

    private void whenPull(MotionEvent ev) {
        if (!isRecorded) {
            if (firstVisibleItem != 0) {
                return;
            }
            isRecorded = true;
            startY = (int) ev.getY();
        }
        // Finger travel is divided by RATIO. Example with headerContentHeight 60: a 200 px drag
        // gives space 100, past 60, so RELEASE with top padding 40; an 80 px drag gives space 40,
        // PULL with top padding -20, the header two thirds shown.
        int space = ((int) ev.getY() - startY) / RATIO;
        int topPadding = space - headerContentHeight;
        switch (state) {
            case NONE:
                // The first move down only switches to PULL; the padding starts following the
                // finger from the next move.
                if (space > 0) {
                    state = PULL;
                    refreshHeaderViewByState();
                }
                break;
            case PULL:
                setTopPadding(topPadding);
                if (space > headerContentHeight) {
                    state = RELEASE;
                    refreshHeaderViewByState();
                } else if (space <= 0) {
                    state = NONE;
                    refreshHeaderViewByState();
                }
                break;
            case RELEASE:
                setTopPadding(topPadding);
                // Pulling back under the threshold returns to PULL, and back above the start point
                // to NONE, which hides the header again.
                if (space > 0 && space <= headerContentHeight) {
                    state = PULL;
                    refreshHeaderViewByState();
                } else if (space <= 0) {
                    state = NONE;
                    refreshHeaderViewByState();
                }
                break;
            default:
                break;
        }
    }

    private void refreshHeaderViewByState() {
        switch (state) {
            case NONE:
                // Only NONE and REFRESHING set the padding; PULL and RELEASE keep whatever
                // whenPull last set.
                setTopPadding(-headerContentHeight);
                header.setText("下拉刷新");
                break;
            case PULL:
                header.setText("下拉刷新");
                break;
            case RELEASE:
                header.setText("松开刷新");
                break;
            case REFRESHING:
                setTopPadding(0);
                header.setText("正在刷新...");
                break;
            default:
                break;
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
