package com.calsalio.csleep.app.wheeltools;

/**
 * Callback for a tap on a wheel item, given by its index.
 */
public interface OnWheelClickedListener {
    /**
     * 项被点击的回调方法
     * 
     * @param wheel
     *                被点击的滚轮
     * @param itemIndex
     *                项目的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
