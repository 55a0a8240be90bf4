/*
 * Holds current weather readings as strings, with one getter and setter per field. No units or
 * ranges are enforced, so callers must parse and check each value.
 */
package com.calsalio.clife.model.weather;

import java.io.Serializable;

/**
 * 实况天气
 */
public class WeatherModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String temp; // 当前温度
	private String temp1; // 最低温度
	private String temp2; // 最高温度
	private String wtext; // 天气
	/**
	 * Kept as text; this class does not fix whether the value includes a percent sign.
	 */
	private String humidity; // 湿度
	private String pressure; // 气压
	/**
	 * Wind scale and wind speed are separate fields, and neither is derived from the other here.
	 */
	private String windScale; // 风力
	private String windSpeed; // 风速
	private String windDirection; // 风向

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	public String getWtext() {
		return wtext;
	}

	public void setWtext(String wtext) {
		this.wtext = wtext;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getPressure() {
		return pressure;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public String getWindScale() {
		return windScale;
	}

	public void setWindScale(String windScale) {
		this.windScale = windScale;
	}

	public String getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(String windSpeed) {
		this.windSpeed = windSpeed;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}
}
