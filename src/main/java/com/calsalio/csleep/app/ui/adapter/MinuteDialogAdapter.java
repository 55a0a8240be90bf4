package com.calsalio.csleep.app.ui.adapter;

import android.content.Context;

import com.calsalio.csleep.app.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;

/**
 * 分钟滚轮适配器: one item per minute entry of the list. The entries are copied when the adapter is made.
 */
public class MinuteDialogAdapter extends ArrayWheelAdapter<String> {

    public MinuteDialogAdapter(Context context, ArrayList<String> list) {
        super(context, list.toArray(new String[list.size()]));
    }
}
