package com.calsalio.clife.business.biz.device;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.business.deal.DeviceGetBindConfigDeal;
import com.calsalio.clife.business.deal.DeviceGetBindDeal;
import com.calsalio.clife.model.device.BindConfigModel;
import com.calsalio.clife.model.device.BindDeviceModel;
import com.calsalio.clife.network.api.device.DeviceBindApi;

import java.util.List;

/**
 * Each method wraps the callback in a deal and passes the deal's listener pair and the arguments
 * to DeviceBindApi. Nothing is validated here, and results arrive only through the callback.
 */
public class DeviceBindBiz extends BaseBiz {

    /**
     * Values for the bindType argument of bind: "1" is Wi-Fi and "2" is Bluetooth, as stated in
     * its Javadoc.
     */
    public static final String BIND_TYPE_WIFI = "1";
    public static final String BIND_TYPE_BLUETOOCH = "2";

    /**
     * 获取绑定配置信息(绑定前调用)
     *
     * @param connType   连接类型
     * @param callback
     */
    public void getBindConfig(ICallback<List<BindConfigModel>> callback, String connType, int type) {

        // A dedicated deal takes the list callback. The variable is typed BaseDeal<?> because only
        // its listener pair is used here.
        BaseDeal<?> deal = new DeviceGetBindConfigDeal(callback);
        DeviceBindApi.getBindConfig(deal.getmListener(), deal.getmErrorListener(), connType, type);
    }

    /**
     * 判断设备是否绑定成功
     *
     * @param houseId   房间ID
     * @param deviceId  设备ID
     * @param callback
     */
    public void whetherBindSuccess(ICallback<String> callback, String houseId, String deviceId, int type) {
        BaseDeal<String> deal = new BaseDeal<>(callback);
        DeviceBindApi.whetherBindSuccess(deal.getmListener(), deal.getmErrorListener(), houseId, deviceId, type);
    }

    /**
     * 绑定设备时调用
     *
     * @param userId          用户id
     * @param houseId         房间id
     * @param timeZone        时区
     * @param mac             设备mac地址
     * @param deviceType      设备类型
     * @param deviceSubtypeId 设备子类型id
     * @param bindType        绑定方式 1表示Wifi方式接入 2表示蓝牙方式接入
     * @param callback
     */
    public void bind(ICallback<String> callback, String userId, String houseId, String timeZone, String mac,
                      String deviceType, String deviceSubtypeId, String bindType, int type) {
        // mac, deviceType, bindType and the IDs are forwarded as given, with no check at this
        // level.
        BaseDeal<String> deal = new BaseDeal<>(callback);
        DeviceBindApi.bind(deal.getmListener(), deal.getmErrorListener(), userId, houseId, timeZone, mac, deviceType, deviceSubtypeId, bindType, type);
    }

    /**
     * 解绑设备（指定设备ID解绑）
     *
     * @param userId   用户id
     * @param houseId  房间id
     * @param deviceId 设备id
     * @param callback
     */
    public void unbind(ICallback<String> callback,String userId, String houseId,String deviceId, int type) {

        BaseDeal<String> deal = new BaseDeal<>(callback);
        DeviceBindApi.unbind(deal.getmListener(), deal.getmErrorListener(), userId, houseId,deviceId, type);
    }

    /**
     * 获取已绑定的设备列表
     *
     * @param userId
     * @param callback
     */
    public void getBind(ICallback<List<BindDeviceModel>> callback, String userId, int type) {

        // Goes to the V2 endpoint and, like getBindConfig, uses a dedicated deal for the list
        // result.
        BaseDeal<?> deal = new DeviceGetBindDeal(callback);
        DeviceBindApi.getBindV2(deal.getmListener(), deal.getmErrorListener(), userId, type);
    }
}
