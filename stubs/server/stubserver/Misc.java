// Stand-in for the app's cloud server (the real one can't be had): the paths of the services no
// screen uses yet, answered from what the server keeps: operation logs
// (statistical/appOperatorLog/uploadOperatorLog, one "userId|type|appSign|ip|start|end|device"
// record per line), device plug-ins (oms/device/plugin/getInfo, upgrade; a test adds them with
// addPlugin), the SDK's firmware paths (user/device/upgrade/..., over Firmware), friends and their
// requests (user/v3/user/add, agree, delete, updateName, list, event/list), user search, avatar
// bytes, account create, the city list, the aroma config (sleep/aroma/config/get, over
// DeviceData) and the mattress's live samples (mattress/mattress/sleep/raw/data/raw, over
// SleepData).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;

public class Misc {

	/** 一条操作日志 */
	public static class LogRecord {
		public final String userId, operatorType, appSign, ip, startTime, endTime, deviceSign;

		LogRecord(String[] f) {
			userId = f[0];
			operatorType = f[1];
			appSign = f[2];
			ip = f[3];
			startTime = f[4];
			endTime = f[5];
			deviceSign = f[6];
		}
	}

	/** 一个设备插件版本 */
	public static class Plugin {
		public String deviceTypeId, deviceSubtypeId, versionNo, url;
		/** 运行它所需的最低 APP 主版本 */
		public int appMainVersion;
	}

	private static final Map<CloudServer, Misc> STORES = new WeakHashMap<CloudServer, Misc>();
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private final CloudServer server;
	private final Gson gson = new Gson();
	private final List<LogRecord> logs = new ArrayList<LogRecord>();
	private final List<Plugin> plugins = new ArrayList<Plugin>();
	/** userId -> 好友 userId -> 备注名(未备注为 null) */
	private final Map<String, Map<String, String>> friends = new LinkedHashMap<String, Map<String, String>>();
	/** userId -> 请求加他为好友的 userId */
	private final Map<String, Set<String>> requests = new LinkedHashMap<String, Set<String>>();

	Misc(CloudServer server) {
		this.server = server;
		synchronized (STORES) {
			STORES.put(server, this);
		}
	}

	/** The store of a running server. */
	public static Misc of(CloudServer s) {
		synchronized (STORES) {
			return STORES.get(s);
		}
	}

	/** The operation log records uploaded so far. */
	public List<LogRecord> logs() {
		synchronized (server) {
			return new ArrayList<LogRecord>(logs);
		}
	}

	/** Publishes a plug-in APK for a device type that needs at least appMainVersion of the app. */
	public Plugin addPlugin(String deviceTypeId, String deviceSubtypeId, String versionNo, int appMainVersion, byte[] apk) {
		synchronized (server) {
			Plugin p = new Plugin();
			p.deviceTypeId = deviceTypeId;
			p.deviceSubtypeId = deviceSubtypeId;
			p.versionNo = versionNo;
			p.appMainVersion = appMainVersion;
			p.url = server.putFile("files/plugin/" + deviceTypeId + "_" + deviceSubtypeId + "_" + versionNo + ".apk", apk,
					"application/vnd.android.package-archive");
			plugins.add(p);
			return p;
		}
	}

	void register(CloudServer s) {
		s.handle("statistical/appOperatorLog/uploadOperatorLog", r -> {
			Request.Part part = r.file("logData");
			if (part == null) {
				throw new ApiException(ApiException.BAD_PARAM, "缺少参数 logData");
			}
			for (String line : new String(part.data, StandardCharsets.UTF_8).split("\r?\n")) {
				String[] f = line.split("\\|", -1);
				if (f.length != 7) {
					throw new ApiException(ApiException.BAD_PARAM, "日志格式错误");
				}
				logs.add(new LogRecord(f));
			}
			return null;
		});

		// 设备插件
		s.handle("oms/device/plugin/getInfo", r -> {
			Plugin newest = null;
			for (Plugin p : plugins(r)) {
				newest = p;
			}
			if (newest == null) {
				throw new ApiException(ApiException.NOT_FOUND, "没有该设备的插件");
			}
			return newest;
		});
		s.handle("oms/device/plugin/upgrade", r -> {
			int app = Integer.parseInt(r.require("appMainVersion"));
			List<Plugin> list = plugins(r);
			if (list.isEmpty()) {
				throw new ApiException(ApiException.NOT_FOUND, "没有该设备的插件");
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Plugin p : list) {
				if (p.appMainVersion <= app) {
					m.put("versionNo", p.versionNo);
					m.put("url", p.url);
				}
			}
			m.put("status", list.get(list.size() - 1).appMainVersion > app ? 1 : 0);
			return m;
		});

		// 固件(SDK 的路径)
		s.handle("user/device/upgrade/check", this::versions);
		s.handle("user/device/upgrade/checkNewVersion", this::versions);
		s.handle("user/device/upgrade/confirmUpgrade", r -> {
			Device d = server.getHouses().userDevice(r.user(), r.require("deviceId"));
			String versionId = r.param("deviceVersionId");
			if (versionId != null && !versionId.equals(server.getFirmware().newer(d))) {
				throw new ApiException(ApiException.NOT_FOUND, "没有该固件版本");
			}
			server.getFirmware().confirm(d);
			return null;
		});
		s.handle("user/device/upgrade/getProgress", r -> progress(r));
		s.handle("user/device/upgrade/getProgressById", r -> progress(r));

		// 好友
		s.handle("user/v3/user/add", r -> {
			String me = r.user().userId;
			String friendId = existing(r.require("friendId"));
			if (!friends(me).containsKey(friendId)) {
				set(requests, friendId).add(me);
			}
			return null;
		});
		s.handle("user/v3/user/agree", r -> {
			String me = r.user().userId;
			String friendId = r.require("friendId");
			if (!set(requests, me).remove(friendId)) {
				throw new ApiException(ApiException.NOT_FOUND, "没有该好友请求");
			}
			friends(me).put(friendId, null);
			friends(friendId).put(me, null);
			return null;
		});
		s.handle("user/v3/user/delete", r -> {
			String me = r.user().userId;
			String friendId = friend(me, r.require("friendId"));
			friends(me).remove(friendId);
			friends(friendId).remove(me);
			return null;
		});
		s.handle("user/v3/user/updateName", r -> {
			String me = r.user().userId;
			friends(me).put(friend(me, r.require("friendId")), r.require("friendName"));
			return null;
		});
		s.handle("user/v3/user/list", r -> {
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, String> e : friends(r.user().userId).entrySet()) {
				JsonObject u = gson.toJsonTree(server.getAccounts().byId(e.getKey())).getAsJsonObject();
				if (e.getValue() != null) {
					u.addProperty("userName", e.getValue());
				}
				list.add(u);
			}
			return list;
		});
		s.handle("user/v3/user/event/list", r -> {
			List<UserRecord> list = new ArrayList<UserRecord>();
			for (String id : set(requests, r.user().userId)) {
				list.add(server.getAccounts().byId(id));
			}
			return page(r, list);
		});
		s.handle("user/v3/user/search", r -> {
			r.user();
			String keyword = r.require("keyword");
			List<UserRecord> list = new ArrayList<UserRecord>();
			for (UserRecord u : server.getAccounts().users.values()) {
				if (contains(u.phone, keyword) || contains(u.email, keyword) || contains(u.userName, keyword)) {
					list.add(u);
				}
			}
			return page(r, list);
		});

		// 账号、头像、城市
		s.handle("user/v3/user/getAvatar", r -> {
			UserRecord u = r.param("userId") != null ? server.getAccounts().byId(existing(r.param("userId"))) : r.user();
			byte[] data = u.avatar == null || !u.avatar.startsWith(r.baseUrl()) ? null
					: server.file(u.avatar.substring(r.baseUrl().length()));
			if (data == null) {
				throw new ApiException(ApiException.NOT_FOUND, "没有头像");
			}
			return data;
		});
		s.handle("user/v3/user/create", r -> {
			String account = r.require("account");
			if (server.getAccounts().find(account) != null) {
				throw new ApiException(ApiException.ACCOUNT_TAKEN, "该账号已注册");
			}
			return server.getAccounts().createUser(account, r.require("password")).userId;
		});
		s.handle("user/v3/area/citys", r -> gson.toJson(new ArrayList<String>(server.getWeather().cities.keySet())));

		// 设备数据
		s.handle("sleep/aroma/config/get", r -> {
			Device d = server.getHouses().userDevice(r.user(), r.require("aromaId"));
			if (!"11".equals(d.deviceTypeId)) {
				throw new ApiException(ApiException.NOT_FOUND, "设备不存在");
			}
			return DeviceData.of(server).config(d.deviceId);
		});
		s.handle("mattress/mattress/sleep/raw/data/raw", r -> {
			Device d = server.getHouses().userDevice(r.user(), r.require("mattressId"));
			long start = time(r.require("startTime")), end = time(r.require("endTime"));
			SimpleDateFormat f = utc();
			List<Object> list = new ArrayList<Object>();
			for (SleepData.RawSample rs : SleepData.of(server).mattressRawSamples(d.deviceId)) {
				if (rs.time >= start && rs.time <= end) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("mattressId", d.deviceId);
					m.put("dataTime", f.format(new Date(rs.time)));
					m.put("heartRate", String.valueOf(rs.heartRate));
					m.put("breathRate", String.valueOf(rs.breathRate));
					m.put("snoreTimes", String.valueOf(rs.snoreTimes));
					m.put("turnOverTimes", String.valueOf(rs.turnOverTimes));
					list.add(m);
				}
			}
			return list;
		});
	}

	/** The plug-in versions of the request's device type, oldest first. */
	private List<Plugin> plugins(Request r) throws ApiException {
		String type = r.require("deviceTypeId"), subtype = r.require("deviceSubtypeId");
		List<Plugin> list = new ArrayList<Plugin>();
		for (Plugin p : plugins) {
			if (p.deviceTypeId.equals(type) && p.deviceSubtypeId.equals(subtype)) {
				list.add(p);
			}
		}
		return list;
	}

	private Object versions(Request r) throws ApiException {
		Device d = server.getHouses().userDevice(r.user(), r.require("deviceId"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("oldDeviceVersion", version(server.getFirmware().version(d)));
		String newer = server.getFirmware().newer(d);
		m.put("newDeviceVersion", newer == null ? null : version(newer));
		return m;
	}

	private static Map<String, String> version(String v) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("deviceVersionId", v);
		m.put("deviceVersion", v);
		return m;
	}

	private String progress(Request r) throws ApiException {
		return String.valueOf(server.getFirmware().progress(server.getHouses().userDevice(r.user(), r.require("deviceId"))));
	}

	private Map<String, String> friends(String userId) {
		Map<String, String> m = friends.get(userId);
		if (m == null) {
			m = new LinkedHashMap<String, String>();
			friends.put(userId, m);
		}
		return m;
	}

	private static Set<String> set(Map<String, Set<String>> map, String key) {
		Set<String> s = map.get(key);
		if (s == null) {
			s = new LinkedHashSet<String>();
			map.put(key, s);
		}
		return s;
	}

	private String existing(String userId) throws ApiException {
		if (server.getAccounts().byId(userId) == null) {
			throw new ApiException(ApiException.NOT_FOUND, "用户不存在");
		}
		return userId;
	}

	private String friend(String me, String friendId) throws ApiException {
		if (!friends(me).containsKey(friendId)) {
			throw new ApiException(ApiException.NOT_FOUND, "不是好友");
		}
		return friendId;
	}

	private static boolean contains(String value, String keyword) {
		return value != null && value.contains(keyword);
	}

	/**
	 * One page of users, as the SDK's SearchListModel reads it: "list" is a single user (the
	 * page's first), "pager" the paging.
	 */
	private static Map<String, Object> page(Request r, List<UserRecord> all) {
		int index = Math.max(1, Integer.parseInt(r.param("pageIndex") == null ? "1" : r.param("pageIndex")));
		int rows = Math.max(1, Integer.parseInt(r.param("pageRows") == null ? "10" : r.param("pageRows")));
		int from = Math.min(all.size(), (index - 1) * rows), to = Math.min(all.size(), from + rows);
		int pages = (all.size() + rows - 1) / rows;
		Map<String, String> pager = new LinkedHashMap<String, String>();
		pager.put("pageIndex", String.valueOf(index));
		pager.put("pageRows", String.valueOf(rows));
		pager.put("totalRows", String.valueOf(all.size()));
		pager.put("totalPages", String.valueOf(pages));
		pager.put("currPageRows", String.valueOf(to - from));
		pager.put("hasPrevPage", String.valueOf(index > 1));
		pager.put("hasNextPage", String.valueOf(index < pages));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("list", from < to ? all.get(from) : null);
		m.put("pager", pager);
		return m;
	}

	private static SimpleDateFormat utc() {
		SimpleDateFormat f = new SimpleDateFormat(TIME);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	private static long time(String text) throws ApiException {
		try {
			return utc().parse(text).getTime();
		} catch (ParseException e) {
			throw new ApiException(ApiException.BAD_PARAM, "时间格式错误: " + text);
		}
	}
}
