/*
 * Holds an aroma's id and display name as a serializable, cloneable pair. Unlike the config and
 * run-data models, it carries no table annotations.
 */
package com.calsalio.csleep.app.model.aroma;

import java.io.Serializable;

/**
 * 
 * Aroma基本信息
 * 
 */
public class AromaModel implements Serializable, Cloneable {

	private static final long	serialVersionUID	= 1L;

	/** 	aroma唯一标识 */
	private String				aromaId;
	
	/** aroma名称 */
	private String				aromaName;
	
	/**
	 * Shallow copy; both fields are immutable Strings, so the clone behaves independently of the
	 * original.
	 */
	@Override
	public Object clone() {  
		AromaModel o = null;  
         try {  
            o = (AromaModel) super.clone();  
         } catch (CloneNotSupportedException e) {  
        	 e.printStackTrace();
         }  
         return o;  
     }

	public String getAromaId() {
		return aromaId;
	}

	public void setAromaId(String aromaId) {
		this.aromaId = aromaId;
	}

	public String getAromaName() {
		return aromaName;
	}

	public void setAromaName(String aromaName) {
		this.aromaName = aromaName;
	}
	
}
