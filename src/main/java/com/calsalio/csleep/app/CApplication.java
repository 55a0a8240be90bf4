/*
 * Application entry point that stores itself as a static instance and loads app properties in
 * every process. It sets up the shared AppContext and CAppContext only in the main process, which
 * it spots by the process name matching the package name. The token-expiry handler shows a toast,
 * closes all activities and opens the login screen.
 */
package com.calsalio.csleep.app;

import android.content.Intent;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.calsalio.csleep.app.ui.base.ActivityManager;
import com.calsalio.clife.AppContext;
import com.calsalio.clife.business.callback.ITokenExpired;
import com.calsalio.common.utils.SystemUtils;
import com.calsalio.csleep.app.config.AppProperty;
import com.calsalio.csleep.app.ui.activity.user.LoginActivity;
import com.calsalio.csleep.app.util.PromptUtil;

public class CApplication extends FrontiaApplication {

    private static CApplication instance = null;
    AppProperty mAppProperty;

    public static CApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        mAppProperty = new AppProperty();
        mAppProperty.init(this);

        Log.e("mAppProperty.getAppId()", "mAppProperty.getAppId() " + mAppProperty.getAppId());
        String progressName = SystemUtils.getProcessName(this, android.os.Process.myPid());
        // Other processes of the app skip all the setup below.
        if (progressName.equals(getPackageName())) {
            AppContext.getInstance().init(this, mAppProperty.getAppId(), mAppProperty.getAppSecret(), new ITokenExpired() {

                @Override
                public void logout(String msg) {
                    PromptUtil.showLongToast(getApplicationContext(), "Token过期，请重新登录！");
                    ActivityManager.getManager().finishAllActivity();
                    Intent i = new Intent(CApplication.this, LoginActivity.class);
                    // NEW_TASK is needed because the activity is started from the Application
                    // context, not from an activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            });
            CAppContext.getInstance().init(this);
        }
    }

}
