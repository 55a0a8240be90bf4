/*
 * Issues scene requests, split between scenes keyed by sceneId and user scene instances keyed by
 * userSceneId. Every method builds a TreeMap of string parameters and a Gson type token for the
 * RetModel reply it expects. It then hands both, with an endpoint path and the caller's ICallback,
 * to a new DeviceBaseApi's submit. All methods are static and keep no state, so calls are
 * independent and need no set order.
 */
package com.calsalio.csleep.app.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.app.model.scene.SceneActionModel;
import com.calsalio.csleep.app.model.scene.SceneConditionModel;
import com.calsalio.csleep.app.model.scene.SceneModel;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

/**
 * 联动相关
 */
public class SceneApi {
	/**
	 * Requests a user's scene list with paged sent as the string false, so no paging keys are
	 * added.
	 */
	public static void getSceneData(final ICallback<List<SceneModel>> listener, String userId) {
		// TreeMap keeps its keys sorted, so the parameters end up in alphabetical order whatever
		// order put is called in.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("userId", userId);
		params.put("paged", "false");
		Type type = new TypeToken<RetModel<List<SceneModel>>>() {}.getType();
		DeviceBaseApi base = new DeviceBaseApi();
		base.submit(listener, type, "clife-expert/userScene/sceneList", params);
	}

	/**
	 * This differs from getSceneData only in its endpoint path, and its reply is parsed the same
	 * way, as a list of SceneModel.
	 */
	public static void getUserSceneData(final ICallback<List<SceneModel>> listener, String userId) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("userId", userId);
		params.put("paged", "false");
		Type type = new TypeToken<RetModel<List<SceneModel>>>() {}.getType();
		DeviceBaseApi base = new DeviceBaseApi();
		base.submit(listener, type, "clife-expert/userScene/userSceneList", params);
	}

	/**
	 * Sends the user, house and scene ids to the sceneAdaptation path and expects one SceneModel
	 * back. updateUserScene sends the same three keys to sceneReAdaptation.
	 */
	public static void addUserScene(final ICallback<SceneModel> listener, String userId, String houseId, String sceneId) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("userId", userId);
		params.put("houseId", houseId);
		params.put("sceneId", sceneId);
		Type type = new TypeToken<RetModel<SceneModel>>() {}.getType();
		DeviceBaseApi base = new DeviceBaseApi();
		base.submit(listener, type, "clife-expert/userScene/sceneAdaptation", params);
	}

	public static void updateUserScene(final ICallback<SceneModel> listener, String userId, String houseId, String sceneId) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("userId", userId);
		params.put("houseId", houseId);
		params.put("sceneId", sceneId);
		Type type = new TypeToken<RetModel<SceneModel>>() {}.getType();
		DeviceBaseApi base = new DeviceBaseApi();
		base.submit(listener, type, "clife-expert/userScene/sceneReAdaptation", params);
	}

	/**
	 * Posts a sceneId and a condition type to a conditionInstance list path and expects a single
	 * SceneConditionModel. addUserSceneCondition does the same keyed by userSceneId on a longer
	 * path.
	 */
	public static void addSceneCondition(final ICallback<SceneConditionModel> listener, String sceneId, String conditionInstanceType) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("sceneId", sceneId);
		params.put("conditionInstanceType", conditionInstanceType);
		Type type = new TypeToken<RetModel<SceneConditionModel>>() {}.getType();
		DeviceBaseApi base = new DeviceBaseApi();
		base.submit(listener, type, "clife-expert/userScene/conditionInstance/list", params);
	}

	public static void addUserSceneCondition(final ICallback<SceneConditionModel> listener, String userSceneId, String conditionInstanceType) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("userSceneId", userSceneId);
		params.put("conditionInstanceType", conditionInstanceType);
		Type type = new TypeToken<RetModel<SceneConditionModel>>() {}.getType();
		DeviceBaseApi base = new DeviceBaseApi();
		base.submit(listener, type, "clife-expert/userScene/conditionInstance/userConditionInstance/list", params);
	}

	/**
	 * Fetches the action list for a userSceneId, while addSceneAction does the same for a sceneId.
	 * Both parse the reply as a list of SceneActionModel.
	 */
	public static void addUserSceneAction(final ICallback<List<SceneActionModel>> listener, String userSceneId) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("userSceneId", userSceneId);
		Type type = new TypeToken<RetModel<List<SceneActionModel>>>() {}.getType();
		DeviceBaseApi base = new DeviceBaseApi();
		base.submit(listener, type, "clife-expert/userScene/actions/userActions/list", params);
	}

	public static void addSceneAction(final ICallback<List<SceneActionModel>> listener, String sceneId) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("sceneId", sceneId);
		Type type = new TypeToken<RetModel<List<SceneActionModel>>>() {}.getType();
		DeviceBaseApi base = new DeviceBaseApi();
		base.submit(listener, type, "clife-expert/userScene/actions/list", params);
	}

	/**
	 * startScene and stopScene each send only the userSceneId and expect a string reply; they
	 * differ only in path.
	 */
	public static void startScene(final ICallback<String> listener, String userSceneId) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("userSceneId", userSceneId);
		Type type = new TypeToken<RetModel<String>>() {}.getType();
		DeviceBaseApi base = new DeviceBaseApi();
		base.submit(listener, type, "clife-expert/userScene/start", params);
	}

	public static void stopScene(final ICallback<String> listener, String userSceneId) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("userSceneId", userSceneId);
		Type type = new TypeToken<RetModel<String>>() {}.getType();
		DeviceBaseApi base = new DeviceBaseApi();
		base.submit(listener, type, "clife-expert/userScene/stop", params);
	}
}
