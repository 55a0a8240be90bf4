/*
 * Carries one raw cough record, with every value kept as a String: amount, decibels, the record,
 * peak, continued and upload times, and a time zone. Nothing here parses, converts or checks these
 * values, so callers must handle format and units. Fields are private and reached only through
 * get/set pairs, and toString prints all eight for logging.
 */
package com.calsalio.csleep.app.model.cough;

import java.io.Serializable;

/**
 * 咳嗽原始数据
 */
public class CoughOriginalDataModel implements Serializable{
	/**
	 * Fixed at 1 so the serialized stream id stays stable across recompiles.
	 */
	private static final long serialVersionUID = 1L;
	private String coughBoxId;           //硬件ID
	private String coughTime;            //数据记录时间
	private String coughAmount;
	private String coughDecibels;        //咳嗽分贝值
	/**
	 * Kept apart from coughTime, peakTime and uploadTime; this class never combines the zone with
	 * any of them.
	 */
	private String timeZone;
	private String peakTime;
	private String continuedTime;
	private String uploadTime;
	
	public String getCoughBoxId() {
		return coughBoxId;
	}
	public void setCoughBoxId(String coughBoxId) {
		this.coughBoxId = coughBoxId;
	}
	public String getCoughTime() {
		return coughTime;
	}
	public void setCoughTime(String coughTime) {
		this.coughTime = coughTime;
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
	public String getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	public String getPeakTime() {
		return peakTime;
	}
	public void setPeakTime(String peakTime) {
		this.peakTime = peakTime;
	}
	public String getContinuedTime() {
		return continuedTime;
	}
	public void setContinuedTime(String continuedTime) {
		this.continuedTime = continuedTime;
	}
	public String getUploadTime() {
		return uploadTime;
	}
	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
	@Override
	public String toString() {
		// Prints all eight fields in declaration order; an unset field prints as "null".
		return "CoughOriginalDataModel [coughBoxId=" + coughBoxId + ", coughTime=" + coughTime + ", coughAmount="
				+ coughAmount + ", coughDecibels=" + coughDecibels + ", timeZone=" + timeZone + ", peakTime=" + peakTime
				+ ", continuedTime=" + continuedTime + ", uploadTime=" + uploadTime + "]";
	}
	
	
	
	
	
}
