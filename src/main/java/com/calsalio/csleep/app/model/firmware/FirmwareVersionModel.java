/*
 * Records a device id together with its old and new version strings, using private fields with
 * get/set pairs and a toString for logging. Nothing here compares the two versions or requires
 * either one to be set, so both may be null.
 */
package com.calsalio.csleep.app.model.firmware;

public class FirmwareVersionModel {
	private String deviceId;
	private String oldDeviceVersion;
	private String newDeviceVersion;
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getOldDeviceVersion() {
		return oldDeviceVersion;
	}
	public void setOldDeviceVersion(String oldDeviceVersion) {
		this.oldDeviceVersion = oldDeviceVersion;
	}
	public String getNewDeviceVersion() {
		return newDeviceVersion;
	}
	public void setNewDeviceVersion(String newDeviceVersion) {
		this.newDeviceVersion = newDeviceVersion;
	}
	@Override
	public String toString() {
		// Prints the device id first, then the old and new versions.
		return "FirmwareVersionModel [deviceId=" + deviceId + ", oldDeviceVersion=" + oldDeviceVersion
				+ ", newDeviceVersion=" + newDeviceVersion + "]";
	}
	
	
}
