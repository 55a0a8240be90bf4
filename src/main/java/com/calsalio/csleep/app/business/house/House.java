/*
 * Wraps a HouseModel given at construction and reads the house id and name from that held model on
 * each call, keeping no copy.
 */
package com.calsalio.csleep.app.business.house;

import com.calsalio.clife.model.HouseModel;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;

import java.util.List;

public class House {

	HouseModel mInfo;

	public House(HouseModel h) {
		mInfo = h;
	}
	
	public String getHouseId() {
		return mInfo.getHouseId();
	}
	
	public String getHouseName() {
		return mInfo.getHouseName();
	}

	public List<BaseWifiDevice> getDevices(){
		return null;
	}
}
