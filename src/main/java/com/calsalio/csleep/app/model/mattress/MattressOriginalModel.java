/*
 * Holds three pieces of mattress sleep data: a list of status entries, a list of timed samples
 * (heart rate, breath rate, snore and turn-over counts) and a SleepDataModel kept as sleepDay. The
 * setters store the given list or object by reference, and any part that was never set stays null.
 */
package com.calsalio.csleep.app.model.mattress;

import java.io.Serializable;
import java.util.List;

public class MattressOriginalModel implements Serializable{
	private static final long serialVersionUID = -3878936717959698809L;
	
	private List<SleepDataState> sleepDataStatus;
	
	private List<SleepData> sleepData;

	private SleepDataModel sleepDay;

	public SleepDataModel getSleepDay() {
		return sleepDay;
	}

	public void setSleepDay(SleepDataModel sleepDay) {
		this.sleepDay = sleepDay;
	}

	public List<SleepDataState> getSleepDataStatus() {
		return sleepDataStatus;
	}

	public void setSleepDataStatus(List<SleepDataState> sleepDataStatus) {
		this.sleepDataStatus = sleepDataStatus;
	}

	public List<SleepData> getSleepData() {
		return sleepData;
	}

	public void setSleepData(List<SleepData> sleepData) {
		this.sleepData = sleepData;
	}
	
	/**
	 * Public fields with no accessors; dataTime, startTime and status are text, so parsing the
	 * times is up to the reader.
	 */
	public static class SleepDataState implements Serializable{
		public int mattressId;
		public String dataTime;
		public String startTime;
		public String status;
		@Override
		public String toString() {
			return "SleepDataState [mattressId=" + mattressId + ", dataTime=" + dataTime + ", startTime=" + startTime
					+ ", status=" + status + "]";
		}
	}
	
	/**
	 * Rates and counts are int, so an unset sample reads 0 rather than null, which cannot be told
	 * apart from a real zero.
	 */
	public static class SleepData implements Serializable{
		public int mattressId;
		public String dataTime;
		public String timeZone;
		public String uploadTime;
		public int heartRate;
		public int breathRate;
		public int snoreTimes;
		public int turnOverTimes;
		@Override
		public String toString() {
			return "SleepData [mattressId=" + mattressId + ", dataTime=" + dataTime + ", timeZone=" + timeZone
					+ ", uploadTime=" + uploadTime + ", heartRate=" + heartRate + ", breathRate=" + breathRate
					+ ", snoreTimes=" + snoreTimes + ", turnOverTimes=" + turnOverTimes + "]";
		}
	}

	/**
	 * Embeds the toString of each list, so every state and sample is printed in full.
	 */
	@Override
	public String toString() {
		return "MattressOriginalModel [sleepDataStatus=" + sleepDataStatus + ", sleepData=" + sleepData + ", sleepDay="
				+ sleepDay + "]";
	}
	
}
