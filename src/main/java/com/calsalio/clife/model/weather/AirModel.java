/*
 * Holds six pollutant readings as strings, with one getter and setter each. Values are passed
 * through unparsed, so a missing reading stays null.
 */
package com.calsalio.clife.model.weather;

import java.io.Serializable;

/**
 * 空气质量，单位 μg/m3
 */
public class AirModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Held as text, so parse it before comparing values: as text, "100" sorts before "35".
	 */
	private String pm25;
	private String pm10;
	private String so2;
	private String no2;
	private String co;
	private String o3;

	public String getPm25() {
		return pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	public String getPm10() {
		return pm10;
	}

	public void setPm10(String pm10) {
		this.pm10 = pm10;
	}

	public String getSo2() {
		return so2;
	}

	public void setSo2(String so2) {
		this.so2 = so2;
	}

	public String getNo2() {
		return no2;
	}

	public void setNo2(String no2) {
		this.no2 = no2;
	}

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public String getO3() {
		return o3;
	}

	public void setO3(String o3) {
		this.o3 = o3;
	}
}
