/*
 * Describes one bound device and is annotated for table TB_DEVICE, with each field mapped to a
 * named column.
 */
package com.calsalio.clife.model.device;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;

/**
 * 已绑定的设备，按设备ID存储
 */
@Table(name = "TB_DEVICE")
public class DeviceModel implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "DEVICE_ID")
	private String deviceId; // 设备ID
	@Column(name = "DEVICE_NAME")
	private String deviceName; // 设备名称
	@Column(name = "DEVICE_TYPE_ID")
	private String deviceTypeId; // 设备类型
	@Column(name = "DEVICE_SUBTYPE_ID")
	private String deviceSubtypeId; // 设备子类型
	@Column(name = "MAC")
	private String mac; // MAC地址
	@Column(name = "HOUSE_ID")
	private String houseId; // 所在房屋ID
	@Column(name = "BIND_TIME")
	private String bindTime; // 绑定时间

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(String deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	public String getDeviceSubtypeId() {
		return deviceSubtypeId;
	}

	public void setDeviceSubtypeId(String deviceSubtypeId) {
		this.deviceSubtypeId = deviceSubtypeId;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getBindTime() {
		return bindTime;
	}

	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}
}
