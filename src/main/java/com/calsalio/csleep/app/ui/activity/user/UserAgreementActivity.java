/*
 * Shows the static user agreement layout under a titled header, with no event handling or data
 * loading.
 */
package com.calsalio.csleep.app.ui.activity.user;

import android.os.Bundle;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;

public class UserAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
    }

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    @Override
    protected void attachWidget() {
        // The title comes from a string resource, and the header uses the same login blue as the
        // other user screens.
        mCustomTitle.setTitle(getResources().getString(R.string.user_agreement_title));
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {

    }
}
