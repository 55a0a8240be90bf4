/*
 * Carries a light's identity as plain strings: its id, display name, device type, subtype and
 * brand ids, and brand description. Unlike the config and run-data models, it has no table or
 * column annotations.
 */
package com.calsalio.csleep.app.model.led;

import java.io.Serializable;

public class LedModel  implements Serializable,Cloneable{
	private static final long serialVersionUID = 1L;
	private String deviceTypeId;
	private String deviceSubtypeId;
	private String deviceBrandId;
	private String deviceBrandDesc;

	private String lightId;
	private String lightName;

	@Override
	public Object clone(){
		LedModel lightDto = null;
		try {
			// super.clone copies the six String references field by field; Strings are immutable,
			// so setters on the copy leave the original unchanged.
			lightDto = (LedModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return lightDto;
	}

	public String getLightId() {
		return lightId;
	}
	public void setLightId(String lightId) {
		this.lightId = lightId;
	}

	public String getLightName() {
		return lightName;
	}

	public void setLightName(String lightName) {
		this.lightName = lightName;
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


	public String getDeviceBrandId() {
		return deviceBrandId;
	}


	public void setDeviceBrandId(String deviceBrandId) {
		this.deviceBrandId = deviceBrandId;
	}


	public String getDeviceBrandDesc() {
		return deviceBrandDesc;
	}


	public void setDeviceBrandDesc(String deviceBrandDesc) {
		this.deviceBrandDesc = deviceBrandDesc;
	}



}
