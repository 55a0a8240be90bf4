/*
 * Asks for the latest app version. It wraps the caller's ICallback in a BaseDeal and passes that
 * deal's success and error listeners to AppVersionApi, together with the sign, type and id.
 */
package com.calsalio.clife.business.biz;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.model.AppVersionModel;
import com.calsalio.clife.network.api.AppVersionApi;

public class AppVersionBiz extends BaseBiz {

    /**
     * 检测APP更新信息
     * @param listener
     * @param appSign
     * @param appType   APP类型
     * @param id
     */
    public void getAppLastVersionInfo(ICallback<AppVersionModel> listener,String appSign,String appType, int id) {
        BaseDeal<AppVersionModel> deal = new BaseDeal<>(listener);
        AppVersionApi.getAppLastVersionInfo(deal.getmListener(),deal.getmErrorListener(),appSign,appType,id);
    }
}
