/*
 * Registers a new account through RegisterApi: request an SMS code, check it, then create the
 * account. The last step uses RegisterDeal, which turns the response into an AuthModel for the
 * callback.
 */
package com.calsalio.clife.business.biz.user;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.business.deal.RegisterDeal;
import com.calsalio.clife.model.user.AuthModel;
import com.calsalio.clife.network.api.user.RegisterApi;
import com.calsalio.common.utils.SecurityUtils;

public class RegisterBiz extends BaseBiz {

    /**
     * 获取验证密码
     * @param callback
     * @param mobile
     * @param actionId
     */
    public void getVeriCode(ICallback<String> callback, String mobile, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // The mobile number is sent unchanged, wrapped in a plain BaseDeal.
        RegisterApi.getVeriCode(deal.getmListener(), deal.getmErrorListener(), mobile, actionId);
    }

    /**
     * 验证注册验证密码
     * @param callback
     * @param mobile
     * @param veriCode
     * @param actionId
     */
    public void checkVeriCode(ICallback<String> callback, String mobile, String veriCode, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // Here the mobile number comes before veriCode, matching this method's parameter order.
        RegisterApi.checkVeriCode(deal.getmListener(), deal.getmErrorListener(), mobile, veriCode, actionId);
    }

    /**
     * 设置注册帐户
     * @param callback
     * @param mobile
     * @param password
     * @param veriCode
     * @param actionId
     */
    public void setAccount(ICallback<AuthModel> callback, String mobile, String password, String veriCode, int actionId) {
        // The password is encrypted with SecurityUtils.encrypt before sending, and RegisterDeal
        // handles the AuthModel result.
        BaseDeal<?> deal = new RegisterDeal(callback);
        RegisterApi.setAccount(deal.getmListener(), deal.getmErrorListener(), mobile, SecurityUtils.encrypt(password), veriCode, actionId);
    }
}
