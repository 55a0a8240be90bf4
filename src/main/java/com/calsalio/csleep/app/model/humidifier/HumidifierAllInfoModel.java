/*
 * Groups a humidifier's identity, its configuration and its run data into one holder that is both
 * Serializable and Cloneable. The three parts are set and read separately through get/set pairs,
 * and clone copies only the holder, not the parts.
 */
package com.calsalio.csleep.app.model.humidifier;

import java.io.Serializable;

/**
 * 加湿器所有信息model
 */
public class HumidifierAllInfoModel implements Serializable,Cloneable{
	private static final long serialVersionUID = 1L;
	private HumidifierModel humidifier;
	private HumidifierConfigModel humidifierConfigModel;
	private HumidifierRunDataModel humidifierRunDataModel;
	
	/**
	 * Object.clone makes a shallow copy: the copy shares the same HumidifierModel, config and
	 * run-data objects, so changing one of them through the copy also changes it for the original.
	 */
	@Override  
    public Object clone() {  
		 HumidifierAllInfoModel o = null;  
        try {  
            o = (HumidifierAllInfoModel) super.clone();  
        } catch (CloneNotSupportedException e) {  
            e.printStackTrace();  
        }  
        return o;  
    } 
    
	public HumidifierModel getHumidifier() {
		return humidifier;
	}
	public void setHumidifier(HumidifierModel humidifier) {
		this.humidifier = humidifier;
	}
	public HumidifierConfigModel getHumidifierConfigModel() {
		return humidifierConfigModel;
	}
	public void setHumidifierConfigModel(HumidifierConfigModel humidifierConfigModel) {
		this.humidifierConfigModel = humidifierConfigModel;
	}
	public HumidifierRunDataModel getHumidifierRunDataModel() {
		return humidifierRunDataModel;
	}
	public void setHumidifierRunDataModel(HumidifierRunDataModel humidifierRunDataModel) {
		this.humidifierRunDataModel = humidifierRunDataModel;
	}
	
	
}
