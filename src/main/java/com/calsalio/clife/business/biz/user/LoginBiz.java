/*
 * Handles login, token refresh and account creation through LoginApi. Each method wraps the
 * callback in a deal, and login and refresh use dedicated deals that process the LoginModel or
 * AuthModel response before the callback receives it.
 */
package com.calsalio.clife.business.biz.user;

import com.calsalio.clife.AppContext;
import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.AuthDeal;
import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.business.deal.LoginDeal;
import com.calsalio.clife.model.user.AuthModel;
import com.calsalio.clife.model.user.LoginModel;
import com.calsalio.clife.network.api.user.LoginApi;
import com.calsalio.common.utils.SecurityUtils;

public class LoginBiz extends BaseBiz {

    /**
     * 登录
     * @param callback
     * @param mobile
     * @param password
     * @param actionId
     */
    public void login(ICallback<LoginModel> callback, String mobile, String password, int actionId) {
        BaseDeal<?> deal = new LoginDeal(callback);
        // The password is encrypted with encrypt4login together with the app secret from
        // AppContext, not with the plain SecurityUtils.encrypt used elsewhere, and it is sent
        // alongside the mobile number.
        LoginApi.login(deal.getmListener(), deal.getmErrorListener(), mobile, SecurityUtils.encrypt4login(password, AppContext.getAppSecret()), actionId);
    }

    /**
     * 刷新Auth
     * @param callback
     * @param actionId
     */
    public void refresh(ICallback<AuthModel> callback, int actionId) {
        // AuthDeal processes the refreshed AuthModel; the request carries no arguments besides
        // actionId.
        BaseDeal<?> deal = new AuthDeal(callback);
        LoginApi.refresh(deal.getmListener(), deal.getmErrorListener(), actionId);
    }

    /**
     * 短信验证注册帐号
     * @param callback
     * @param actionId
     */
    public void create(ICallback<String> callback, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // Only actionId is sent, with a plain BaseDeal.
        LoginApi.create(deal.getmListener(), deal.getmErrorListener(), actionId);
    }

}
