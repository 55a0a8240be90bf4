package com.calsalio.csleep.app.wheel.adapter;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * 返回滚轮项的数量
     * <p>
     * Gets items count
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 返回指定索引处的滚轮项
     * 
     * Gets a wheel item by index.
     *
     * @param index
     *                the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

    /**
     * 滚轮项转换为字符串的最大项的长度
     * Gets maximum item length. It is used to determine the wheel width.
     * If -1 is returned there will be used the default wheel width.
     *
     * @return the maximum item length or -1
     */
    public int getMaximumLength();
}
