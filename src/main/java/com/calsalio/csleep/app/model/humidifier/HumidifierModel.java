/*
 * Holds a humidifier's hardware id and name as Strings, with get/set pairs and a public clone.
 */
package com.calsalio.csleep.app.model.humidifier;

import java.io.Serializable;

/**
 * 加湿器model
 */
public class HumidifierModel implements Serializable,Cloneable{
	private static final long serialVersionUID = 1L;
	private String humidifierId;                     //设备硬件ID
	private String humidifierName;					 //设备名称
	
	/**
	 * Object.clone copies both String references; because Strings are immutable, setting a field
	 * on the copy never affects the original.
	 */
	@Override  
    public Object clone() {  
		HumidifierModel o = null;  
        try {  
            o = (HumidifierModel) super.clone();  
        } catch (CloneNotSupportedException e) {  
            e.printStackTrace();  
        }  
        return o;  
    } 
    
	public String getHumidifierId() {
		return humidifierId;
	}
	public void setHumidifierId(String humidifierId) {
		this.humidifierId = humidifierId;
	}
	public String getHumidifierName() {
		return humidifierName;
	}
	public void setHumidifierName(String humidifierName) {
		this.humidifierName = humidifierName;
	}
	
	
}
