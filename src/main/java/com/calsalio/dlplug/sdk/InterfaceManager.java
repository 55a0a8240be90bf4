package com.calsalio.dlplug.sdk;

import com.calsalio.dlplug.sdk.inter.DeviceInterface;

/**
 * Where a plug-in finds the host's DeviceInterface. The host sets it before it runs a plug-in.
 */
public class InterfaceManager {

    private static DeviceInterface deviceInterface;

    public static DeviceInterface getDeviceInterface() {
        return deviceInterface;
    }

    public static void setDeviceInterface(DeviceInterface device) {
        deviceInterface = device;
    }
}
