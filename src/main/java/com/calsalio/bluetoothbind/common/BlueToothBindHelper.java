/*
 * Forwards three cloud requests (binding a device, uploading data and renaming) to the
 * IBlueToothBind listener given at construction. Each method passes the caller's ICallback and
 * arguments through unchanged.
 */
package com.calsalio.bluetoothbind.common;

import android.content.Context;

import com.calsalio.ble.ICallback;

public class BlueToothBindHelper<T> {

	/**
	 * Set once by the constructor. Every request method dereferences it, so a null listener fails
	 * on the first request that has a non-null callback.
	 */
	private IBlueToothBind<T> blueListener;

	public BlueToothBindHelper(IBlueToothBind<T> listener, Context context) {
		this.blueListener = listener;
	}

	public void bindDeviceToCloud(String macAddress, String productId,
			String videoId, ICallback<T> callback) {
		// With a null callback the request is dropped silently and the listener is not called.
		if (callback != null) {
			blueListener.onRequestBind(callback, macAddress, productId, videoId);
		}
	}

	public void uploadDataToCloud(ICallback<T> callback, String uuid,
			String modelCode, byte[] data) {
		if (callback != null) {
			blueListener.onRequestUploadData(callback, uuid, modelCode, data);
		}
	}
	
	public void modifyName(ICallback<T> callback, String uuid,
			String modelCode, String newName) {
		if (callback != null) {
			blueListener.onRequestModifyName(callback, uuid, modelCode, newName);
		}
	}
}
