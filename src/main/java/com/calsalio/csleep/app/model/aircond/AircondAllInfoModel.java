/*
 * Groups the configuration, identity and run data of one air conditioner into one serializable,
 * cloneable object, with a source string that reads "4" unless set.
 */
package com.calsalio.csleep.app.model.aircond;

import java.io.Serializable;

public class AircondAllInfoModel implements Serializable, Cloneable{

	private static final long serialVersionUID = 1L;
	private AircondConfigModel aircondConfig;
	private AircondModel aircond;
	private AircondRunDataModel aircondRunData;
	private String source = "4";
	
	/**
	 * super.clone() copies field by field, so the copy shares the same three nested model objects,
	 * and changing the copy's config changes the original's too. The catch is never reached
	 * because the class implements Cloneable.
	 */
	public Object clone() {
        AircondAllInfoModel o = null;
        try {
            o = (AircondAllInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public AircondConfigModel getAircondConfig() {
		return aircondConfig;
	}

	public void setAircondConfig(AircondConfigModel aircondConfig) {
		this.aircondConfig = aircondConfig;
	}

	public AircondModel getAircond() {
		return aircond;
	}

	public void setAircond(AircondModel aircond) {
		this.aircond = aircond;
	}

	public AircondRunDataModel getAircondRunData() {
		return aircondRunData;
	}

	public void setAircondRunData(AircondRunDataModel aircondRunData) {
		this.aircondRunData = aircondRunData;
	}
	
}
