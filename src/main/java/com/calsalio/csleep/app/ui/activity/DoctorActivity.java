/*
 * Shows the fixed sleep analysis screen from doctor_layout under a titled, colored header, with no
 * widgets or data of its own.
 */
package com.calsalio.csleep.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;

public class DoctorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_layout);
    }

    @Override
    protected void attachWidget() {

    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle("睡眠分析");
        mCustomTitle.setBackgroundColor(getResources().getColor(
                R.color.tape_bg_color));
    }


    /**
     * No view is handled here; every click goes straight to BaseActivity's handler.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
