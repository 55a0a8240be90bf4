/*
 * Serializable holder for one entry in a scene-adding list: an icon resource number, a device
 * name, an introduction text and an operation type, set through the constructor or setters, with a
 * helper that turns an operation code into its Chinese action label.
 */
package com.calsalio.csleep.app.model;

import java.io.Serializable;

public class SceneAddModel implements Serializable {
	private static final long serialVersionUID = 7796907866472655413L;
	private int icon;
	private String deviceName;
	private String introduce;
	private int operationType;

	/**
	 * Leaves icon and operationType at 0 and both strings null until the setters run.
	 */
	public SceneAddModel() {
	}

	public SceneAddModel(int icon, String deviceName, String introduce,
			int operationType) {
		this.icon = icon;
		this.deviceName = deviceName;
		this.introduce = introduce;
		this.operationType = operationType;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	@Override
	public String toString() {
		return "SceneAddModel [icon=" + icon + ", deviceName=" + deviceName
				+ ", introduce=" + introduce + ", operationType="
				+ operationType + "]";
	}

	/**
	 * 索引为操作类型的值
	 * 
	 * @param type
	 *            0:删除 1:添加 2:购买 3:绑定，其他值为绑定
	 */
	public String getTextString(int type) {
		// Starts as 绑定 (bind), so any code outside 0 to 3, such as 7 or -1, still yields bind. The
		// argument is used, not the operationType field, so getting the label for the stored type
		// means passing getOperationType().
		String textString = "绑定";

		switch (type) {
		case 0:
			textString = "删除";
			break;
		case 1:
			textString = "添加";
			break;
		case 2:
			textString = "购买";
			break;
		case 3:
			textString = "绑定";
			break;
		default:
			break;
		}
		return textString;
	}

}
