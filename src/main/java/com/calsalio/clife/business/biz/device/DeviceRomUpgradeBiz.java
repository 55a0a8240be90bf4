/*
 * Sends the firmware upgrade requests for a device: checking for new firmware, confirming an
 * upgrade of one version or a full upgrade, and reading upgrade progress either by device and
 * version or by device alone. Each method wraps the caller's callback in a new BaseDeal typed to
 * the expected result. It then passes that deal's listeners, the arguments and the type int to the
 * matching DeviceRomUpgradeApi method. Results come back asynchronously through the callback. The
 * class keeps no state between calls, so any order among check, confirm and progress is up to the
 * caller.
 */
package com.calsalio.clife.business.biz.device;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.model.device.DeviceVersionUpgradeModel;
import com.calsalio.clife.network.api.device.DeviceRomUpgradeApi;

public class DeviceRomUpgradeBiz extends BaseBiz {

    /**
     * 检测新固件
     *
     * @param callback
     * @param deviceId 设备ID
     */
    public void check(ICallback<DeviceVersionUpgradeModel> callback, String deviceId, int type) {

        // A new deal is made for each call, so requests running at the same time never share
        // listeners.
        BaseDeal<DeviceVersionUpgradeModel> deal = new BaseDeal<>(callback);
        DeviceRomUpgradeApi.check(deal.getmListener(), deal.getmErrorListener(), deviceId, type);
    }

    /**
     * 确认升级固件
     *
     * @param callback
     * @param deviceId         设备ID
     * @param deviceVersionId  版本ID
     * @param userId           用户ID
     */
    public void confirmUpgrade(ICallback<String> callback, String deviceId, String deviceVersionId, String userId, int type) {

        BaseDeal<String> deal = new BaseDeal<>(callback);
        DeviceRomUpgradeApi.confirmUpgrade(deal.getmListener(), deal.getmErrorListener(), deviceId, deviceVersionId, userId, type);
    }

    /**
     * 获取设备固件升级进度
     *
     * @param callback
     * @param deviceId        设备ID
     * @param deviceVersionId 版本ID
     */
    public void getProgress(ICallback<String> callback, String deviceId, String deviceVersionId, int type) {

        // Progress comes back as a raw String; nothing here parses it.
        BaseDeal<String> deal = new BaseDeal<>(callback);
        DeviceRomUpgradeApi.getProgress(deal.getmListener(), deal.getmErrorListener(), deviceId, deviceVersionId, type);
    }

    /**
     * 检测新固件
     *
     * @param callback
     * @param deviceId 设备ID
     */
    public void checkNewVersion(ICallback<DeviceVersionUpgradeModel> callback, String deviceId, int type) {

        // Expects the same result model as check but goes to a different API method.
        BaseDeal<DeviceVersionUpgradeModel> deal = new BaseDeal<>(callback);
        DeviceRomUpgradeApi.checkNewVersion(deal.getmListener(), deal.getmErrorListener(), deviceId, type);
    }

    /**
     * 全量升级
     *
     * @param callback
     * @param deviceId 设备ID
     * @param userId   用户ID
     */
    public void confirmUpgradeAll(ICallback<String> callback, String deviceId, String userId,int type) {

        // Unlike confirmUpgrade, no version ID is sent.
        BaseDeal<String> deal = new BaseDeal<>(callback);
        DeviceRomUpgradeApi.confirmUpgradeAll(deal.getmListener(), deal.getmErrorListener(), deviceId, userId, type);
    }

    /**
     * 获取设备固件升级进度
     *
     * @param callback
     * @param deviceId 设备ID
     */
    public void getProgressById(ICallback<String> callback, String deviceId, int type) {

        BaseDeal<String> deal = new BaseDeal<>(callback);
        // Looks up progress by device ID alone, with no version ID as getProgress has.
        DeviceRomUpgradeApi.getProgressById(deal.getmListener(), deal.getmErrorListener(), deviceId, type);
    }
}
