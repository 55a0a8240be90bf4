/*
 * Callbacks for bind progress, as a percentage of selected devices, and for the final map of
 * devices that answered.
 */
package com.calsalio.UdpCore.smartlink.bind;

import com.calsalio.wifi.common.model.DeviceModel;

import java.util.HashMap;

/**
 * 绑定监听，在主线程回调
 */
public interface IBindListener {

	void onBindProgress(int persent);

	/** @param bindMap MAC -> 已应答绑定的设备，没有设备应答时为空 */
	void onBindFinish(HashMap<String, DeviceModel> bindMap);
}
