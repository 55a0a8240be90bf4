/*
 * A serializable Bluetooth device record built from a cloud DeviceModel. The constructor copies
 * the id, MAC and type ids from the model and builds a display name; signal strength and
 * connection state are set later through setters. The setters change only this object's fields,
 * not the kept DeviceModel, so the two can differ after a change.
 */
package com.calsalio.csleep.app.business.device;

import com.calsalio.clife.model.device.DeviceModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.constant.DeviceType;

import java.io.Serializable;

public class BaseBleDevice implements Serializable{
	private static final long serialVersionUID = 1L;
	String mName;
	String mId;
	String mMac;
	/**
	 * The constructor doesn't set this, so it stays 0 until setSignal is called.
	 */
	int mSignal;
	DeviceModel mDeviceModel;
	String mDevTypeId = "";
	String mDevSubTypeId = "";
	/**
	 * False until setConnect is called; it is not read from the DeviceModel.
	 */
	boolean isConnect;
	public BaseBleDevice(DeviceModel dev){
		this.mDeviceModel = dev;
		this.mId = dev.getDeviceId();
		this.mMac = dev.getMac();
		this.mDevTypeId = dev.getDeviceTypeId();
		this.mDevSubTypeId = dev.getDeviceSubtypeId();
		// The model's type id must have an entry in DeviceType's map, because title is read from
		// the lookup result directly. The name is that title, then "-", then the first entry of
		// the ble_rooms array.
		DeviceType.BaseDeviceTypeInfo typeInfo = (DeviceType.BaseDeviceTypeInfo) DeviceType.getDeviceTypeMap().get(mDevTypeId);
		mName = typeInfo.title;
		mName = mName + "-"+CAppContext.getInstance().context().getResources().getStringArray(R.array.ble_rooms)[0];
	}
	
	public boolean isConnect() {
		return isConnect;
	}

	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}

	public DeviceModel getDeviceModel() {
		return mDeviceModel;
	}

	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}
	public int getSignal() {
		return mSignal;
	}
	public void setSignal(int signal) {
		this.mSignal = signal;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getMac() {
		return mMac;
	}
	public void setMac(String mac) {
		this.mMac = mac;
	}
	public String getDevTypeId() {
		return mDevTypeId;
	}
	public void setDevTypeId(String typeId) {
		this.mDevTypeId = typeId;
	}
	public String getDevSubTypeId() {
		return mDevSubTypeId;
	}
	public void setDevSubTypeId(String subTypeId) {
		this.mDevSubTypeId = subTypeId;
	}
	
	
	
}
