package com.calsalio.csleep.app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsalio.csleep.app.ui.widget.KekeDetailsView;

/**
 * 咳嗽详情报告适配器: the day is cut into 6-second strips, 14400 in all, each drawn by a
 * KekeDetailsView. With count strips the list holds the last count of them, so strip 0 starts at
 * second (14400 - count) * 6 of the day.
 */
public class ReportAdapter extends BaseAdapter {

    /** 一天的条数 (86400 s / 6 s) */
    private static final int MAX_COUNT = 3600 * 4;
    /** 每条秒数 */
    private static final int STRIP_SECONDS = 6;

    private String[] times = new String[0];
    private String[] decibels = new String[0];
    private int count = 0;

    /**
     * @param times    "HH:mm:ss" of each cough, ascending
     * @param decibels decibels of each cough, parallel to times
     * @param count    number of strips, counted back from the end of the day
     */
    public void setCount(String[] times, String[] decibels, int count) {
        this.times = times;
        this.decibels = decibels;
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KekeDetailsView view;
        if (convertView instanceof KekeDetailsView) {
            view = (KekeDetailsView) convertView;
        } else {
            view = new KekeDetailsView(parent.getContext());
        }
        view.setView(times, decibels, (MAX_COUNT - count + position) * STRIP_SECONDS);
        return view;
    }
}
