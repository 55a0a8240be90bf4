/*
 * Serializable bean describing one scene: two integer ids, a display name, a picture URL and two
 * integer status fields, each exposed through a plain getter and setter. toString lists every
 * field, so the whole object can be logged in one call.
 */
package com.calsalio.csleep.app.model.scene;

import java.io.Serializable;

public class SceneModel implements Serializable {

	private static final long serialVersionUID = 7950966117006353900L;

	/**
	 * Two separate ids are kept, sceneId and userSceneId, and neither is derived from the other
	 * here.
	 */
	private int sceneId;
	
	private int userSceneId;

	private String sceneName;

	private String pictureUrl;
	
	/**
	 * Both status values are plain ints whose meaning is not defined in this class, and they stay
	 * 0 until set.
	 */
	private int runStatus;
	
	private int addedStatus;

	public int getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(int runStatus) {
		this.runStatus = runStatus;
	}

	public int getUserSceneId() {
		return userSceneId;
	}

	public void setUserSceneId(int userSceneId) {
		this.userSceneId = userSceneId;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	
	public int getAddedStatus() {
		return addedStatus;
	}

	public void setAddedStatus(int addedStatus) {
		this.addedStatus = addedStatus;
	}

	@Override
	public String toString() {
		return "SceneModel [sceneId=" + sceneId + ", userSceneId="
				+ userSceneId + ", sceneName=" + sceneName + ", pictureUrl="
				+ pictureUrl + ", runStatus=" + runStatus + ", addedStatus="
				+ addedStatus + "]";
	}

	

}
