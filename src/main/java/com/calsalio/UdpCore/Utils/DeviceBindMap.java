/*
 * Holds two static, unsynchronized HashMaps from string keys to DeviceModel entries, shared by
 * whatever code reads or writes them.
 */
package com.calsalio.UdpCore.Utils;

import com.calsalio.wifi.common.model.DeviceModel;

import java.util.HashMap;
import java.util.Map;

public class DeviceBindMap {
	public static Map<String, DeviceModel> bindDeviceMap = new HashMap<String, DeviceModel>();
	public static Map<String, DeviceModel> runJudgeBindStatus = new HashMap<String, DeviceModel>();

	public static void main(String[] args) {
	}
}
