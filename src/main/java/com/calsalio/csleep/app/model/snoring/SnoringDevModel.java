/*
 * Serializable wrapper holding one SnoringModel, whose public string fields carry a device's id,
 * name, subtype id, brand id and activation time. The outer getter and setter only pass that
 * object through.
 */
package com.calsalio.csleep.app.model.snoring;

import java.io.Serializable;

public class SnoringDevModel implements Serializable {

	private static final long serialVersionUID = 877383118372831473L;

	private SnoringModel snoring;

	public SnoringModel getSnoring() {
		return snoring;
	}

	public void setSnoring(SnoringModel snoring) {
		this.snoring = snoring;
	}

	@Override
	public String toString() {
		return "SnoringDevModel [snoring=" + snoring + "]";
	}

	/**
	 * All fields are public and unchecked, and activationTime is kept as a string rather than
	 * parsed.
	 */
	public static class SnoringModel implements Serializable {

		public String snoringId;

		public String snoringName;

		public String deviceSubtypeId;

		public String deviceBrandId;

		public String activationTime;

		@Override
		public String toString() {
			return "SnoringModel [snoringId=" + snoringId + ", snoringName=" + snoringName + ", deviceSubtypeId=" + deviceSubtypeId + ", deviceBrandId="
					+ deviceBrandId + ", activationTime=" + activationTime + "]";
		}
	}

}
