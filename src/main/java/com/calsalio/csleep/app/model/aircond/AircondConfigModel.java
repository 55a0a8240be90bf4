/*
 * Holds the settings of one air conditioner, keyed by aircondId, and maps each field to a TEXT
 * column of the TB_AiIRCOND_CONFIG table through the Table, Id and Column annotations. Every
 * value, including temperature and times, is kept as a String, so any numeric use needs parsing
 * first. Only energeMode starts with a value, and every other field is null until set. clone gives
 * a field-by-field copy, and toString prints all sixteen fields.
 */
package com.calsalio.csleep.app.model.aircond;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;

@Table(name = "TB_AiIRCOND_CONFIG")
public class AircondConfigModel implements Serializable,Cloneable{

	private static final long serialVersionUID = 1L;
	/**
	 * Marked as the key column ID with no generator, unlike the auto-incremented id in
	 * AircondRunDataModel, so the key is whatever string is set here.
	 */
	@Id
    @Column(name = "ID", type = "TEXT")
	private String aircondId;//空调id
    @Column(name = "WORK_MODE", type = "TEXT")
	private String workMode;//运行模式
    @Column(name = "WIND_SPEED", type = "TEXT")
	private String windSpeed;//风速
    @Column(name = "WIND_MODE", type = "TEXT")
	private String windMode;//风向
    @Column(name = "TEMPERATURE_SET", type = "TEXT")
	private String temperatureSet;//设定温度
    @Column(name = "SWITCH_STATUS", type = "TEXT")
	private String switchStatus;//开关状态
    @Column(name = "STARTUP_TIME", type = "TEXT")
	private String startupTime;//开机定时
    /**
     * Pairs with startupTime as the on/off switch for that startup timer, while shutdownTime has
     * no switch field of its own.
     */
    @Column(name = "SWITCH_MODE", type = "TEXT")
	private String switchMode;//开机定时开关
    @Column(name = "SHUTDOWN_TIME", type = "TEXT")
	private String shutdownTime;//关机定时
    @Column(name = "SLEEP_MODE", type = "TEXT")
	private String sleepMode;//睡眠模式
    @Column(name = "STRONG_MODE", type = "TEXT")
	private String strongMode;//强劲模式
    @Column(name = "LIGHT_MODE", type = "TEXT")
	private String lightMode;//灯光模式
    @Column(name = "HEALTH_MODE", type = "TEXT")
	private String healthMode;//健康模式
    /**
     * The column name comes from the annotation, not from the field, so dryMode maps to DRY_MODEL,
     * breathMode to BREATH_MODEL and energeMode to ENERG_MODE.
     */
    @Column(name = "DRY_MODEL", type = "TEXT")
	private String dryMode;//干燥模式
    @Column(name = "BREATH_MODEL", type = "TEXT")
	private String breathMode;//呼吸模式
    /**
     * The only field with a default. A fresh instance reports "0" here, and clone and toString
     * carry it, while the other mode fields read null.
     */
    @Column(name = "ENERG_MODE", type = "TEXT")
	private String energeMode = "0";//节能模式
    
    public String getEnergeMode() {
		return energeMode;
	}

	public void setEnergeMode(String energeMode) {
		this.energeMode = energeMode;
	}

	/**
	 * Field-by-field copy through Object.clone. All fields are Strings, which cannot change, so
	 * the copy can be edited without touching the original. The catch is not reached because the
	 * class implements Cloneable, so the result is not null.
	 */
	public Object clone() {
        AircondConfigModel o = null;
        try {
            o = (AircondConfigModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
	
	public String getAircondId() {
		return aircondId;
	}

	public void setAircondId(String aircondId) {
		this.aircondId = aircondId;
	}

	public String getWorkMode() {
		return workMode;
	}

	public void setWorkMode(String workMode) {
		this.workMode = workMode;
	}

	public String getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(String windSpeed) {
		this.windSpeed = windSpeed;
	}

	public String getWindMode() {
		return windMode;
	}

	public void setWindMode(String windMode) {
		this.windMode = windMode;
	}

	public String getTemperatureSet() {
		return temperatureSet;
	}

	public void setTemperatureSet(String temperatureSet) {
		this.temperatureSet = temperatureSet;
	}

	public String getSwitchStatus() {
		return switchStatus;
	}

	public void setSwitchStatus(String switchStatus) {
		this.switchStatus = switchStatus;
	}

	public String getStartupTime() {
		return startupTime;
	}

	public void setStartupTime(String startupTime) {
		this.startupTime = startupTime;
	}

	public String getSwitchMode() {
		return switchMode;
	}

	public void setSwitchMode(String switchMode) {
		this.switchMode = switchMode;
	}

	public String getShutdownTime() {
		return shutdownTime;
	}

	public void setShutdownTime(String shutdownTime) {
		this.shutdownTime = shutdownTime;
	}

	public String getSleepMode() {
		return sleepMode;
	}

	public void setSleepMode(String sleepMode) {
		this.sleepMode = sleepMode;
	}

	public String getStrongMode() {
		return strongMode;
	}

	public void setStrongMode(String strongMode) {
		this.strongMode = strongMode;
	}

	public String getLightMode() {
		return lightMode;
	}

	public void setLightMode(String lightMode) {
		this.lightMode = lightMode;
	}

	public String getHealthMode() {
		return healthMode;
	}

	public void setHealthMode(String healthMode) {
		this.healthMode = healthMode;
	}

	public String getDryMode() {
		return dryMode;
	}

	public void setDryMode(String dryMode) {
		this.dryMode = dryMode;
	}

	public String getBreathMode() {
		return breathMode;
	}

	public void setBreathMode(String breathMode) {
		this.breathMode = breathMode;
	}
	
	/**
	 * Overrides Object.toString without the annotation and lists the fields in declaration order,
	 * with aircondId first and energeMode last.
	 */
	public String toString() {
		return "AircondConfigModel [aircondId=" + aircondId + ", workMode="
				+ workMode + ", windSpeed=" + windSpeed + ", windMode="
				+ windMode + ", temperatureSet=" + temperatureSet
				+ ", switchStatus=" + switchStatus + ", startupTime="
				+ startupTime + ", switchMode=" + switchMode
				+ ", shutdownTime=" + shutdownTime + ", sleepMode=" + sleepMode
				+ ", strongMode=" + strongMode + ", lightMode=" + lightMode
				+ ", healthMode=" + healthMode + ", dryMode=" + dryMode
				+ ", breathMode=" + breathMode + ", energeMode=" + energeMode
				+ "]";
	}
	

}
