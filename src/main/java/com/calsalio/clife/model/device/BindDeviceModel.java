/*
 * Groups a house's identity, owner and time zone with the list of its devices. It is a plain
 * serializable holder with no storage annotations.
 */
package com.calsalio.clife.model.device;

import java.io.Serializable;
import java.util.List;

/**
 * 一个房屋及其绑定的设备
 */
public class BindDeviceModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String houseId; // 房屋ID
	private String houseName; // 房屋名称
	private String createUserId; // 房屋所有者
	private String timeZoneId; // 时区
	/**
	 * May be null. Each DeviceModel entry carries its own houseId, and nothing in this class keeps
	 * that equal to the houseId here.
	 */
	private List<DeviceModel> devices; // 房屋内的设备

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public List<DeviceModel> getDevices() {
		return devices;
	}

	public void setDevices(List<DeviceModel> devices) {
		this.devices = devices;
	}
}
