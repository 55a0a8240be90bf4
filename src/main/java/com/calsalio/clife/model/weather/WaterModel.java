/*
 * Serializable holder for three strings (city id, tds and rcv); values are stored as given, with
 * no parsing or range checks.
 */
package com.calsalio.clife.model.weather;

import java.io.Serializable;

public class WaterModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String city; // 城市ID
	private String tds; // 水质数
	private String rcv; // 水的去除率

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTds() {
		return tds;
	}

	public void setTds(String tds) {
		this.tds = tds;
	}

	public String getRcv() {
		return rcv;
	}

	public void setRcv(String rcv) {
		this.rcv = rcv;
	}
}
