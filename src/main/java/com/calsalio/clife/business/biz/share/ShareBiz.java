/*
 * Fetches share settings through ShareApi by wrapping the callback in a BaseDeal and passing its
 * two listeners on.
 */
package com.calsalio.clife.business.biz.share;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.model.ShareModel;
import com.calsalio.clife.network.api.ShareApi;

/**
 * 文件描述：分享处理类
 */
public class ShareBiz extends BaseBiz {
    /**
     * 获取分享配置信息
     * @param callback
     * @param actionId
     */
    public void getBindConfig(ICallback<ShareModel> callback, int actionId){
        BaseDeal<?> deal = new BaseDeal<>(callback);
        // The method is named getBindConfig, but the request it sends is ShareApi.share.
        ShareApi.share(deal.getmListener(), deal.getmErrorListener(),actionId);
    }
}
