package com.calsalio.csleep.app.model.buckle;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 纽扣一晚的睡眠数据. Durations are minutes and counts whole numbers, sent as numeric strings.
 * BuckleDev keeps the last night in TB_BUCKLE_SLEEP, one row per buckle; the status list has no
 * column, so it is not kept there.
 */
@Table(name = "TB_BUCKLE_SLEEP")
public class BuckleDataModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "BUCKLE_ID", type = "TEXT")
	@Id
	private String buckleId;
	@Column(name = "DATA_TIME", type = "TEXT")
	private String dataTime;             //日期 yyyy-MM-dd HH:mm:ss
	@Column(name = "SCORE", type = "TEXT")
	private String score;                //睡眠得分 0-100
	@Column(name = "BEAT_PERCENT", type = "TEXT")
	private String beatPercent;          //击败全国百分比
	@Column(name = "ASLEEP_DURATION", type = "TEXT")
	private String asleepDuration;       //睡着时长
	@Column(name = "LIGHT_SLEEP_DURATION", type = "TEXT")
	private String lightSleepDuration;   //浅睡时长
	@Column(name = "DEEP_SLEEP_DURATION", type = "TEXT")
	private String deepSleepDuration;    //深睡时长
	@Column(name = "WAKE_TIMES", type = "TEXT")
	private String wakeTimes;            //觉醒次数
	@Column(name = "TURN_OVER_TIMES", type = "TEXT")
	private String turnOverTimes;        //体动次数

	private List<SleepStatusList> sleepStatusList;

	public String getBuckleId() {
		return buckleId;
	}

	/**
	 * The buckle is the device, so its device id is the buckle id.
	 */
	public String getDevId() {
		return buckleId;
	}

	public String getDataTime() {
		return dataTime;
	}

	public String getScore() {
		return score;
	}

	public String getBeatPercent() {
		return beatPercent;
	}

	public String getAsleepDuration() {
		return asleepDuration;
	}

	public String getLightSleepDuration() {
		return lightSleepDuration;
	}

	public String getDeepSleepDuration() {
		return deepSleepDuration;
	}

	public String getWakeTimes() {
		return wakeTimes;
	}

	public String getTurnOverTimes() {
		return turnOverTimes;
	}

	public List<SleepStatusList> getSleepStatusList() {
		return sleepStatusList;
	}

	@Override
	public String toString() {
		return "BuckleDataModel [buckleId=" + buckleId + ", dataTime=" + dataTime + ", score=" + score
				+ ", beatPercent=" + beatPercent + ", asleepDuration=" + asleepDuration + ", lightSleepDuration="
				+ lightSleepDuration + ", deepSleepDuration=" + deepSleepDuration + ", wakeTimes=" + wakeTimes
				+ ", turnOverTimes=" + turnOverTimes + ", sleepStatusList=" + sleepStatusList + "]";
	}

	/**
	 * One change of sleep state. startTime is "yyyy-MM-dd HH:mm"; status 1/2/5/7 awake, 3 light
	 * sleep, 4 deep sleep, 6 the start of sleep.
	 */
	public static class SleepStatusList implements Serializable {

		private static final long serialVersionUID = 1L;

		public String startTime;
		public String status;

		@Override
		public String toString() {
			return "SleepStatusList [startTime=" + startTime + ", status=" + status + "]";
		}
	}
}
