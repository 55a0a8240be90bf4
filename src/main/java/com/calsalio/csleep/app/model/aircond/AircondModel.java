/*
 * Pairs an air conditioner's id with its display name, as a serializable, cloneable value.
 */
package com.calsalio.csleep.app.model.aircond;

import java.io.Serializable;

public class AircondModel implements Serializable,Cloneable{
	private static final long serialVersionUID = 1L;
	private String aircondId;
	private String aircondName;
	
	/**
	 * Shallow copy through Object.clone, which for two String fields gives an independent object.
	 * The catch is never reached because the class implements Cloneable.
	 */
	public Object clone() {
        AircondModel o = null;
        try {
            o = (AircondModel) super.clone();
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
	public String getAircondName() {
		return aircondName;
	}
	public void setAircondName(String aircondName) {
		this.aircondName = aircondName;
	}
}
