/*
 * Holds a city's display name as one nullable string with a getter and setter.
 */
package com.calsalio.clife.model.weather;

import java.io.Serializable;

/**
 * 城市
 */
public class CityModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cityName; // 城市名称

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
