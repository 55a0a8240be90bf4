/*
 * Holds one aroma's saved settings as strings: mist, mode, colour, brightness, timers, schedules
 * and a clean-warning override. Annotations map these to table TB_Aroma_CONFIG, keyed by aromaId.
 * Every value is text, so any parsing or range checking belongs to the code that reads it. Setters
 * store values unchecked, and toString reports every field.
 */
package com.calsalio.csleep.app.model.aroma;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;

/**
 * 
 * Aroma 配置信息
 * 
 */
@Table(name = "TB_Aroma_CONFIG")
public class AromaConfigModel implements Serializable {

	/**
	 * An explicit serialVersionUID means Java serialization compares this fixed value, not one
	 * computed from the fields. Adding or removing fields therefore does not by itself reject
	 * older serialized forms.
	 */
	private static final long	serialVersionUID	= 1L;

	/** aroma unique id */
	@Column(name = "AROMA_ID", type = "TEXT")
	@Id
	private String				aromaId;

	/** 薄雾浓度 */
	@Column(name = "MIST", type = "TEXT")
	private String				mist;

	/** 模式 */
	@Column(name = "MODE", type = "TEXT")
	private String				mode;

	/** 颜色 */
	@Column(name = "COLOR", type = "TEXT")
	private String				color;

	/** 亮度 */
	@Column(name = "LIGHT", type = "TEXT")
	private String				light;

	/** 定时关闭 */
	@Column(name = "TIME_CLOSE", type = "TEXT")
	private String				timeClose;

	/** 预设开启时间 */
	@Column(name = "PRESET_STARTUP_TIME", type = "TEXT")
	private String				presetStartupTime;

	/** 预设关闭时间 */
	@Column(name = "PRESET_SHUTDOWN_TIME", type = "TEXT")
	private String				presetShutdownTime;

	/** 时间进度表 */
	@Column(name = "TIME_SCHEDULE", type = "TEXT")
	private String				timeSchedule;

	/** 映射到星期的进度表 */
	@Column(name = "WEEK_SCHEDULE", type = "TEXT")
	private String				weekSchedule;

	/** 忽略清洗警告 */
	@Column(name = "IGNORE_CLEAN_WARNING", type = "TEXT")
	private String				ignoreCleanWarning;
	
	/**更新标志*/
	private String updateFlag;

	/**
	 * Every field, including the aromaId key, starts as null until a setter fills it.
	 */
	public AromaConfigModel() {
		super();
	}

	/**
	 * @return the aromaId
	 */
	public String getAromaId() {
		// This is the field carrying the @Id annotation, so it is the value that identifies this
		// configuration's row.
		return aromaId;
	}

	/**
	 * @param aromaId the aromaId to set
	 */
	public void setAromaId(String aromaId) {
		// No check is made, so a null or empty id is stored exactly as given.
		this.aromaId = aromaId;
	}

	public String getMist() {
		// Returned as the raw stored text; no unit or range is applied here.
		return mist;
	}

	public void setMist(String mist) {
		this.mist = mist;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getLight() {
		return light;
	}

	public void setLight(String light) {
		this.light = light;
	}

	public String getTimeClose() {
		return timeClose;
	}

	public void setTimeClose(String timeClose) {
		this.timeClose = timeClose;
	}

	public String getPresetStartupTime() {
		return presetStartupTime;
	}

	public void setPresetStartupTime(String presetStartupTime) {
		this.presetStartupTime = presetStartupTime;
	}

	public String getPresetShutdownTime() {
		return presetShutdownTime;
	}

	public void setPresetShutdownTime(String presetShutdownTime) {
		this.presetShutdownTime = presetShutdownTime;
	}

	/**
	 * The time schedule and the week schedule are separate text columns, and nothing in this class
	 * keeps them consistent with each other.
	 */
	public String getTimeSchedule() {
		return timeSchedule;
	}

	public void setTimeSchedule(String timeSchedule) {
		this.timeSchedule = timeSchedule;
	}

	public String getWeekSchedule() {
		return weekSchedule;
	}

	public void setWeekSchedule(String weekSchedule) {
		this.weekSchedule = weekSchedule;
	}

	public String getIgnoreCleanWarning() {
		// Kept as a string rather than a boolean, so callers decide which text values count as
		// set.
		return ignoreCleanWarning;
	}

	public void setIgnoreCleanWarning(String ignoreCleanWarning) {
		this.ignoreCleanWarning = ignoreCleanWarning;
	}

	/**
	 * @return the updateFlag
	 */
	public String getUpdateFlag() {
		// updateFlag has no @Column annotation, so unlike the other fields this class names no
		// table column for it. It is not transient, though, so it still travels with Java
		// serialization and appears in toString.
		return updateFlag;
	}

	/**
	 * @param updateFlag the updateFlag to set
	 */
	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}

	/**
	 * Concatenates every field in declaration order; string concatenation prints any null field as
	 * the text null.
	 */
	@Override
	public String toString() {
		return "AromaConfigModel [aromaId=" + aromaId + ", mist=" + mist
				+ ", mode=" + mode + ", color=" + color + ", light=" + light
				+ ", timeClose=" + timeClose + ", presetStartupTime="
				+ presetStartupTime + ", presetShutdownTime="
				+ presetShutdownTime + ", timeSchedule=" + timeSchedule
				+ ", weekSchedule=" + weekSchedule + ", ignoreCleanWarning="
				+ ignoreCleanWarning + ", updateFlag=" + updateFlag + "]";
	}

}
