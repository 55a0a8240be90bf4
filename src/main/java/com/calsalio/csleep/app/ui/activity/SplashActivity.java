/*
 * Shows the splash layout, then about one second after each resume runs a local login check. It
 * moves on to HomeActivity on success or WelcomeActivity on failure, finishing itself in both
 * cases. The delayed check is posted on resume and removed on pause, so leaving the screen before
 * the delay ends cancels the move. Coming back restarts the full delay.
 */
package com.calsalio.csleep.app.ui.activity;

import android.os.Bundle;
import android.os.Handler;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.baidupush.BaiduPushMng;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;

/**
 * <p>
 * 等待界面
 */
public class SplashActivity extends BaseActivity {
    Handler         mHandler;
    final int       MSG_LOGIN            = 0;
    final int       MSG_LOGIN_SUC        = 1;
    final int       MSG_LOGIN_FAIL       = 2;
    /**
     * In milliseconds, as it is passed to postDelayed.
     */
    final int       SPLASH_TIME          = 1000;            //引导页停留时间

    private final Runnable mLoginRunnable = new Runnable() {
        @Override
        public void run() {
            judgeIsLogin();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // A missing network only brings a toast; the push setup and the delayed login check still
        // go ahead.
        if (!NetStatusUtil.isNetworkAvailable(mSelfActivity)) {    //判断网络连接
	            PromptUtil.showToast(mSelfActivity, this.getResources().getString(R.string.not_network));
        }


        new BaiduPushMng(mSelfActivity).initBaiduPush();   //百度推送
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume and cancelled on pause, so only one login check is pending.
        if (mHandler == null) {
            // Created on the first resume; the no-argument Handler posts to the main thread's
            // looper, where onResume runs.
            mHandler = new Handler();
        }
        mHandler.removeCallbacks(mLoginRunnable);
        mHandler.postDelayed(mLoginRunnable, SPLASH_TIME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHandler != null) {
            mHandler.removeCallbacks(mLoginRunnable);
        }
    }

    /**
     * 判断
     * void
     *
     */
    private void judgeIsLogin() {
        // Both outcomes finish the splash so it does not stay in the back stack.
        CAppContext.getInstance().localLogin(new CAppContext.ILoginListener() {
            @Override
            public void onSucc() {
                startActivity(HomeActivity.class);
                finish();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                startActivity(WelcomeActivity.class);
                finish();
            }
        });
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
