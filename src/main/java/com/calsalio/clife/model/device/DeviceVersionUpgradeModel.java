/*
 * Pairs an old and a new DeviceVersionModel for one upgrade; nothing compares them or requires
 * both, and serializing an instance also needs both referenced objects to be serializable.
 */
package com.calsalio.clife.model.device;

import java.io.Serializable;

public class DeviceVersionUpgradeModel implements Serializable{

	
	private static final long serialVersionUID = 1L;
	private DeviceVersionModel oldDeviceVersion;// 原模板版本
	private DeviceVersionModel newDeviceVersion;// 新模板版本

	
	public  DeviceVersionModel getOldDeviceVersion() {
		return oldDeviceVersion;
	}
	public void setOldDeviceVersion(DeviceVersionModel oldDeviceVersion) {
		this.oldDeviceVersion = oldDeviceVersion;
	}
	public DeviceVersionModel getNewDeviceVersion() {
		return newDeviceVersion;
	}
	public void setNewDeviceVersion(DeviceVersionModel newDeviceVersion) {
		this.newDeviceVersion = newDeviceVersion;
	}
	
	
	
	
	
}
