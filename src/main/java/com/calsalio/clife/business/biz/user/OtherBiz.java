/*
 * Fetches the city list and submits feedback through OtherApi, each call using a fresh BaseDeal
 * around the String callback.
 */
package com.calsalio.clife.business.biz.user;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.network.api.user.OtherApi;

public class OtherBiz extends BaseBiz {

    /**
     * 获取城市列表
     * @param callback
     * @param actionId
     */
    public void citys(ICallback<String> callback, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // Takes no parameters; the city list comes back to the callback as a String.
        OtherApi.citys(deal.getmListener(), deal.getmErrorListener(), actionId);
    }

    /**
     * 提交意见反馈
     * @param callback
     * @param contact
     * @param content
     * @param actionId
     */
    public void feedback(ICallback<String> callback, String contact, String content, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // contact and content are sent unchanged, in that order.
        OtherApi.feedback(deal.getmListener(), deal.getmErrorListener(), contact, content, actionId);
    }
}
