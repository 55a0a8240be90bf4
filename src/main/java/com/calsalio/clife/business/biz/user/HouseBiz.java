/*
 * Creates and renames houses through HouseApi, wrapping the callback in a BaseDeal whose listeners
 * carry the String result back.
 */
package com.calsalio.clife.business.biz.user;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.network.api.user.HouseApi;

public class HouseBiz extends BaseBiz {

    /**
     * 创建一个新房间
     * @param callback
     * @param name
     * @param actionId
     */
    public void create(ICallback<String> callback, String name, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // Only a name is sent; no house id is supplied when creating.
        HouseApi.create(deal.getmListener(), deal.getmErrorListener(), name, actionId);
    }

    /**
     * 更新房间信息
     * @param callback
     * @param houseId
     * @param name
     * @param actionId
     */
    public void update(ICallback<String> callback, String houseId, String name, int actionId) {
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // houseId selects the house and name is the new value.
        HouseApi.update(deal.getmListener(), deal.getmErrorListener(), houseId, name, actionId);
    }
}
