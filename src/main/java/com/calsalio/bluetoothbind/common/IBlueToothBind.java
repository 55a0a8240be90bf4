/*
 * Contract that BlueToothBindHelper calls for each request. Implementations receive the request
 * arguments together with the caller's ICallback.
 */
package com.calsalio.bluetoothbind.common;

import com.calsalio.ble.ICallback;

public interface IBlueToothBind<T> {

	void onRequestUploadData(ICallback<T> callback, String uuid,
			String modelCode, byte[] data);

	void onRequestBind(ICallback<T> callback, String macAddress,
			String productId, String videoId);

	void onRequestModifyName(ICallback<T> callback, String uuid,
			String modelCode, String newName);

}
