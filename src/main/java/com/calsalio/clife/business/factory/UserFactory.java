package com.calsalio.clife.business.factory;

import com.calsalio.clife.model.user.UserModel;

/**
 * 当前登录的用户信息，保存在本地，重启后仍有效。
 */
public class UserFactory {

    private static final String KEY_USER = "user_model";
    private static UserFactory instance;
    private UserModel userModel;

    public static synchronized UserFactory getInstance() {
        if (instance == null) {
            instance = new UserFactory();
        }
        return instance;
    }

    public synchronized UserModel getUserModel() {
        if (FactoryStore.ready()) {
            userModel = FactoryStore.read(KEY_USER, UserModel.class);
        }
        return userModel;
    }

    /**
     * 保存用户信息，null 表示清除
     */
    public synchronized void setUserModel(UserModel userModel) {
        this.userModel = userModel;
        FactoryStore.write(KEY_USER, userModel);
    }
}
