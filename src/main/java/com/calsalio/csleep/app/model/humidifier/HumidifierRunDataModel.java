/*
 * Holds one humidifier reading for TB_HUMIDIFIER_RUNDATA, every value as TEXT apart from the long
 * key. The key, id, is declared with the AUTOINCREMENT generator instead of being a device id. No
 * column says which humidifier a row belongs to. Getters and setters copy values in and out with
 * no checks.
 */
package com.calsalio.csleep.app.model.humidifier;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;

/**
 * 
 * 加湿器 运行数据
 * 
 */
@Table(name = "TB_HUMIDIFIER_RUNDATA")
public class HumidifierRunDataModel implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    /* 记录ID */
    @Column(name = "ID", type = "INTEGER")
    @Id(generator = "AUTOINCREMENT")
    private long	 id;

    /* 记录时间 */
    @Column(name = "RECORD_TIME", type = "TEXT")
    private String recordTime;

    /** 雾化量 */
    @Column(name = "MIST", type = "TEXT")
    private String mist;

    /** 灯光 */
    @Column(name = "LIGHT", type = "TEXT")
    private String light;

    /** 等级 */
    @Column(name = "LEVEL", type = "TEXT")
    private String level;

    /* 颜色 */
    @Column(name = "COLOR", type = "TEXT")
    private String color;

    /** 故障报警状态：1 缺水，0 正常 */
    @Column(name = "WARNING_STATUS", type = "TEXT")
    private String warningStatus;

	/**
	 * Creates an empty reading: id starts at 0 and every text field at null.
	 */
	public HumidifierRunDataModel() {
    }

    public long getId() {
		return id;
	}

	/**
	 * id is a long; 0 is its value until something sets it.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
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

	public String getWarningStatus() {
		return warningStatus;
	}

	/**
	 * Kept as text, so the field's codes must be compared as the strings "1" and "0"; any other
	 * string is stored unchanged.
	 */
	public void setWarningStatus(String warningStatus) {
		this.warningStatus = warningStatus;
	}

	@Override
	public String toString() {
		// Lists every field, including the key.
		return "HumidifierRunDataModel [id=" + id + ", recordTime=" + recordTime + ", mist=" + mist + ", light=" + light
				+ ", level=" + level + ", color=" + color + ", warningStatus=" + warningStatus + "]";
	}

}
