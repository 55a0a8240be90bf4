/*
 * Acts only as a redirect: onCreate opens WebViewActivity with "webview" set to 2, the FAQ page,
 * and finishes right away, so this screen is never left on the back stack.
 */
package com.calsalio.csleep.app.ui.activity.set;

import android.os.Bundle;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.activity.WebViewActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;

/**
 * 常见问题页面
 */
public class QuestionsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);
        Bundle mBundle = new Bundle();
        mBundle.putInt("webview", 2);
        // Page selector 2; AboutActivity uses 1 for the introduction page.
        jumpToDesWithParamas(mSelfActivity, WebViewActivity.class, mBundle);
        finish();
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle(getString(R.string.setactivity_questions));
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
