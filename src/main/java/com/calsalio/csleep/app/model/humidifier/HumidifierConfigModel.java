/*
 * Holds one humidifier's settings, all as strings, each mapped by @Column to a TEXT column of
 * TB_HUMIDIFIER_CONFIG and keyed by humidifierId. updateFlag has no @Column, so it is not part of
 * the table mapping and lives only in the object. Every field has a getter and a setter, and the
 * class does no checks or conversion: times in minutes and levels alike are kept as given.
 */
package com.calsalio.csleep.app.model.humidifier;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;

/**
 * 
 * 加湿器 配置信息
 * 
 */
@Table(name = "TB_HUMIDIFIER_CONFIG")
public class HumidifierConfigModel implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after the class is recompiled.
	 */
	private static final long	serialVersionUID	= 1L;

	/** humidifier unique id */
	@Column(name = "HUMIDIFIER_ID", type = "TEXT")
	@Id
	private String				humidifierId;

	/** 雾化量 */
	@Column(name = "MIST", type = "TEXT")
	private String				mist;

	/** 灯光 */
	@Column(name = "LIGHT", type = "TEXT")
	private String				light;

	/** 等级 */
	@Column(name = "LEVEL", type = "TEXT")
	private String				level;

	/** 颜色 */
	@Column(name = "COLOR", type = "TEXT")
	private String				color;

	/** 定时关闭（分钟） */
	@Column(name = "TIMER_PRESET_TIME", type = "TEXT")
	private String				timerPresetTime;

	/** 预约开机时间（分钟） */
	@Column(name = "APPOINTMENT_BOOT_TIME", type = "TEXT")
	private String				appointmentBootTime;

	/** 预约关机时间（分钟） */
	@Column(name = "APPOINTMENT_OFF_TIME", type = "TEXT")
	private String				appointmentOffTime;

	/**更新标志*/
	private String updateFlag;

	/**
	 * Lets code create an empty instance and fill it through the setters; every field starts null.
	 */
	public HumidifierConfigModel() {
		super();
	}

	public String getHumidifierId() {
		return humidifierId;
	}

	/**
	 * The id is the row key, so changing it points this object at a different row.
	 */
	public void setHumidifierId(String humidifierId) {
		this.humidifierId = humidifierId;
	}

	public String getMist() {
		return mist;
	}

	public void setMist(String mist) {
		this.mist = mist;
	}

	public String getLight() {
		return light;
	}

	public void setLight(String light) {
		this.light = light;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getTimerPresetTime() {
		return timerPresetTime;
	}

	/**
	 * Minutes held as text: the caller converts, and any string, empty or non-numeric, is accepted
	 * as is.
	 */
	public void setTimerPresetTime(String timerPresetTime) {
		this.timerPresetTime = timerPresetTime;
	}

	public String getAppointmentBootTime() {
		return appointmentBootTime;
	}

	public void setAppointmentBootTime(String appointmentBootTime) {
		this.appointmentBootTime = appointmentBootTime;
	}

	public String getAppointmentOffTime() {
		return appointmentOffTime;
	}

	public void setAppointmentOffTime(String appointmentOffTime) {
		this.appointmentOffTime = appointmentOffTime;
	}

	public String getUpdateFlag() {
		return updateFlag;
	}

	/**
	 * Not one of the column fields, so it is carried with the object only.
	 */
	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}

	@Override
	public String toString() {
		// Also prints updateFlag, although it is not a column.
		return "HumidifierConfigModel [humidifierId=" + humidifierId + ", mist=" + mist + ", light=" + light
				+ ", level=" + level + ", color=" + color + ", timerPresetTime=" + timerPresetTime
				+ ", appointmentBootTime=" + appointmentBootTime + ", appointmentOffTime=" + appointmentOffTime
				+ ", updateFlag=" + updateFlag + "]";
	}

}
