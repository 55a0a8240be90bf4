/*
 * Callbacks for scan progress and for each module answering, reported once per scan.
 */
package com.calsalio.UdpCore.smartlink.bind;

import com.calsalio.wifi.common.model.DeviceModel;

/**
 * 配网扫描监听，在主线程回调
 */
public interface IScanListener {

	/** @param persent 0-100，100 表示扫描超时结束 */
	void onScanProgress(int persent);

	void onFind(DeviceModel device);
}
