/*
 * Holds a process-wide device list in memory. setDeivceModel inserts a device or replaces one by
 * device ID, and getDeviceModelList filters the list by house ID, with every access made under the
 * singleton's lock.
 */
package com.calsalio.clife.business.factory;

import com.calsalio.clife.model.device.DeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存中缓存的设备列表，按设备ID替换。
 */
public class PlugDeviceListFactory {

    private static PlugDeviceListFactory instance;
    private final List<DeviceModel> deviceModelList = new ArrayList<DeviceModel>();

    public static synchronized PlugDeviceListFactory getInstance() {
        if (instance == null) {
            instance = new PlugDeviceListFactory();
        }
        return instance;
    }

    /**
     * 添加设备，已有相同ID的设备则替换
     */
    public synchronized void setDeivceModel(DeviceModel deviceModel) {
        for (int i = 0; i < deviceModelList.size(); i++) {
            String id = deviceModelList.get(i).getDeviceId();
            // Matching is by deviceId only, so a stored device with a null ID is never replaced
            // and new ones are appended after it.
            if (id != null && id.equals(deviceModel.getDeviceId())) {
                deviceModelList.set(i, deviceModel);
                return;
            }
        }
        deviceModelList.add(deviceModel);
    }

    /**
     * 某个房屋内的设备
     */
    public synchronized List<DeviceModel> getDeviceModelList(String houseId) {
        // A new list is built on each call, but it holds the cached DeviceModel objects
        // themselves. A null houseId, or devices without a house, give no entries.
        List<DeviceModel> list = new ArrayList<DeviceModel>();
        for (DeviceModel device : deviceModelList) {
            if (houseId != null && houseId.equals(device.getHouseId())) {
                list.add(device);
            }
        }
        return list;
    }
}
