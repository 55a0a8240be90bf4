/*
 * Resets a forgotten password through PasswordApi in three calls: getting an SMS code, checking
 * it, then setting the new password with the code. Each call uses a fresh BaseDeal around the
 * String callback.
 */
package com.calsalio.clife.business.biz.user;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.network.api.user.PasswordApi;
import com.calsalio.common.utils.SecurityUtils;

public class PasswordBiz extends BaseBiz {

    /**
     * 获取短信验证密码
     * @param callback
     * @param mobile
     * @param actionId
     */
    public void getVeriCode(ICallback<String> callback, String mobile, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        PasswordApi.getVeriCode(deal.getmListener(), deal.getmErrorListener(), mobile, actionId);
    }

    /**
     * 验证短信密码
     * @param callback
     * @param mobile
     * @param veriCode
     * @param actionId
     */
    public void checkVeriCode(ICallback<String> callback, String mobile, String veriCode, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // The API call receives veriCode before mobile, the reverse of this method's own parameter
        // order.
        PasswordApi.checkVeriCode(deal.getmListener(), deal.getmErrorListener(), veriCode, mobile, actionId);
    }

    /**
     * 设置新密码
     * @param callback
     * @param mobile
     * @param password
     * @param veriCode
     * @param actionId
     */
    public void setPassword(ICallback<String> callback, String mobile, String password, String veriCode, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // Only the password is passed through SecurityUtils.encrypt; mobile and veriCode are sent
        // as given.
        PasswordApi.setPassword(deal.getmListener(), deal.getmErrorListener(), mobile, SecurityUtils.encrypt(password), veriCode, actionId);
    }
}
