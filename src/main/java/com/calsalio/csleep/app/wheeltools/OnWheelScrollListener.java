package com.calsalio.csleep.app.wheeltools;

/**
 * Callbacks at the start and the end of a wheel's scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮开始滚动的回调方法.
     * Notifies listeners about starting scrolling
     * 
     * @param wheel
     *                scrolling的滚轮
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Notifies listeners about ending scrolling
     * 
     * @param wheel
     *         滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
