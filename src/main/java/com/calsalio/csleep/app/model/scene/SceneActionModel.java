package com.calsalio.csleep.app.model.scene;

import java.io.Serializable;
import java.util.List;

/**
 * The actions one device takes in a scene. deviceName is set for a user's scene and
 * deviceTypeName for a system scene.
 */
public class SceneActionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String deviceName;

	private String deviceTypeName;

	private List<ActionModel> actions;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceTypeName() {
		return deviceTypeName;
	}

	public List<ActionModel> getActions() {
		return actions;
	}

	public void setActions(List<ActionModel> actions) {
		this.actions = actions;
	}

	@Override
	public String toString() {
		return "SceneActionModel [deviceName=" + deviceName + ", deviceTypeName=" + deviceTypeName
				+ ", actions=" + actions + "]";
	}

	/**
	 * Public fields with no accessors.
	 */
	public static class ActionModel implements Serializable {

		private static final long serialVersionUID = 1L;

		public List<ActionItems> actionsItems;

		@Override
		public String toString() {
			return "ActionModel [actionsItems=" + actionsItems + "]";
		}
	}

	/**
	 * One setting of the action, e.g. actionName "温度" and actionValue "22℃".
	 */
	public static class ActionItems implements Serializable {

		private static final long serialVersionUID = 1L;

		public String actionName;

		public String actionValue;

		@Override
		public String toString() {
			return "ActionItems [actionName=" + actionName + ", actionValue=" + actionValue + "]";
		}
	}
}
