// Stand-in for the app's cloud server (the real one can't be had): the scene catalogue (system
// scenes with their device actions and conditions) and the scenes users adopted into a house, with
// their run state (paths clife-expert/userScene/...). Tests reach the state with Scenes.of(server).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Scenes {

	/** 房屋缺少场景所需的设备 */
	public static final int LACKS_DEVICE = 2001;

	private static final Map<CloudServer, Scenes> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<CloudServer, Scenes>());

	/** 场景中一类设备的动作，如 空调: 模式=睡眠, 温度=26℃ */
	public static class Action {
		public final String deviceTypeId;
		public final String deviceTypeName;
		/** 动作名、动作值交替 */
		public final String[] items;

		Action(String deviceTypeId, String deviceTypeName, String... items) {
			this.deviceTypeId = deviceTypeId;
			this.deviceTypeName = deviceTypeName;
			this.items = items;
		}
	}

	/** 场景的触发条件，如 空调 室温 >= 28 ℃ */
	public static class Condition {
		public final String deviceTypeId;
		public final String deviceTypeName;
		public final String conditionName;
		public final String operatorCode;
		public final String valueStr;
		public final String unitCode;

		Condition(String deviceTypeId, String deviceTypeName, String conditionName, String operatorCode,
				String valueStr, String unitCode) {
			this.deviceTypeId = deviceTypeId;
			this.deviceTypeName = deviceTypeName;
			this.conditionName = conditionName;
			this.operatorCode = operatorCode;
			this.valueStr = valueStr;
			this.unitCode = unitCode;
		}
	}

	/** 系统场景；version 在场景内容改变时加一 */
	public static class SystemScene {
		public final int sceneId;
		public final String sceneName;
		public final String pictureUrl;
		public int version = 1;
		public String conditionRelation = "且";
		public final List<Action> actions = new ArrayList<Action>();
		public final List<Condition> conditions = new ArrayList<Condition>();

		SystemScene(int sceneId, String sceneName, String pictureUrl) {
			this.sceneId = sceneId;
			this.sceneName = sceneName;
			this.pictureUrl = pictureUrl;
		}
	}

	/** 用户在某房屋采用的场景 */
	public static class UserScene {
		public final int userSceneId;
		public final SystemScene scene;
		public final String userId;
		public final String houseId;
		/** 采用时的场景版本 */
		public int version;
		/** 0 停止, 1 运行 */
		public int runStatus;
		/** 设备类型 -> 房屋中执行该类动作的设备 */
		public final Map<String, Device> devices = new LinkedHashMap<String, Device>();

		UserScene(int userSceneId, SystemScene scene, String userId, String houseId) {
			this.userSceneId = userSceneId;
			this.scene = scene;
			this.userId = userId;
			this.houseId = houseId;
		}
	}

	private final CloudServer server;
	private final Map<Integer, SystemScene> catalogue = new LinkedHashMap<Integer, SystemScene>();
	private final Map<Integer, UserScene> userScenes = new LinkedHashMap<Integer, UserScene>();
	private int nextUserSceneId = 501;

	Scenes(CloudServer server) {
		this.server = server;
		SystemScene s = scene(1, "助眠场景");
		s.actions.add(new Action("14", "LED灯", "状态", "开", "颜色", "紫色"));
		s.actions.add(new Action("11", "香薰机", "状态", "开", "雾量", "小"));
		s.conditions.add(new Condition("14", "LED灯", "开关机状态", "==", "开机状态", "无"));
		s = scene(2, "安眠场景");
		s.actions.add(new Action("3", "空调", "模式", "睡眠", "温度", "26℃"));
		s.actions.add(new Action("5", "加湿器", "状态", "开", "湿度", "55%"));
		s.conditions.add(new Condition("3", "空调", "室温", ">=", "28", "℃"));
		s = scene(3, "起床场景");
		s.actions.add(new Action("21", "窗帘", "状态", "打开", "开合度", "100%"));
		s.actions.add(new Action("14", "LED灯", "状态", "开", "亮度", "80%"));
		s.conditions.add(new Condition("21", "窗帘", "开关状态", "==", "关闭", "无"));
	}

	private SystemScene scene(int id, String name) {
		SystemScene s = new SystemScene(id, name, "");
		catalogue.put(id, s);
		return s;
	}

	/** The scenes of the server (its state lock is the server). */
	public static Scenes of(CloudServer server) {
		return BY_SERVER.get(server);
	}

	void register(CloudServer s) {
		BY_SERVER.put(s, this);
		s.handle("clife-expert/userScene/sceneList", r -> {
			UserRecord user = r.user();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (SystemScene scene : catalogue.values()) {
				Map<String, Object> m = model(scene);
				m.put("addedStatus", addedStatus(user.userId, scene));
				list.add(m);
			}
			return list;
		});
		s.handle("clife-expert/userScene/userSceneList", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (UserScene u : userScenesOf(r.user().userId)) {
				list.add(model(u));
			}
			return list;
		});
		s.handle("clife-expert/userScene/sceneAdaptation",
				r -> model(adapt(r.user().userId, r.require("houseId"), r.require("sceneId"), false)));
		s.handle("clife-expert/userScene/sceneReAdaptation",
				r -> model(adapt(r.user().userId, r.require("houseId"), r.require("sceneId"), true)));
		s.handle("clife-expert/userScene/actions/list", r -> {
			r.user();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Action a : systemScene(r.require("sceneId")).actions) {
				list.add(action(a, null));
			}
			return list;
		});
		s.handle("clife-expert/userScene/actions/userActions/list", r -> {
			UserScene u = own(r);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Action a : u.scene.actions) {
				list.add(action(a, u.devices.get(a.deviceTypeId)));
			}
			return list;
		});
		s.handle("clife-expert/userScene/conditionInstance/list", r -> {
			r.user();
			return conditions(systemScene(r.require("sceneId")), null);
		});
		s.handle("clife-expert/userScene/conditionInstance/userConditionInstance/list", r -> {
			UserScene u = own(r);
			return conditions(u.scene, u);
		});
		s.handle("clife-expert/userScene/start", r -> {
			own(r).runStatus = 1;
			return null;
		});
		s.handle("clife-expert/userScene/stop", r -> {
			own(r).runStatus = 0;
			return null;
		});
	}

	/**
	 * 采用(或重新采用)场景：房屋须有场景每类动作的设备，否则回复 2001；重新采用时场景须已采用。
	 */
	private UserScene adapt(String userId, String houseId, String sceneId, boolean again) throws ApiException {
		House house = server.getHouses().houses.get(houseId);
		if (house == null || !house.createUserId.equals(userId)) {
			throw new ApiException(ApiException.NOT_FOUND, "房屋不存在");
		}
		SystemScene scene = systemScene(sceneId);
		Map<String, Device> devices = new LinkedHashMap<String, Device>();
		List<String> lacking = new ArrayList<String>();
		for (Action a : scene.actions) {
			Device found = null;
			for (Device d : house.devices) {
				if (d.deviceTypeId.equals(a.deviceTypeId)) {
					found = d;
					break;
				}
			}
			if (found == null) {
				lacking.add(a.deviceTypeName);
			} else {
				devices.put(a.deviceTypeId, found);
			}
		}
		if (!lacking.isEmpty()) {
			throw new ApiException(LACKS_DEVICE, "房屋中缺少设备：" + join(lacking));
		}
		UserScene u = null;
		for (UserScene existing : userScenes.values()) {
			if (existing.userId.equals(userId) && existing.houseId.equals(houseId) && existing.scene == scene) {
				u = existing;
			}
		}
		if (u == null) {
			if (again) {
				throw new ApiException(ApiException.NOT_FOUND, "场景未添加");
			}
			u = new UserScene(nextUserSceneId++, scene, userId, houseId);
			userScenes.put(u.userSceneId, u);
		}
		u.version = scene.version;
		u.devices.clear();
		u.devices.putAll(devices);
		return u;
	}

	/** 0 未采用, 1 已采用且为最新, 2 采用后场景已改变 */
	private int addedStatus(String userId, SystemScene scene) {
		int status = 0;
		for (UserScene u : userScenes.values()) {
			if (u.userId.equals(userId) && u.scene == scene) {
				if (u.version < scene.version) {
					return 2;
				}
				status = 1;
			}
		}
		return status;
	}

	private static Map<String, Object> model(SystemScene scene) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("sceneId", scene.sceneId);
		m.put("sceneName", scene.sceneName);
		m.put("pictureUrl", scene.pictureUrl);
		return m;
	}

	private static Map<String, Object> model(UserScene u) {
		Map<String, Object> m = model(u.scene);
		m.put("userSceneId", u.userSceneId);
		m.put("runStatus", u.runStatus);
		m.put("addedStatus", u.version < u.scene.version ? 2 : 1);
		return m;
	}

	/** SceneActionModel: deviceTypeName, deviceName (用户场景), actions[0].actionsItems */
	private static Map<String, Object> action(Action a, Device device) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (int i = 0; i + 1 < a.items.length; i += 2) {
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("actionName", a.items[i]);
			item.put("actionValue", a.items[i + 1]);
			items.add(item);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("deviceTypeName", a.deviceTypeName);
		if (device != null) {
			m.put("deviceName", device.deviceName);
		}
		m.put("actions", Collections.singletonList(Collections.singletonMap("actionsItems", items)));
		return m;
	}

	/** SceneConditionModel；用户场景的条件以房屋中的设备名称显示 */
	private static Map<String, Object> conditions(SystemScene scene, UserScene u) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Condition c : scene.conditions) {
			Device d = u == null ? null : u.devices.get(c.deviceTypeId);
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("conditionOptionName", d != null ? d.deviceName : c.deviceTypeName);
			m.put("conditionName", c.conditionName);
			m.put("operatorCode", c.operatorCode);
			m.put("conditionValueStr", c.valueStr);
			m.put("unitCode", c.unitCode);
			list.add(m);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("conditionRelation", scene.conditionRelation);
		m.put("conditionInstances", list);
		return m;
	}

	private SystemScene systemScene(String sceneId) throws ApiException {
		SystemScene s = null;
		try {
			s = catalogue.get(Integer.valueOf(sceneId));
		} catch (NumberFormatException e) {
			// 不存在
		}
		if (s == null) {
			throw new ApiException(ApiException.NOT_FOUND, "场景不存在");
		}
		return s;
	}

	/** 请求者自己的用户场景 (参数 userSceneId) */
	private UserScene own(Request r) throws ApiException {
		UserRecord user = r.user();
		UserScene u = null;
		try {
			u = userScenes.get(Integer.valueOf(r.require("userSceneId")));
		} catch (NumberFormatException e) {
			// 不存在
		}
		if (u == null || !u.userId.equals(user.userId)) {
			throw new ApiException(ApiException.NOT_FOUND, "场景不存在");
		}
		return u;
	}

	private static String join(List<String> names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			sb.append(sb.length() > 0 ? "、" : "").append(n);
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- state for tests

	/** 用户采用的场景，先采用的在前 */
	public List<UserScene> userScenesOf(String userId) {
		synchronized (server) {
			List<UserScene> list = new ArrayList<UserScene>();
			for (UserScene u : userScenes.values()) {
				if (u.userId.equals(userId)) {
					list.add(u);
				}
			}
			return list;
		}
	}

	/** 用户在房屋中采用场景，如 sceneAdaptation */
	public UserScene adopt(String userId, String houseId, int sceneId) throws ApiException {
		synchronized (server) {
			return adapt(userId, houseId, String.valueOf(sceneId), false);
		}
	}

	public SystemScene systemScene(int sceneId) {
		synchronized (server) {
			return catalogue.get(sceneId);
		}
	}

	/** 系统场景内容改变(版本加一)：已采用它的用户看到 addedStatus 2，可重新采用 */
	public void changeScene(int sceneId) {
		synchronized (server) {
			catalogue.get(sceneId).version++;
		}
	}
}
