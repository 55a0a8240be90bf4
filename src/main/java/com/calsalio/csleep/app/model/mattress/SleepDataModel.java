/*
 * Carries one night's sleep summary for a mattress, with every measure as text in its own TEXT
 * column and keyed by mattressId. It also carries a list of sleepStatusModel entries giving the
 * night's timeline of state changes. The outer class has getters only, so its values are set from
 * outside by code that writes fields directly. toString prints the whole timeline through each
 * entry's own toString.
 */
package com.calsalio.csleep.app.model.mattress;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 床垫一晚的睡眠数据. Durations are minutes and counts are whole numbers, all sent as numeric
 * strings. MattressDev keeps the last night in TB_MATTRESS_SLEEP, one row per mattress; the status
 * list has no column, so it is not kept there.
 */
@Table(name = "TB_MATTRESS_SLEEP")
public class SleepDataModel implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A later night saved under the same mattressId takes the same key as the earlier one.
	 */
	@Column(name = "MATTRESS_ID", type = "TEXT")
	@Id
	private String mattressId;
	/**
	 * Held as a string; nothing in this class parses it or checks the pattern.
	 */
	@Column(name = "DATA_TIME", type = "TEXT")
	private String dataTime;             //日期 yyyy-MM-dd HH:mm:ss
	/**
	 * Text, not a number: callers parse it, and an empty or non-numeric value is not rejected
	 * here.
	 */
	@Column(name = "SCORE", type = "TEXT")
	private String score;                //睡眠得分 0-100
	/**
	 * Kept as sent; no range is enforced in this class.
	 */
	@Column(name = "BEAT_PERCENT", type = "TEXT")
	private String beatPercent;          //击败全国百分比
	@Column(name = "SLEEP_DURATION", type = "TEXT")
	private String sleepDuration;        //睡眠时长
	@Column(name = "ASLEEP_DURATION", type = "TEXT")
	private String asleepDuration;       //睡着时长
	@Column(name = "FALL_SLEEP_DURATION", type = "TEXT")
	private String fallSleepDuration;    //入睡耗时
	@Column(name = "LIGHT_SLEEP_DURATION", type = "TEXT")
	private String lightSleepDuration;   //浅睡时长
	@Column(name = "DEEP_SLEEP_DURATION", type = "TEXT")
	private String deepSleepDuration;    //深睡时长
	/**
	 * Counts arrive as numeric strings and must be parsed before any arithmetic.
	 */
	@Column(name = "WAKE_TIMES", type = "TEXT")
	private String wakeTimes;            //觉醒次数
	@Column(name = "LIGHT_SLEEP_TIMES", type = "TEXT")
	private String lightSleepTimes;      //浅睡次数
	@Column(name = "DEEP_SLEEP_TIMES", type = "TEXT")
	private String deepSleepTimes;       //深睡次数
	@Column(name = "HEART_RATE", type = "TEXT")
	private String heartRate;            //平均心率
	@Column(name = "BREATH_RATE", type = "TEXT")
	private String breathRate;           //平均呼吸率
	@Column(name = "APNEA_TIMES", type = "TEXT")
	private String apneaTimes;           //呼吸暂停次数
	@Column(name = "SNORE_TIMES", type = "TEXT")
	private String snoreTimes;           //打鼾次数
	@Column(name = "TURN_OVER_TIMES", type = "TEXT")
	private String turnOverTimes;        //体动次数

	/**
	 * Null when the data carried no timeline; toString then prints "null".
	 */
	private List<sleepStatusModel> sleepStatusList;

	public String getMattressId() {
		return mattressId;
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

	public String getSleepDuration() {
		return sleepDuration;
	}

	public String getAsleepDuration() {
		return asleepDuration;
	}

	public String getFallSleepDuration() {
		return fallSleepDuration;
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

	public String getLightSleepTimes() {
		return lightSleepTimes;
	}

	public String getDeepSleepTimes() {
		return deepSleepTimes;
	}

	public String getHeartRate() {
		return heartRate;
	}

	public String getBreathRate() {
		return breathRate;
	}

	public String getApneaTimes() {
		return apneaTimes;
	}

	public String getSnoreTimes() {
		return snoreTimes;
	}

	public String getTurnOverTimes() {
		return turnOverTimes;
	}

	/**
	 * Returns the list object itself, so changes the caller makes show in this model; it may be
	 * null.
	 */
	public List<sleepStatusModel> getSleepStatusList() {
		return sleepStatusList;
	}

	@Override
	public String toString() {
		return "SleepDataModel [mattressId=" + mattressId + ", dataTime=" + dataTime + ", score=" + score
				+ ", beatPercent=" + beatPercent + ", sleepDuration=" + sleepDuration + ", asleepDuration="
				+ asleepDuration + ", fallSleepDuration=" + fallSleepDuration + ", lightSleepDuration="
				+ lightSleepDuration + ", deepSleepDuration=" + deepSleepDuration + ", wakeTimes=" + wakeTimes
				+ ", lightSleepTimes=" + lightSleepTimes + ", deepSleepTimes=" + deepSleepTimes + ", heartRate="
				+ heartRate + ", breathRate=" + breathRate + ", apneaTimes=" + apneaTimes + ", snoreTimes="
				+ snoreTimes + ", turnOverTimes=" + turnOverTimes + ", sleepStatusList=" + sleepStatusList + "]";
	}

	/**
	 * One change of sleep state. startTime is "yyyy-MM-dd HH:mm"; status 1/2/5/7 awake, 3 light
	 * sleep, 4 deep sleep, 6 the start of sleep.
	 */
	public static class sleepStatusModel implements Serializable {

		/**
		 * Static and Serializable, so an entry can be built and serialized without an outer
		 * SleepDataModel.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Public fields with no accessors; both are plain strings, so the status codes are
		 * compared as text.
		 */
		public String startTime;
		public String status;

		@Override
		public String toString() {
			// Used when the outer toString prints the list.
			return "sleepStatusModel [startTime=" + startTime + ", status=" + status + "]";
		}
	}
}
