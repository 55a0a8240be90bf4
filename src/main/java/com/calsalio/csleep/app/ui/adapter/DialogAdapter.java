package com.calsalio.csleep.app.ui.adapter;

import android.content.Context;

import com.calsalio.csleep.app.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;

/**
 * 报告选择滚轮适配器: one item per entry of the list. The entries are copied when the adapter is made.
 */
public class DialogAdapter extends ArrayWheelAdapter<String> {

    public DialogAdapter(Context context, ArrayList<String> list) {
        super(context, list.toArray(new String[list.size()]));
    }
}
