/*
 * Keeps the in-memory house and device caches in step with the bound-device list. On success, each
 * house goes into HouseFactory and each of its devices into PlugDeviceListFactory. On most errors
 * the list is rebuilt from those caches and reported as success, so the caller gets the last known
 * data.
 */
package com.calsalio.clife.business.deal;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.HouseFactory;
import com.calsalio.clife.business.factory.PlugDeviceListFactory;
import com.calsalio.clife.model.HouseModel;
import com.calsalio.clife.model.device.BindDeviceModel;
import com.calsalio.clife.model.device.DeviceModel;

import java.util.ArrayList;
import java.util.List;

public class DeviceGetBindDeal extends BaseDeal<List<BindDeviceModel>> {

    public DeviceGetBindDeal(ICallback<List<BindDeviceModel>> callback) {
        super(callback);
    }

    @Override
    protected void dealBusiness(List<BindDeviceModel> list, int requestCode) {
        for (BindDeviceModel bdmodel : list) {
            // 插入或更新数据
            HouseModel tmpHouseModel = new HouseModel(
                    bdmodel.getHouseId(),
                    bdmodel.getHouseName(),
                    bdmodel.getCreateUserId(),
                    bdmodel.getTimeZoneId()
            );

            HouseFactory.getInstance().setHouseModel(tmpHouseModel);

            for (DeviceModel device : bdmodel.getDevices()) {
                // Devices are tagged with their house id so PlugDeviceListFactory can return them
                // per house, which the error fallback below relies on.
                device.setHouseId(tmpHouseModel.getHouseId());
                PlugDeviceListFactory.getInstance().setDeivceModel(device);
            }
        }
        mCallback.onSuccess(list, requestCode);
    }

    @Override
    protected void dealErrorBusiness(int errorCode, String errorMsg, int requestCode) {
        // Only code 100010102 (session ended) is passed on as is. The base logout, refresh and toast
        // handling never runs for this deal.
        if (errorCode == 100010102) {
            mCallback.onFailure(errorCode, errorMsg, requestCode);
        } else {
            // Every error code except 100010102 lands here, including -100 transport errors. With
            // two cached houses the caller gets onSuccess with two entries, and an empty cached
            // list gives onSuccess with an empty list.
            List<BindDeviceModel> list = new ArrayList<>();
            List<HouseModel> houseModels = HouseFactory.getInstance().getHouseModelList();
            List<DeviceModel> deviceModels;
            if (houseModels != null) {
                for (HouseModel houseModel : houseModels) {
                    BindDeviceModel model = new BindDeviceModel();
                    deviceModels = PlugDeviceListFactory.getInstance().getDeviceModelList(houseModel.getHouseId());
                    model.setCreateUserId(houseModel.getHouseCreator());
                    model.setHouseId(houseModel.getHouseId());
                    model.setHouseName(houseModel.getHouseName());
                    model.setTimeZoneId(houseModel.getTimeZone());
                    model.setDevices(deviceModels);
                    list.add(model);
                }
                mCallback.onSuccess(list, requestCode);
            } else {
                // Only a null house list turns the error into a failure, carrying the original
                // code and message.
                mCallback.onFailure(errorCode, errorMsg, requestCode);
            }
        }
    }
}
