/*
 * Holds one day's cough summary for a device, keeping every value as a String, plus a list of
 * per-hour breakdowns in the nested DetailsByHour class. Nothing here is annotated for SQLite, so
 * it is not mapped to a table the way the int-based model is. The list accessors are named
 * getDetailsByHours and setDetailsByHours while the field is detailsByHour, so tools that map by
 * property name and tools that map by field name see different names.
 */
package com.calsalio.csleep.app.model.cough;

import java.io.Serializable;
import java.util.List;

public class CoughDataModel implements Serializable{
	/**
	 * Fixed at 1 so the serialized stream id stays the same when the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
	String coughDate;              //数据统计日期
	String coughAmount;               //提交数据咳嗽总次数
	String coughDecibels;             //每次咳嗽分贝值
	String coughDecibelsAvg;
	String coughDecibelsMax;          //最大每次咳嗽分贝值
	String coughBoxId;
	/**
	 * May be null; toString checks for that before taking a sublist.
	 */
	List<DetailsByHour> detailsByHour;
	
	
	
	public String getCoughDate() {
		return coughDate;
	}

	public void setCoughDate(String coughDate) {
		this.coughDate = coughDate;
	}

	public String getCoughAmount() {
		return coughAmount;
	}

	public void setCoughAmount(String coughAmount) {
		this.coughAmount = coughAmount;
	}

	public String getCoughDecibels() {
		return coughDecibels;
	}

	public void setCoughDecibels(String coughDecibels) {
		this.coughDecibels = coughDecibels;
	}

	public List<DetailsByHour> getDetailsByHours() {
		return detailsByHour;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list show through this
	 * model.
	 */
	public void setDetailsByHours(List<DetailsByHour> detailsByHour) {
		this.detailsByHour = detailsByHour;
	}

	public String getCoughDecibelsAvg() {
		return coughDecibelsAvg;
	}

	public void setCoughDecibelsAvg(String coughDecibelsAvg) {
		this.coughDecibelsAvg = coughDecibelsAvg;
	}

	public String getCoughDecibelsMax() {
		return coughDecibelsMax;
	}

	public void setCoughDecibelsMax(String coughDecibelsMax) {
		this.coughDecibelsMax = coughDecibelsMax;
	}

	public String getCoughBoxId() {
		return coughBoxId;
	}

	public void setCoughBoxId(String coughBoxId) {
		this.coughBoxId = coughBoxId;
	}

	

	/**
	 * Worked example: with 24 hourly entries, subList(0, min(24, 10)) prints entries 0 to 9; with
	 * 3 entries it prints all 3; a null list prints "null".
	 */
	@Override
	public String toString() {
		// only the first 10 hourly entries are printed
		return "CoughDataModel [coughDate=" + coughDate + ", coughAmount=" + coughAmount + ", coughDecibels="
				+ coughDecibels + ", coughDecibelsAvg=" + coughDecibelsAvg + ", coughDecibelsMax=" + coughDecibelsMax
				+ ", coughBoxId=" + coughBoxId + ", detailsByHour=" +( detailsByHour == null?null:detailsByHour.subList(0, Math.min(detailsByHour.size(), 10)))
				+ "]";
	}



	/**
	 * Static, so an instance holds no reference to an enclosing CoughDataModel; its fields are
	 * public Strings with no accessors.
	 */
	public static class DetailsByHour{

		public String hour;
		public String amount;
		public String durations;
		public String decibels;
		public String decibelsMax;
		public String decibelsAvg;

		@Override
		public String toString() {
			return "DetailsByHour [hour=" + hour + ", amount=" + amount + ", durations=" + durations + ", decibels="
					+ decibels + ", decibelsMax=" + decibelsMax + ", decibelsAvg=" + decibelsAvg + "]";
		}
		

	}
	
}
