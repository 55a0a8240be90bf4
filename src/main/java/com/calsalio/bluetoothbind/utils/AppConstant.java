/*
 * Holds shared string constants: a service phone number and the keys under which screens put and
 * read values in Bundle extras.
 */
package com.calsalio.bluetoothbind.utils;

public class AppConstant {

    public static final String SERVICE_TEL                  = "4001234567";
    
    
    /**
     * Keys for device type, subtype and id; sender and receiver must use the same key for a value
     * to be found.
     */
    public static final String KEY_BUNDLE_DEV_TYPE                 = "dev_type";
    public static final String KEY_BUNDLE_DEV_SUBTYPE                 = "dev_subtype";
    public static final String KEY_BUNDLE_DEV_ID                 = "devId";
    /**
     * bundle key about SSID
     */
    public static final String KEY_BUNDLE_SSID                  = "ssid";
    public static final String KEY_BUNDLE_SSID_PWD              = "ssid_pwd";
    
    public static final String KEY_BUNDLE_BIND_MAC              = "bind_dev_mac";

    /**
     * Separate keys for a bound-device list and a single bound device, so both can travel in one
     * Bundle without clashing.
     */
    public static final String KEY_BUNDLE_BIND_LIST             = "bind_dev_list";
    public static final String KEY_BUNDLE_BIND_DEV              = "bind_dev";
    public static final String KEY_BUNDLE_DEV_DETAILS           = "dev_details";
    public static final String KEY_BUNDLE_MATTRESS_REAL         = "mattress_realtime";
    public static final String KEY_BUNDLE_MATTRESS_SLEEP        = "mattress_sleep";
}
