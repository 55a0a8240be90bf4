// Stand-in for the app's cloud server (the real one can't be had): houses, the devices bound in
// them, the bind config handed to Wi-Fi modules, and each device type's rename path
// (user/device/bind/..., user/v3/house/..., <type>/.../update).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Houses {

	/** 各类设备改名的路径及其设备 ID、名称参数 */
	private static final String[][] UPDATE_PATHS = {
			{"ledlight/sleep/light/update", "lightId", "lightName"},
			{"aroma/sleep/aroma/update", "aromaId", "aromaName"},
			{"humidifier/sleepHumidifier/update", "humidifierId", "humidifierName"},
			{"aircond/sleep/aircond/update", "aircondId", "aircondName"},
			{"mattress/mattress/update", "mattressId", "mattressName"},
			{"buckle/buckle/update", "buckleId", "buckleName"},
			{"coughbox/coughBox/update", "coughBoxId", "coughBoxName"},
			{"snoring/snoring/update", "snoringId", "snoringName"},
	};

	/** 设备类型 ID -> 绑定时的默认名称 */
	private static final Map<String, String> TYPE_NAMES = new LinkedHashMap<String, String>();
	static {
		TYPE_NAMES.put("3", "空调");
		TYPE_NAMES.put("5", "加湿器");
		TYPE_NAMES.put("6", "智能床垫");
		TYPE_NAMES.put("9", "鼾鼾");
		TYPE_NAMES.put("11", "香薰机");
		TYPE_NAMES.put("14", "LED灯");
		TYPE_NAMES.put("21", "窗帘");
		TYPE_NAMES.put("26", "睡眠扣");
		TYPE_NAMES.put("29", "咳咳");
	}

	private final CloudServer server;
	final Map<String, House> houses = new LinkedHashMap<String, House>();
	private int nextHouseId = 1;
	private int nextDeviceId = 1001;

	Houses(CloudServer server) {
		this.server = server;
	}

	void register(CloudServer s) {
		s.handle("user/device/bind/getBindConfig", r -> {
			r.user();
			Map<String, String> config = new LinkedHashMap<String, String>();
			config.put("serverIp", server.getBindServerIp());
			config.put("serverPort", String.valueOf(server.getBindServerPort()));
			return Collections.singletonList(config);
		});
		s.handle("user/device/bind/getBind", r -> housesOf(r.user().userId));
		s.handle("user/device/bind", r -> {
			UserRecord user = r.user();
			House house = ownHouse(user, r.require("houseId"));
			return bind(user.userId, house, r.require("mac"), r.require("deviceType"), r.param("deviceSubtypeId"),
					r.param("bindType"), r.param("timeZone")).deviceId;
		});
		s.handle("user/device/bind/whetherBindSuccess", r -> {
			House house = ownHouse(r.user(), r.require("houseId"));
			Device d = house.device(r.require("deviceId"));
			if (d == null) {
				throw new ApiException(ApiException.NOT_FOUND, "设备未绑定");
			}
			return d.deviceId;
		});
		s.handle("user/device/bind/unbind", r -> {
			House house = ownHouse(r.user(), r.require("houseId"));
			Device d = house.device(r.require("deviceId"));
			if (d == null) {
				throw new ApiException(ApiException.NOT_FOUND, "设备不存在");
			}
			house.devices.remove(d);
			return null;
		});
		s.handle("user/v3/house/create", r -> createHouse(r.user().userId, r.require("houseName")).houseId);
		s.handle("user/v3/house/update", r -> {
			ownHouse(r.user(), r.require("houseId")).houseName = r.require("houseName");
			return null;
		});
		for (final String[] update : UPDATE_PATHS) {
			s.handle(update[0], r -> {
				userDevice(r.user(), r.require(update[1])).deviceName = r.require(update[2]);
				return null;
			});
		}
	}

	/** 新建房屋 */
	House createHouse(String userId, String name) {
		House h = new House();
		h.houseId = String.valueOf(nextHouseId++);
		h.houseName = name;
		h.createUserId = userId;
		h.timeZoneId = String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
		houses.put(h.houseId, h);
		return h;
	}

	/** 用户的房屋，第一个为默认房屋 */
	public List<House> housesOf(String userId) {
		List<House> list = new ArrayList<House>();
		for (House h : houses.values()) {
			if (h.createUserId.equals(userId)) {
				list.add(h);
			}
		}
		return list;
	}

	/** 用户各房屋里的全部设备 */
	public List<Device> devicesOf(String userId) {
		List<Device> list = new ArrayList<Device>();
		for (House h : housesOf(userId)) {
			list.addAll(h.devices);
		}
		return list;
	}

	/** 按设备 ID 找设备 */
	public Device device(String deviceId) {
		for (House h : houses.values()) {
			Device d = h.device(deviceId);
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	/** 请求者自己的设备，没有时回复设备不存在 */
	public Device userDevice(UserRecord user, String deviceId) throws ApiException {
		Device d = device(deviceId);
		if (d == null || !houses.get(d.houseId).createUserId.equals(user.userId)) {
			throw new ApiException(ApiException.NOT_FOUND, "设备不存在");
		}
		return d;
	}

	/**
	 * 把设备绑进房屋。同一 MAC 已在该用户名下时沿用原设备(移到此房屋)，在别人名下时拒绝。
	 */
	Device bind(String userId, House house, String mac, String typeId, String subtypeId, String bindType, String timeZone)
			throws ApiException {
		for (House h : houses.values()) {
			for (Device d : h.devices) {
				if (d.mac.equalsIgnoreCase(mac) && d.deviceTypeId.equals(typeId)) {
					if (!h.createUserId.equals(userId)) {
						throw new ApiException(ApiException.DEVICE_TAKEN, "设备已被其他用户绑定");
					}
					h.devices.remove(d);
					d.houseId = house.houseId;
					house.devices.add(d);
					return d;
				}
			}
		}
		Device d = new Device();
		d.deviceId = String.valueOf(nextDeviceId++);
		d.deviceTypeId = typeId;
		d.deviceSubtypeId = subtypeId;
		d.mac = mac;
		d.deviceName = TYPE_NAMES.containsKey(typeId) ? TYPE_NAMES.get(typeId) : "设备" + typeId;
		d.houseId = house.houseId;
		d.bindTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		d.userId = userId;
		d.bindType = bindType;
		d.timeZone = timeZone;
		house.devices.add(d);
		return d;
	}

	private House ownHouse(UserRecord user, String houseId) throws ApiException {
		House h = houses.get(houseId);
		if (h == null || !h.createUserId.equals(user.userId)) {
			throw new ApiException(ApiException.NOT_FOUND, "房屋不存在");
		}
		return h;
	}
}
