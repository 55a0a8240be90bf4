/*
 * A serializable house record of four strings (id, name, creating user and time zone id),
 * annotated with the TB_HOUSE table and its column names for the sqlite data layer. The
 * four-argument constructor or the setters fill the fields, and none is checked, so any may be
 * null.
 */
package com.calsalio.clife.model;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;

@Table(name = "TB_HOUSE")
public class HouseModel implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "HOUSE_ID")
	private String houseId;// 房屋id
	@Column(name = "HOUSE_NAME")
	private String houseName;// 房屋名称
	@Column(name = "CREATE_USERID")
	private String createUserId;// 房屋所有者
	@Column(name = "TIME_ZONEID")
	private  String timeZoneId;//时区
	
	public HouseModel(){
		
	}
	
	
	public HouseModel(String houseId, String houseName, String createUserId,
			String timeZoneId) {
		super();
		this.houseId = houseId;
		this.houseName = houseName;
		this.createUserId = createUserId;
		this.timeZoneId = timeZoneId;
	}


	public String getHouseId() {
		return houseId;
	}


	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}


	public String getHouseName() {
		return houseName;
	}


	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}


	/**
	 * The property name here is houseCreator while the field and column use createUserId, so
	 * anything matching by bean property must use houseCreator.
	 */
	public String getHouseCreator() {
		return createUserId;
	}


	public void setHouseCreator(String houseCreator) {
		this.createUserId = houseCreator;
	}


	/**
	 * Likewise exposed as timeZone, not timeZoneId.
	 */
	public String getTimeZone() {
		return timeZoneId;
	}


	public void setTimeZone(String timeZone) {
		this.timeZoneId = timeZone;
	}


	
	@Override
	public String toString() {
		return "HouseModel [houseId=" + houseId + ", houseName=" + houseName
				+ ", createUserId=" + createUserId + ", timeZoneId="
				+ timeZoneId + "]";
	}
	
	

}
