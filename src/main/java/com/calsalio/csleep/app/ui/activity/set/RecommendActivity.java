/*
 * Product-recommendation screen that reuses the activity_myhouse layout. Only its title differs
 * from MyHouseActivity, and it has no events or data.
 */
package com.calsalio.csleep.app.ui.activity.set;

import android.os.Bundle;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;

/**
 * 产品推荐
 */
public class RecommendActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhouse);

    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle(getString(R.string.setactivity_recommend));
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
