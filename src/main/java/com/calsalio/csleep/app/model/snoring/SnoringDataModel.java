/*
 * Serializable snoring data record annotated for the SQLite table TB_SNORING_CONFIG through the
 * Table, Column and Id annotations. Every field, including the decibel figures and the count, is
 * declared as a TEXT column and held as a String. Plain getters and setters read and write each
 * field, and toString renders all eight of them.
 */
package com.calsalio.csleep.app.model.snoring;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;

@Table(name = "TB_SNORING_CONFIG")
public class SnoringDataModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * snoringId is the only field marked with Id, which makes it the record's key column.
	 */
	@Column(name = "SNORING_ID", type = "TEXT")
	@Id
	private String snoringId;

	@Column(name = "DATA_TIME", type = "TEXT")
	private String dataTime;

	/**
	 * Column names come from the annotation, not the field: averageDecibel maps to
	 * ARERAGE_DECIBEL, so renaming either side changes the mapping.
	 */
	@Column(name = "ARERAGE_DECIBEL", type = "TEXT")
	private String averageDecibel;

	@Column(name = "MIN_DECIBEL", type = "TEXT")
	private String minDecibel;

	@Column(name = "MAX_DECIBEL", type = "TEXT")
	private String maxDecibel;

	/**
	 * Stored as text like the decibel fields, so callers must parse it before doing any
	 * arithmetic.
	 */
	@Column(name = "SNORE_TIMES", type = "TEXT")
	private String snoreTimes;

	@Column(name = "SNORING_NAME", type = "TEXT")
	private String snoringName;

	/**
	 * decibel is a separate column alongside the average, minimum and maximum values.
	 */
	@Column(name = "DECIBEL", type = "TEXT")
	private String decibel;

	public String getDecibel() {
		return decibel;
	}

	public void setDecibel(String decibel) {
		this.decibel = decibel;
	}

	public String getSnoringId() {
		return snoringId;
	}

	public void setSnoringId(String snoringId) {
		this.snoringId = snoringId;
	}

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public String getAverageDecibel() {
		return averageDecibel;
	}

	public void setAverageDecibel(String averageDecibel) {
		this.averageDecibel = averageDecibel;
	}

	public String getMinDecibel() {
		return minDecibel;
	}

	public void setMinDecibel(String minDecibel) {
		this.minDecibel = minDecibel;
	}

	public String getMaxDecibel() {
		return maxDecibel;
	}

	public void setMaxDecibel(String maxDecibel) {
		this.maxDecibel = maxDecibel;
	}

	public String getSnoreTimes() {
		return snoreTimes;
	}

	public void setSnoreTimes(String snoreTimes) {
		this.snoreTimes = snoreTimes;
	}

	public String getSnoringName() {
		return snoringName;
	}

	public void setSnoringName(String snoringName) {
		this.snoringName = snoringName;
	}

	@Override
	public String toString() {
		return "SnoringDataModel [snoringId="
				+ snoringId
				+ ", dataTime="
				+ dataTime
				+ ", averageDecibel="
				+ averageDecibel
				+ ", minDecibel="
				+ minDecibel
				+ ", maxDecibel="
				+ maxDecibel
				+ ", snoreTimes="
				+ snoreTimes
				+ ", snoringName="
				+ snoringName
				+ ", decibel=" + decibel + "]";
	}

}
