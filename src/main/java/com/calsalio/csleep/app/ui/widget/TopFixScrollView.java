/*
 * A ScrollView whose content is a container with a header first and a body second. While the body
 * is visible, the header is held in place by translating it down by the scroll offset, so the body
 * slides up over it. Measuring sizes the header to two thirds of the screen and the body to the
 * screen height below this view's top. When a drag ends within the header's height, the view snaps
 * either fully over the header (top state) or back to zero, and a listener hears each scroll and
 * snap.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.nineoldandroids.view.ViewHelper;

public class TopFixScrollView extends ScrollView {

    /**
     * Set in onFinishInflate from the content container's first two children; the touch, scroll
     * and measure callbacks use both, so the view must be inflated with that structure.
     */
    View mFirstChild;
    View mSecondChild;

    int mStartScrollY;
    int mScreenHeight;

    /**
     * True after scrollToTop and false after scrollToReset; decides where a short drag snaps back
     * to.
     */
    boolean isTopState;

    ScrollListener mScrollListener;

    public void setOnScrollListener(ScrollListener mScrollListener) {
        this.mScrollListener = mScrollListener;
    }

    public TopFixScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        mScreenHeight = metric.heightPixels;
    }

    public TopFixScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        mScreenHeight = metric.heightPixels;
    }

    @Override
    protected void onFinishInflate() {
        ViewGroup rootView = (ViewGroup) getChildAt(0);

        mFirstChild = rootView.getChildAt(0);
        mSecondChild = rootView.getChildAt(1);

        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mSecondChild.getVisibility() == VISIBLE){
            if(ev.getAction() == MotionEvent.ACTION_DOWN){
                mStartScrollY = getScrollY();
            }else if(ev.getAction() == MotionEvent.ACTION_UP){
                int curScrollY = getScrollY();

                // Releases past the header's height fall through to normal scrolling; returning
                // true below skips ScrollView's own release handling, such as starting a fling.
                if(curScrollY <= mFirstChild.getMeasuredHeight()){
                    int gapY = Math.abs(mStartScrollY - curScrollY);
                    // A drag longer than an eighth of this view's height snaps in its direction,
                    // and shorter ones return to the previous state. Example: height 1600 gives a
                    // threshold of 200, so a drag from 0 released at 300 has a gap of 300 > 200
                    // with start < current, and it snaps to the top state.
                    if(gapY > getMeasuredHeight() / 8){
                        if(mStartScrollY > curScrollY){
                            scrollToReset();
                        }else{
                            scrollToTop();
                        }
                    }else{
                        if(isTopState){
                            scrollToTop();
                        }else{
                            scrollToReset();
                        }
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if(mSecondChild.getVisibility() == VISIBLE){
            ViewHelper.setTranslationY(mFirstChild, getScrollY());
            if(mScrollListener != null){
                mScrollListener.onScroll(mFirstChild.getMeasuredHeight(),getScrollY());
            }
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout params are changed before super.onMeasure so the new heights apply in this
        // same pass.
        if(mSecondChild.getVisibility() == VISIBLE){
            mFirstChild.getLayoutParams().height = mScreenHeight * 2 / 3;
            int top = 0;
            // With no parent there is no screen position to read, so top stays 0 and the body
            // takes the full screen height.
            if(getParent() != null){
                int []location = new int[2];
                getLocationOnScreen(location);
                top = location[1];
            }
            mSecondChild.getLayoutParams().height = mScreenHeight - top;
        }else{
            mFirstChild.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void scrollToTop(){
        // The target is the header's measured height, which puts the body over the header;
        // mStartScrollY is set to that target so the next drag measures from the snapped position.
        smoothScrollTo(0,mFirstChild.getMeasuredHeight());
        mStartScrollY = mFirstChild.getMeasuredHeight();
        isTopState = true;
        if(mScrollListener != null){
            mScrollListener.onScrollToTop();
        }
    }

    public void scrollToReset(){
        smoothScrollTo(0,0);
        mStartScrollY = 0;
        isTopState = false;
        if(mScrollListener != null){
            mScrollListener.onScrollToReset();
        }
    }

    public boolean isTopState(){
        return isTopState;
    }

    /**
     * Meaningful only while the body is visible; otherwise the header's height holds the
     * WRAP_CONTENT marker rather than pixels.
     */
    public int getButtomPartHeight(){
        return mScreenHeight - mFirstChild.getLayoutParams().height;
    }

    public interface ScrollListener{
        void onScroll(int topHeight,int topScrollHeight);
        void onScrollToTop();
        void onScrollToReset();
    }
}
