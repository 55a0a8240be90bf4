/*
 * Wraps one scanned BluetoothDevice and its signal strength, parsing the advertised name in the
 * constructor into a lower-cased name, a colon-free mac, the het-prefix check and two type ids;
 * the getters return those values unchanged.
 */
package com.calsalio.ble;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙连接设备模型
 * 
 */
public class BleModel
{
    /** 标识HET的蓝牙 **/
    static final String HET_BLE_NAME_PRE = "het-";
    static final int MIN_LEN_HET_BLE_NAME = 10;
    private boolean isHetDevice;

    private BluetoothDevice dev;
    private String name = "";
    private String mac = "";
    private String devTypeId = "";
    private String devSubTypeId = "";
    private int signal = 0;

    /**
     * 获取是否是Het蓝牙设备
     *
     * @return
     */
    public boolean isHetDevice()
    {
        return isHetDevice;
    }

    public BluetoothDevice getDev()
    {
        return dev;
    }

    /**
     * Every field except signal depends on getName(): when it is null, name, mac and both ids stay
     * empty and isHetDevice stays false. Example: the name HET-a-12-03 becomes het-a-12-03, which
     * is 11 characters long and so counts as a het device, and splits into four parts giving
     * devTypeId 12 and devSubTypeId 03.
     */
    public BleModel(BluetoothDevice dev, int signal){
        this.dev = dev;
        if (dev.getName() != null)
        {
            name = dev.getName().toLowerCase();
            if (name.startsWith(HET_BLE_NAME_PRE) && name.length() >= MIN_LEN_HET_BLE_NAME)
            {
                isHetDevice = true;
            }
            // Colons are removed and letters lower-cased, giving a 12-character hex string for a
            // standard address.
            mac = dev.getAddress().replace(":", "").toLowerCase();

            String[] s = name.split("-");
            // A name with any other number of dash-separated parts leaves both ids empty.
            if (s.length == 4)
            {
                devTypeId = s[2];
                devSubTypeId = s[3];
            }
        }
        this.signal = signal;
    }

    /**
     * 获取name
     * 
     * @return
     */
    public String getName()
    {
        return name;
    }

    /**
     * 获取mac
     * 
     * @return
     */
    public String getMac()
    {
        return mac;
    }

    /**
     * 获取devTypeId
     * 
     * @return
     */
    public String getDevTypeId()
    {
        return devTypeId;
    }

    /**
     * 获取devSubTypeId
     * 
     * @return
     */
    public String getDevSubTypeId()
    {
        return devSubTypeId;
    }

    /**
     * 获取signal
     * 
     * @return
     */
    public int getSignal()
    {
        return signal;
    }

    @Override
    public String toString()
    {
        return "{'name':'" + name + "',  'mac':'" + mac + "',  'devTypeId':'" + devTypeId + "',  'devSubTypeId':'"
            + devSubTypeId + "',  'signal':'" + signal + "',  'dev':'" + dev.toString() +"'}";
    }
}
