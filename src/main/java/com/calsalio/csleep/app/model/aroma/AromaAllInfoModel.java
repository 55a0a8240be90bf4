/*
 * Groups one aroma device's identity, stored configuration and run data in a single holder. Each
 * of the three field types is itself Serializable, so the whole object graph can be serialized
 * together.
 */
package com.calsalio.csleep.app.model.aroma;

import java.io.Serializable;

public class AromaAllInfoModel implements Serializable, Cloneable {
	private static final long			serialVersionUID	= 1L;

	private AromaModel					aroma;

	private AromaConfigModel			aromaConfig;

	private AromaRunDataModel			aromaRunData;

	/**
	 * Makes a shallow copy through Object.clone, so the copy shares the same three nested model
	 * objects as the original. Changing a nested model through either copy is seen by both.
	 */
	@Override
	public Object clone() {
		AromaAllInfoModel o = null;
		try {
			o = (AromaAllInfoModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public AromaModel getAroma() {
		return aroma;
	}

	public void setAroma(AromaModel aroma) {
		this.aroma = aroma;
	}

	public AromaConfigModel getAromaConfig() {
		return aromaConfig;
	}

	public void setAromaConfig(AromaConfigModel aromaConfig) {
		this.aromaConfig = aromaConfig;
	}

	public AromaRunDataModel getAromaRunData() {
		return aromaRunData;
	}

	public void setAromaRunData(AromaRunDataModel aromaRunData) {
		this.aromaRunData = aromaRunData;
	}

}
