/*
 * Bundles one light's identity, its saved configuration and its latest run data into a single
 * serializable holder. clone is shallow, so the copy points at the same three objects as the
 * original.
 */
package com.calsalio.csleep.app.model.led;

import java.io.Serializable;

public class LedAllInfoModel implements Serializable,Cloneable {
	private static final long serialVersionUID = 1L;

	private LedModel light;
	private LedConfigModel lightConfig;
	private LedRunDataModel lightRunData;
	

	@Override
	public Object clone(){
		LedAllInfoModel lightAllInfoDto = null;
		try {
			// The class implements Cloneable, so this call does not throw here; if it ever did,
			// the method would return null.
			lightAllInfoDto = (LedAllInfoModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return lightAllInfoDto;
	}
	public LedModel getLight() {
		return light;
	}
	public void setLight(LedModel light) {
		this.light = light;
	}
	public LedConfigModel getLightConfig() {
		return lightConfig;
	}
	public void setLightConfig(LedConfigModel lightConfig) {
		this.lightConfig = lightConfig;
	}
	public LedRunDataModel getLightRunData() {
		return lightRunData;
	}
	public void setLightRunData(LedRunDataModel lightRunData) {
		this.lightRunData = lightRunData;
	}
	

}
