/*
 * Holds the SDK-wide configuration as a lazily created singleton. init stores the app id, the
 * secret and the application Context in static fields, keeps the token-expired callback and starts
 * RequestManager with a thread pool size. The short init overload uses a pool size of 4. Until
 * init runs, getApplication, getAppId and getAppSecret return null. The auth and user models are
 * swapped in and out through plain setters.
 */
package com.calsalio.clife;

import android.content.Context;

import com.android.volley.toolbox.manager.RequestManager;
import com.calsalio.clife.business.callback.ITokenExpired;
import com.calsalio.clife.model.user.AuthModel;
import com.calsalio.clife.model.user.UserModel;

/**
 * SDK的业务参数配置类
 */
public class AppContext {

    private static AppContext instance;
    /**
     * Volatile so that a model set on one thread is seen by readers on other threads without
     * locking.
     */
    private volatile AuthModel authModel;
    private volatile UserModel userModel;
    private static String appId;
    private static String appSecret;
    private static Context application;

    private ITokenExpired mLogout;

    /**
     * AppContext单例获取方法(double-checked locking)
     */
    public static AppContext getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK
     *
     * @param appId     开发者
     * @param appSecret 密钥
     */
    public void init(Context activity, String appId, String appSecret, ITokenExpired logout) {
        init(activity, appId, appSecret, logout, 4);
    }

    public void init(Context activity, String appId, String appSecret, ITokenExpired logout, int mThreadPoolNum) {
        setmLogout(logout);
        AppContext.appId = appId;
        AppContext.appSecret = appSecret;
        // Stores the application Context rather than the one passed in, so the static field does
        // not hold on to an Activity.
        AppContext.application = activity.getApplicationContext();
        RequestManager.init(activity, mThreadPoolNum);
    }

    /**
     * 获取全局 Context
     */
    public Context getApplication() {
        return application;
    }

    public AuthModel getAuthModel() {
        return authModel;
    }

    public void setAuthModel(AuthModel authModel) {
        this.authModel = authModel;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public ITokenExpired getmLogout() {
        return mLogout;
    }

    public void setmLogout(ITokenExpired mLogout) {
        this.mLogout = mLogout;
    }

}
