/*
 * Wraps the friend endpoints of FriendApi: add, agree, delete, rename, list and the list of
 * incoming requests. Every method builds a fresh BaseDeal around the caller's callback and passes
 * its success and error listeners to the matching API call. actionId travels with the request so
 * that a callback shared by several requests can tell the replies apart.
 */
package com.calsalio.clife.business.biz.user;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.model.user.SearchListModel;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.clife.network.api.user.FriendApi;

import java.util.List;

public class FriendBiz extends BaseBiz {

    /**
     * 添加一个好友
     * @param callback
     * @param userId
     * @param actionId
     */
    public void add(ICallback<String> callback, String userId, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // The target is identified by userId here, while the methods below take a friendId.
        FriendApi.add(deal.getmListener(), deal.getmErrorListener(), userId, actionId);
    }

    /**
     * 同意好友申请
     * @param callback
     * @param friendId
     * @param actionId
     */
    public void agree(ICallback<String> callback, String friendId, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // Accepts a pending request by friendId; the result is delivered as a String.
        FriendApi.agree(deal.getmListener(), deal.getmErrorListener(), friendId, actionId);
    }

    /**
     * 删除好友
     * @param callback
     * @param friendId
     * @param actionId
     */
    public void delete(ICallback<String> callback, String friendId, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // Deletes by friendId with the same listener pair as the other methods.
        FriendApi.delete(deal.getmListener(), deal.getmErrorListener(), friendId, actionId);
    }

    /**
     * 修改好友昵称
     * @param callback
     * @param friendId
     * @param nickname
     * @param actionId
     */
    public void updateName(ICallback<String> callback, String friendId, String nickname, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // Both friendId and the new nickname are sent unchanged.
        FriendApi.updateName(deal.getmListener(), deal.getmErrorListener(), friendId, nickname, actionId);
    }

    /**
     * 获取好友列表
     * @param callback
     * @param actionId
     */
    public void list(ICallback<List<UserModel>> callback, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // No paging arguments; the callback receives the whole list as List<UserModel>.
        FriendApi.list(deal.getmListener(), deal.getmErrorListener(), actionId);
    }

    /**
     * 获取向自己申请好友的列表
     * @param callback
     * @param pageIndex
     * @param pageRows
     * @param actionId
     */
    public void eventList(ICallback<SearchListModel> callback, int pageIndex, int pageRows, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // Paged: pageIndex and pageRows are passed to FriendApi unchanged and the page arrives as
        // a SearchListModel.
        FriendApi.eventList(deal.getmListener(), deal.getmErrorListener(), pageIndex, pageRows, actionId);
    }
}
