/*
 * Shows the my-house screen with only a titled layout; it has no events or data.
 */
package com.calsalio.csleep.app.ui.activity.set;

import android.os.Bundle;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;

/**
 * 我的小屋
 */
public class MyHouseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhouse);
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle(getString(R.string.setactivity_myhouse));
        mCustomTitle.setBackgroundColor(
                getResources().getColor(R.color.login_titleblueColor));
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {

    }

}
