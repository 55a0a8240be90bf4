package com.calsalio.wifi.common.model;

import java.io.Serializable;

/**
 * 局域网内发现的设备（模块）信息
 * <p>
 * deviceType / deviceSubType are the decimal type ids as text ("14"), the same form the cloud
 * model uses, so they can be used directly as keys of the device type map.
 */
public class DeviceModel implements Serializable {

    private static final long serialVersionUID = 1L;

    //云端绑定后得到的设备ID
    private String deviceId;
    //设备名称
    private String deviceName;
    //设备大类
    private String deviceType;
    //设备小类
    private String deviceSubType;
    //MAC地址（12位十六进制大写，无分隔符）
    private String deviceMac;
    //最后一次收到心跳的时间
    private long keepaliveTime;
    //是否在线
    private boolean onLine;

    public DeviceModel() {
    }

    public DeviceModel(String deviceMac, String deviceType, String deviceSubType) {
        this.deviceMac = deviceMac;
        this.deviceType = deviceType;
        this.deviceSubType = deviceSubType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceSubType() {
        return deviceSubType;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public long getKeepaliveTime() {
        return keepaliveTime;
    }

    public void setKeepaliveTime(long keepaliveTime) {
        this.keepaliveTime = keepaliveTime;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    @Override
    public String toString() {
        return "DeviceModel [deviceId=" + deviceId + ", deviceName=" + deviceName + ", deviceType=" + deviceType
                + ", deviceSubType=" + deviceSubType + ", deviceMac=" + deviceMac + ", keepaliveTime=" + keepaliveTime
                + ", onLine=" + onLine + "]";
    }
}
