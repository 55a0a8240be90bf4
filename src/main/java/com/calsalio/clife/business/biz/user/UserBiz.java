/*
 * Reads and updates the signed-in user's profile through UserApi, including password changes,
 * avatar uploads and search by mobile number. Each method wraps the callback in a deal and passes
 * its listeners on to the API. Reading and updating the profile use dedicated deals, while the
 * other methods use a plain BaseDeal.
 */
package com.calsalio.clife.business.biz.user;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.business.deal.UserGetDeal;
import com.calsalio.clife.business.deal.UserSetDeal;
import com.calsalio.clife.model.user.SearchListModel;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.clife.network.api.user.UserApi;

import java.io.File;
import java.io.FileInputStream;

public class UserBiz extends BaseBiz {

    /**
     * 获取用户信息
     * @param callback
     * @param actionId
     */
    public void get(ICallback<UserModel> callback, int actionId) {
        // UserGetDeal processes the UserModel response before the callback receives it.
        BaseDeal<?> deal = new UserGetDeal(callback);
        UserApi.get(deal.getmListener(), deal.getmErrorListener(), actionId);
    }

    /**
     * 设置用户信息
     * @param callback
     * @param userInfo
     * @param actionId
     */
    public void set(ICallback<String> callback, UserModel userInfo, int actionId) {
        // UserSetDeal is given the same userInfo that is sent, so it can refer to that object once
        // the response arrives.
        BaseDeal<?> deal = new UserSetDeal(callback, userInfo);
        UserApi.set(deal.getmListener(), deal.getmErrorListener(), userInfo, actionId);
    }

    /**
     * 设置为登陆密码
     * @param callback
     * @param oldPassword
     * @param password
     * @param actionId
     */
    public void setPassword(ICallback<String> callback, String oldPassword, String password, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // oldPassword and password are passed to UserApi exactly as received.
        UserApi.setPassword(deal.getmListener(), deal.getmErrorListener(), oldPassword, password, actionId);
    }

    /**
     * 上传头像
     * @param callback
     * @param upload
     * @param fileName
     * @param actionId
     */
    public void uploadAvatar(ICallback<String> callback, FileInputStream upload, String fileName, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // The stream and fileName are passed to UserApi together; this overload takes a
        // FileInputStream, not a File.
        UserApi.uploadAvatar(deal.getmListener(), deal.getmErrorListener(), upload, fileName, actionId);
    }

    /**
     * Variant of the avatar upload that hands UserApi a File directly, with no separate file name.
     */
    public void uploadAvatar(ICallback<String> callback, File file, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        UserApi.uploadAvatar(deal.getmListener(), deal.getmErrorListener(), file, actionId);
    }


    /**
     * 根据手机号码查询用户信息
     * @param callback
     * @param mobile
     * @param pageIndex
     * @param pageRows
     * @param actionId
     */
    public void search(ICallback<SearchListModel> callback, String mobile, int pageIndex, int pageRows, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // Paged search: mobile, pageIndex and pageRows are sent unchanged and the results arrive
        // as a SearchListModel.
        UserApi.search(deal.getmListener(), deal.getmErrorListener(), mobile, pageIndex, pageRows, actionId);
    }
}
