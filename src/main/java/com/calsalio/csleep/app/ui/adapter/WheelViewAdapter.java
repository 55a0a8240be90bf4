package com.calsalio.csleep.app.ui.adapter;

import android.app.Activity;

import com.calsalio.csleep.app.wheel.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * 身高/体重滚轮适配器 for WheelViewManager. The entries are copied when the adapter is made.
 */
public class WheelViewAdapter extends ArrayWheelAdapter<String> {

    public WheelViewAdapter(Activity context, List<String> list) {
        super(context, list.toArray(new String[list.size()]));
    }
}
