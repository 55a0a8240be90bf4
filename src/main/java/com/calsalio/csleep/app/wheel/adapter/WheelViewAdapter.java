package com.calsalio.csleep.app.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView滚轮控件适配器项.
 *
 */
public interface WheelViewAdapter {

	/**
	 * 获取滚轮项目计数.
	 * @return 轮项数
	 */
    public int getItemsCount();

    /**
     * 获取滚轮项的视图.
     * @param index 项目索引
     * @param cachedView 缓存之前隐藏的视图或null
     * @param parent 父组件
     * @return 指定的滚轮位置的视图
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 获取项目空视图.
     * @param cachedView 隐藏得视图或null
     * @param parent 父组件
     * @return 空的项目视图
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * 注册数据集观察者对象.
     * @param observer The object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 注销一个观察对象已前登记的数据设置.
     * @param observer The object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
