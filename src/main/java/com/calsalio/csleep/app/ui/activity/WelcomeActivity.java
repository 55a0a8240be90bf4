/*
 * Shows the welcome page and sends the user to login, registration or the home page, first writing
 * the experience flag in CAppContext: false for login and register, true for the try button.
 * BaseActivity.setContentView runs attachWidget, initWidgetEvent and initData in that order, so
 * the title is set and the three listeners are attached as soon as onCreate sets the layout.
 */
package com.calsalio.csleep.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.ui.activity.user.LoginActivity;
import com.calsalio.csleep.app.ui.activity.user.RegisterActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;

/**
 * 欢迎页：登录、注册，或者先体验一下
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before anything uses mCustomTitle, since the title bar is only built inside
        // this call.
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle(getString(R.string.title_activity_welcome));
        // Hides the title bar's back area on this page.
        mCustomTitle.setShowBackAreaEnabled(false);
    }

    @Override
    protected void initWidgetEvent() {
        // This activity listens to all three views; onClick tells them apart by id.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.txt_register).setOnClickListener(this);
        findViewById(R.id.btn_try).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_login:
            // Reset before login so an earlier try-mode choice kept in the shared context does not
            // carry over.
            CAppContext.getInstance().setExperience(false);
            startActivity(LoginActivity.class);
            break;
        case R.id.txt_register:
            CAppContext.getInstance().setExperience(false);
            startActivity(RegisterActivity.class);
            break;
        case R.id.btn_try:
            // 体验模式：不登录，直接进入首页
            CAppContext.getInstance().setExperience(true);
            startActivity(HomeActivity.class);
            break;
        }
        // Passes the click on so BaseActivity can still handle the title bar's back area.
        super.onClick(v);
    }
}
