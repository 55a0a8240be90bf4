/*
 * Pairs a cough box's int id with its name through get/set pairs and a toString for logging;
 * unlike the other cough models, it does not implement Serializable.
 */
package com.calsalio.csleep.app.model.cough;

public class CoughListModel {

	private int coughBoxId;                //硬件ID
	private String coughBoxName;           //咳嗽盒子名字

	public int getCoughBoxId() {
		return coughBoxId;
	}

	public void setCoughBoxId(int coughBoxId) {
		this.coughBoxId = coughBoxId;
	}

	public String getCoughBoxName() {
		return coughBoxName;
	}

	public void setCoughBoxName(String coughBoxName) {
		this.coughBoxName = coughBoxName;
	}

	@Override
	public String toString() {
		return "CoughListModel [coughBoxId=" + coughBoxId + ", coughBoxName=" + coughBoxName + "]";
	}

	
	
	
}
