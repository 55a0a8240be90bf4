/*
 * Maps one row of the SQLite table TB_COUGH through the Table, Column and Id annotations, holding
 * one cough box's totals for a day. Every column is declared as TEXT even though the Java fields
 * are int or String, so the DAO layer that reads these annotations must convert between the two.
 * The class has no logic beyond its get/set pairs and a toString for logging.
 */
package com.calsalio.csleep.app.model.cough;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;

@Table(name = "TB_COUGH")
public class CoughDataBeforeModel implements Serializable{

	/**
	 * The Id annotation marks this as the key column the DAO uses to address the row.
	 */
	@Column(name = "COUGH_BOX_ID", type = "TEXT")
	@Id
	private int coughBoxId;                //硬件ID
	@Column(name = "COUGH_DATE", type = "TEXT")
	private String coughDate;              //数据统计日期
	@Column(name = "COUGH_AMOUNT", type = "TEXT")
	private int coughAmount;               //提交数据咳嗽总次数
	@Column(name = "COUGH_DECIBELS", type = "TEXT")
	private int coughDecibels;             //每次咳嗽分贝值
	@Column(name = "COUGH_DECIBELS_MAX", type = "TEXT")
	private int coughDecibelsMax;          //最大每次咳嗽分贝值
	/**
	 * Average decibel value, stored as TEXT in the table like every other column here.
	 */
	@Column(name = "COUGH_DECIBELS_AVG", type = "TEXT")
	private int coughDecibelsAvg;

	public int getCoughBoxId() {
		return coughBoxId;
	}

	public void setCoughBoxId(int coughBoxId) {
		this.coughBoxId = coughBoxId;
	}

	public String getCoughDate() {
		return coughDate;
	}

	public void setCoughDate(String coughDate) {
		this.coughDate = coughDate;
	}

	public int getCoughAmount() {
		return coughAmount;
	}

	public void setCoughAmount(int coughAmount) {
		this.coughAmount = coughAmount;
	}

	public int getCoughDecibels() {
		return coughDecibels;
	}

	public void setCoughDecibels(int coughDecibels) {
		this.coughDecibels = coughDecibels;
	}

	public int getCoughDecibelsMax() {
		return coughDecibelsMax;
	}

	public void setCoughDecibelsMax(int coughDecibelsMax) {
		this.coughDecibelsMax = coughDecibelsMax;
	}

	public int getCoughDecibelsAvg() {
		return coughDecibelsAvg;
	}

	public void setCoughDecibelsAvg(int coughDecibelsAvg) {
		this.coughDecibelsAvg = coughDecibelsAvg;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order; the ints print as plain decimal numbers.
		return "CoughDataBeforeModel [coughBoxId=" + coughBoxId + ", coughDate=" + coughDate + ", coughAmount="
				+ coughAmount + ", coughDecibels=" + coughDecibels + ", coughDecibelsMax=" + coughDecibelsMax
				+ ", coughDecibelsAvg=" + coughDecibelsAvg + "]";
	}



}
