/*
 * Loads the user from FactoryStore lazily, keyed on which Application instance is current, and
 * writes every change straight through to storage.
 */
package com.calsalio.clife.business.factory;

import android.content.Context;

import com.calsalio.clife.AppContext;
import com.calsalio.clife.model.user.UserModel;

/**
 * 当前登录的用户信息，保存在本地，重启后仍有效。各界面拿到的是同一个对象，
 * 只有应用（重新）启动后第一次取时才从本地读取。
 */
public class UserFactory {

    private static final String KEY_USER = "user_model";
    private static UserFactory instance;
    private UserModel userModel;
    /** userModel 所属的应用，换了应用（重启）才重新读取 */
    private Context owner;

    public static synchronized UserFactory getInstance() {
        if (instance == null) {
            instance = new UserFactory();
        }
        return instance;
    }

    public synchronized UserModel getUserModel() {
        Context app = AppContext.getInstance().getApplication();
        // Reads from storage only when the Application differs from owner. The first call after
        // start has a null owner and reads; later calls in the same process return the same
        // object, so edits to it are seen everywhere. A null Application returns the current
        // field.
        if (app != null && app != owner) {
            owner = app;
            userModel = FactoryStore.read(KEY_USER, UserModel.class);
        }
        return userModel;
    }

    /**
     * 保存用户信息，null 表示清除
     */
    public synchronized void setUserModel(UserModel userModel) {
        this.userModel = userModel;
        // Setting owner here stops the next getUserModel from replacing this value with a fresh
        // read.
        owner = AppContext.getInstance().getApplication();
        FactoryStore.write(KEY_USER, userModel);
    }
}
