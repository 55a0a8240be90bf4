/*
 * Handles binding an extra account to the user. Requests go through BindAccountApi, one per
 * method, and each result reaches the caller's callback through a deal. The methods cover checking
 * the password, checking that the account is free, getting an SMS code and finally setting the
 * account. Only setAccount uses a dedicated deal.
 */
package com.calsalio.clife.business.biz.user;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.business.deal.BindSetAccountDeal;
import com.calsalio.clife.network.api.user.BindAccountApi;
import com.calsalio.common.utils.SecurityUtils;

public class BindAccountBiz extends BaseBiz {

    /**
     * 验证密码是否正确
     * @param callback
     * @param password
     * @param actionId
     */
    public void checkPassword(ICallback<String> callback, String password, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // The password is passed through SecurityUtils.encrypt, so the API only ever receives the
        // encrypted form.
        BindAccountApi.checkPassword(deal.getmListener(), deal.getmErrorListener(), SecurityUtils.encrypt(password), actionId);
    }

    /**
     * 验证绑定的账号是否已存在
     * @param callback
     * @param account
     * @param actionId
     */
    public void checkAccount(ICallback<String> callback, String account, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // The account string is sent as given, with no encryption.
        BindAccountApi.checkAccount(deal.getmListener(), deal.getmErrorListener(), account, actionId);
    }

    /**
     * 获取短信密码
     * @param callback
     * @param mobile
     * @param actionId
     */
    public void getVeriCode(ICallback<String> callback, String mobile, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // Same BaseDeal pattern; the mobile number is sent as given.
        BindAccountApi.getVeriCode(deal.getmListener(), deal.getmErrorListener(), mobile, actionId);
    }

    /**
     * 设置绑定的帐号
     * @param callback
     * @param account
     * @param veriCode
     * @param actionId
     */
    public void setAccount(ICallback<String> callback, String account, String veriCode, int actionId) {
        // BindSetAccountDeal, rather than a plain BaseDeal, handles the response to the final
        // binding step.
        BaseDeal<?> deal = new BindSetAccountDeal(callback);
        BindAccountApi.setAccount(deal.getmListener(), deal.getmErrorListener(), account, veriCode, actionId);
    }
}
