/*
 * Records one snapshot of an aroma device's running state as a row of TB_AROMA_RUNDATA. The
 * snapshot covers mode, colour, work mode and status, two load outputs, two warning statuses,
 * timers, counters, water level, clean warning, connection state, brightness and mist. The key is
 * a numeric id whose @Id annotation names an AUTOINCREMENT generator; every other column is TEXT.
 * Numeric readings such as remaining time or cumulative counts are therefore left to callers to
 * parse. The class is a bare bean: setters store values unchecked, and toString dumps all fields.
 */
package com.calsalio.csleep.app.model.aroma;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;

/**
 * 
 * Aroma 运行数据
 * 
 */
@Table(name = "TB_AROMA_RUNDATA")
public class AromaRunDataModel implements Serializable {

    /**
     * A fixed serialization version, so field changes do not alter the UID that Java serialization
     * checks.
     */
    private static final long serialVersionUID = 1L;

    /* 记录ID */
    @Column(name = "ID", type = "INTEGER")
    @Id(generator = "AUTOINCREMENT")
    private long	 id;
    
    /* 记录时间 */
    @Column(name = "RECORD_TIME", type = "TEXT")
    private String recordTime;

    /* 模式 */
    @Column(name = "MODE", type = "TEXT")
    private String mode;

    /* 颜色 */
    @Column(name = "COLOR", type = "TEXT")
    private String color;
    
    /**工作模式 */
    @Column(name = "WORK_MODE", type = "TEXT")
    private String workMode;

    /** 工作状态 */
    @Column(name = "WORK_STATUS", type = "TEXT")
    private String workStatus;
  
    /**设置时间 */
    @Column(name = "SET_TIME", type = "TEXT")
    private String setTime;
    
    /**负载1状态 */
    @Column(name = "OUTPUT_LOAD1", type = "TEXT")
    private String outputLoad1;
    
    /**负载2状态 */
    @Column(name = "OUTPUT_LOAD2", type = "TEXT")
    private String outputLoad2;
    
    /**故障报警状态1 */
    @Column(name = "WARNING_STATUS1", type = "TEXT")
    private String warningStatus1;
    
    /**故障报警状态2 */
    @Column(name = "WARNING_STATUS2", type = "TEXT")
    private String warningStatus2;
    
    /**  运行剩余时间 */
    @Column(name = "REMAINING_TIME", type = "TEXT")
    private String remainingTime;

    /** 工作累积运行次数 */
    @Column(name = "CUMULATIVE_WORK_TIMES", type = "TEXT")
    private String cumulativeWorkTimes;

    /** 工作累积运行总时长 */
    @Column(name = "CUMULATIVE_TIME", type = "TEXT")
    private String cumulativeTime;
    
    /** 水位状态 */
    @Column(name = "WATER_LEVEL", type = "TEXT")
    private String waterLevel;
    
    /** 清洗警告 */
    @Column(name = "CLEAN_WARNING", type = "TEXT")
    private String cleanWarning;
    
    /** 连接状态 */
    @Column(name = "CONN_STATUS", type = "TEXT")
    private String connStatus;
    
    /** 亮度 */
    @Column(name = "LIGHT", type = "TEXT")
    private String				light;
    
    /** 薄雾浓度 */
    @Column(name = "MIST", type = "TEXT")
    private String				mist;
    
	/**
	 * Leaves id at the primitive default 0 and every string field null.
	 */
	public AromaRunDataModel() {
    }
    
    public long getId() {
		// id is a primitive long, so it is never null; 0 is what an instance reports when no id
		// has been set.
		return id;
	}

	public void setId(long id) {
		// Any long is accepted, including 0 or negative values, with no check.
		this.id = id;
	}

	public String getRecordTime() {
		// The record time is plain text, and this class imposes no format on it.
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getMode() {
		// mode and color share names with AromaConfigModel fields but are separate columns of this
		// table; nothing here copies values between the two classes.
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

	public String getWorkMode() {
		return workMode;
	}

	public void setWorkMode(String workMode) {
		this.workMode = workMode;
	}

	public String getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}

	public String getSetTime() {
		return setTime;
	}

	public void setSetTime(String setTime) {
		this.setTime = setTime;
	}

	public String getOutputLoad1() {
		return outputLoad1;
	}

	public void setOutputLoad1(String outputLoad1) {
		this.outputLoad1 = outputLoad1;
	}

	public String getOutputLoad2() {
		return outputLoad2;
	}

	public void setOutputLoad2(String outputLoad2) {
		this.outputLoad2 = outputLoad2;
	}

	public String getWarningStatus1() {
		// The two warning statuses are stored as independent strings; this class does not combine
		// or compare them.
		return warningStatus1;
	}

	public void setWarningStatus1(String warningStatus1) {
		this.warningStatus1 = warningStatus1;
	}

	public String getWarningStatus2() {
		return warningStatus2;
	}

	public void setWarningStatus2(String warningStatus2) {
		this.warningStatus2 = warningStatus2;
	}

	public String getRemainingTime() {
		// Remaining time is kept as text, so any arithmetic on it needs the caller to parse it
		// first.
		return remainingTime;
	}

	public void setRemainingTime(String remainingTime) {
		this.remainingTime = remainingTime;
	}

	public String getCumulativeWorkTimes() {
		// The count of runs and the total run time are two distinct text columns, and neither is
		// derived from the other here.
		return cumulativeWorkTimes;
	}

	public void setCumulativeWorkTimes(String cumulativeWorkTimes) {
		this.cumulativeWorkTimes = cumulativeWorkTimes;
	}

	public String getCumulativeTime() {
		return cumulativeTime;
	}

	public void setCumulativeTime(String cumulativeTime) {
		this.cumulativeTime = cumulativeTime;
	}

	public String getWaterLevel() {
		return waterLevel;
	}

	public void setWaterLevel(String waterLevel) {
		this.waterLevel = waterLevel;
	}

	public String getCleanWarning() {
		return cleanWarning;
	}

	public void setCleanWarning(String cleanWarning) {
		this.cleanWarning = cleanWarning;
	}

	public String getConnStatus() {
		// The connection state is a free-form string, so the set of meaningful values is defined
		// by whatever code writes it.
		return connStatus;
	}

	public void setConnStatus(String connStatus) {
		this.connStatus = connStatus;
	}

	public String getLight() {
		// light and mist also exist on AromaConfigModel; here they are columns of the run-data
		// table instead.
		return light;
	}

	public void setLight(String light) {
		this.light = light;
	}

	public String getMist() {
		return mist;
	}

	public void setMist(String mist) {
		this.mist = mist;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order. The primitive id prints as a number, and null
		// strings print as null.
		return "AromaRunDataModel [id=" + id + ", recordTime=" + recordTime + ", mode=" + mode + ", color=" + color + ", workMode=" + workMode + ", workStatus=" + workStatus + ", setTime=" + setTime
				+ ", outputLoad1=" + outputLoad1 + ", outputLoad2=" + outputLoad2 + ", warningStatus1=" + warningStatus1 + ", warningStatus2=" + warningStatus2 + ", remainingTime=" + remainingTime
				+ ", cumulativeWorkTimes=" + cumulativeWorkTimes + ", cumulativeTime=" + cumulativeTime + ", waterLevel=" + waterLevel + ", cleanWarning=" + cleanWarning + ", connStatus=" + connStatus
				+ ", light=" + light + ", mist=" + mist + "]";
	}


}
