/*
 * Forwards straight to WebViewActivity with a bundle whose "webview" entry is 3, then finishes
 * itself so this screen never stays on the back stack; its widget, event and data hooks do
 * nothing.
 */
package com.calsalio.csleep.app.ui.activity;

import android.os.Bundle;

import com.calsalio.csleep.app.ui.base.BaseActivity;

public class CircleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle mBundle = new Bundle();
        mBundle.putInt("webview", 3);
        jumpToDesWithParamas(mSelfActivity, WebViewActivity.class, mBundle);
        finish();
    }

    @Override
    protected void attachWidget() {

    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {

    }


}
