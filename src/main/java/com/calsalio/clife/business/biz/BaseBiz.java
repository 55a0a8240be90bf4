/*
 * Parent class for the business request classes. It offers static login checks and logout built on
 * TokenFactory and UserFactory. A user counts as logged in when an auth model exists and its
 * access token is not empty.
 */
package com.calsalio.clife.business.biz;

import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.business.factory.TokenFactory;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.user.UserModel;

/**
 * 网络请求接口父类
 */
public class BaseBiz {
    protected BaseDeal<?> dealBiz;

    public void setDealBiz(BaseDeal<?> dealBiz) {
        this.dealBiz = dealBiz;
    }

    /**
     * 是否登录
     */
    public static boolean isLogin() {

        boolean isLogin = (TokenFactory.getInstance().getAuthModel() != null && !TokenFactory.getInstance().getAuthModel().getAccessToken().isEmpty());
        return isLogin;
    }

    /**
     * 登出（清除用户信息）
     */
    public static UserModel logout() {
        // The user model is read before it is cleared, so the caller gets the previous user. When
        // not logged in, nothing is cleared and the current model is returned as it is.
        UserModel userModel = UserFactory.getInstance().getUserModel();
        if (isLogin()) {
            TokenFactory.getInstance().setAuthModel(null);
            UserFactory.getInstance().setUserModel(null);
        }
        return userModel;
    }
}
