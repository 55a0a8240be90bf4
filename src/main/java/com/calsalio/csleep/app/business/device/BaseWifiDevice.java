/*
 * Wraps a Wi-Fi device that comes either from a local scan (wifi.common DeviceModel) or from the
 * cloud (clife DeviceModel). It answers id, name, type and MAC queries from whichever model is
 * present. Each getter checks the local model first, then the cloud model. When neither is set, as
 * after the no-argument constructor, each getter returns a fixed placeholder.
 */
package com.calsalio.csleep.app.business.device;

import com.calsalio.clife.model.device.DeviceModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.constant.DeviceType;

import java.io.Serializable;

public class BaseWifiDevice implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Each constructor sets at most one of these two models, so the other stays null.
     */
    DeviceModel mDevFromCloud;
    com.calsalio.wifi.common.model.DeviceModel mDevFromLocal;

    public BaseWifiDevice() {

    }

    public BaseWifiDevice(DeviceModel dev) {
        this.mDevFromCloud = dev;
    }

    public BaseWifiDevice(com.calsalio.wifi.common.model.DeviceModel dev) {
        this.mDevFromLocal = dev;
    }

    public com.calsalio.wifi.common.model.DeviceModel getLocalModel() {
        return this.mDevFromLocal;
    }

    public DeviceModel getCloundModel() {
        return this.mDevFromCloud;
    }

    public String getDeviceID() {
        String id = "-1";
        if (mDevFromLocal != null) {
            id = mDevFromLocal.getDeviceId();
        } else if (mDevFromCloud != null) {
            id = mDevFromCloud.getDeviceId();
        }
        return id;
    }

    public String getDeviceName() {
        String id = "unKnow-device";
        // The local model supplies its own name. For the cloud model, the name is built from the
        // type title, then "-", then the first wifi_rooms entry. That path needs the type id to be
        // present in DeviceType's map.
        if (mDevFromLocal != null) {
            id = mDevFromLocal.getDeviceName();
        } else if (mDevFromCloud != null) {
        	DeviceType.BaseDeviceTypeInfo typeInfo = (DeviceType.BaseDeviceTypeInfo) DeviceType.getDeviceTypeMap().get(mDevFromCloud.getDeviceTypeId());
        	id = typeInfo.title;
        	id = id + "-"+CAppContext.getInstance().context().getResources().getStringArray(R.array.wifi_rooms)[0];
        }
        return id;
    }

    public String getDeviceTypeName() {
        String id = "unKnow-type";
        if (mDevFromLocal != null) {
        	DeviceType.BaseDeviceTypeInfo typeInfo = (DeviceType.BaseDeviceTypeInfo) DeviceType.getDeviceTypeMap().get(mDevFromLocal.getDeviceType());
            id = typeInfo.title;
        } else if (mDevFromCloud != null) {
        	DeviceType.BaseDeviceTypeInfo typeInfo = (DeviceType.BaseDeviceTypeInfo) DeviceType.getDeviceTypeMap().get(mDevFromCloud.getDeviceTypeId());
            // For cloud devices the MAC is appended after "_", so two devices of the same type get
            // different strings; the local branch returns only the title.
            id = typeInfo.title+"_"+mDevFromCloud.getMac();
        }
        return id;
    }

    public String getDeviceTypeID() {
        String id = "-1";
        if (mDevFromLocal != null) {
            // The local type and subtype are turned into strings with + "", so callers get a
            // String from either source, or "-1" from neither.
            id = mDevFromLocal.getDeviceType() + "";
        } else if (mDevFromCloud != null) {
            id = mDevFromCloud.getDeviceTypeId();
        }
        return id;
    }

    public String getDeviceSubType() {
        String id = "-1";
        if (mDevFromLocal != null) {
            id = mDevFromLocal.getDeviceSubType() + "";
        } else if (mDevFromCloud != null) {
            id = mDevFromCloud.getDeviceSubtypeId();
        }
        return id;
    }

    public String getDeviceMac() {
        // Placeholder returned when no model is set.
        String id = "00:00:00:00:00";
        if (mDevFromLocal != null) {
            id = mDevFromLocal.getDeviceMac();
        } else if (mDevFromCloud != null) {
            id = mDevFromCloud.getMac();
        }
        return id;
    }

}
