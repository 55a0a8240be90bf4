/*
 * Carries one device's identity, type, naming, location, rating, firmware and bind time as plain
 * strings. Each field has a getter and setter, and none is validated, so any field may be null or
 * empty when read.
 */
package com.calsalio.bluetoothbind.model;

import java.io.Serializable;

/**
 * 设备详情，随Intent在页面间传递
 */
public class DeviceDetailsModel implements Serializable {
	/**
	 * This is fixed at 1 so that serialized instances stay readable while the field set stays
	 * compatible; change it only when making an incompatible change to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String devId;         // 设备ID
	private String mac;           // MAC地址
	private String devTypeId;     // 设备类型
	private String devSubTypeId;  // 设备子类型
	private String name;          // 设备名称(类别)
	private String remarkName;    // 设备别名："名称-房间"
	private String houseId;       // 家ID
	private String position;      // 所在位置
	/**
	 * Kept as text. Neither the unit nor the number format is checked here, so callers must parse
	 * it themselves.
	 */
	private String power;         // 额定功率
	private String version;       // 固件版本号
	/**
	 * Stored as text; this class enforces no date format for it.
	 */
	private String bindTime;      // 绑定时间(UTC)

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getDevTypeId() {
		return devTypeId;
	}

	public void setDevTypeId(String devTypeId) {
		this.devTypeId = devTypeId;
	}

	public String getDevSubTypeId() {
		return devSubTypeId;
	}

	public void setDevSubTypeId(String devSubTypeId) {
		this.devSubTypeId = devSubTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBindTime() {
		return bindTime;
	}

	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}
}
