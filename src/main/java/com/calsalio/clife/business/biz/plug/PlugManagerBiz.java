/*
 * Sends plugin requests for a device type and subtype through DevicePlugManagerApi. Each method
 * wraps the caller's callback in a deal and passes that deal's success and error listeners,
 * together with actionId, to the API. The response is delivered to the callback through the deal.
 */
package com.calsalio.clife.business.biz.plug;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.business.deal.PlugApkDownDeal;
import com.calsalio.clife.model.plug.PlugInfoModel;
import com.calsalio.clife.model.plug.PlugUpgradeModel;
import com.calsalio.clife.network.api.device.DevicePlugManagerApi;

/**
 * 文件描述：  apk 插件管理
 */
public class PlugManagerBiz extends BaseBiz{

    /**
     * 获取插件信息
     * @param callback
     * @param deviceTypeId
     * @param deviceSubtypeId
     * @param actionId
     */
    public void getInfo(ICallback<PlugInfoModel> callback, String deviceTypeId, String deviceSubtypeId, int actionId) {
        // PlugApkDownDeal, rather than a plain BaseDeal, handles the info response before it
        // reaches the callback.
        BaseDeal<?> deal = new PlugApkDownDeal(callback);
        DevicePlugManagerApi.getInfo(deal.getmListener(), deal.getmErrorListener(),deviceTypeId,deviceSubtypeId,actionId);
    }

    /**
     * 升级插件
     * @param callback
     * @param deviceTypeId
     * @param deviceSubtypeId
     * @param versionNo
     * @param actionId
     */
    public void upgrade(ICallback<PlugUpgradeModel> callback, String deviceTypeId, String deviceSubtypeId,String versionNo, int actionId){
        // A plain BaseDeal hands the upgrade response to the callback; versionNo is passed through
        // unchanged.
        BaseDeal<?> deal = new BaseDeal<>(callback);
        DevicePlugManagerApi.upgrade(deal.getmListener(), deal.getmErrorListener(),deviceTypeId,deviceSubtypeId,versionNo,actionId);

    }
}
