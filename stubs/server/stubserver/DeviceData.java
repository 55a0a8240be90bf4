// Stand-in for the app's cloud server (the real one can't be had): the config and the run data of
// the Wi-Fi devices (LED lamp, aroma diffuser, humidifier, air conditioner), one of each per bound
// device. config/set merges the fields sent into the stored config and answers with it, config/get
// answers with it, run/data/get answers with the run data as the device runs it: following its
// config (switch, scene, mist, light, colour, temperature) plus its water level, which a test sets.
// A device bound but never set runs with its type's factory config. Each type's house list
// (DeviceLists) carries both records.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class DeviceData {

	/** 设备类型 ID, 配置路径(不含 get/set), 运行数据路径, 设备 ID 参数, 列表里配置和运行数据的字段 */
	private static final String[][] TYPES = {
			{"14", "ledlight/sleep/light/config/", "ledlight/sleep/light/run/data/get", "lightId", "lightConfig",
					"lightRunData"},
			{"11", "aroma/sleep/aroma/config/", "aroma/sleep/aroma/run/data/get", "aromaId", "aromaConfig",
					"aromaRunData"},
			{"5", "humidifier/sleepHumidifier/config/", "humidifier/sleepHumidifier/run/data/get", "humidifierId",
					"humidifierConfigModel", "humidifierRunDataModel"},
			{"3", "aircond/sleep/aircond/user/config/", "aircond/sleep/aircond/run/data/get", "aircondId",
					"aircondConfig", "aircondRunData"},
	};

	/** 出厂配置(关机)，按类型 */
	private static final Map<String, String[]> FACTORY = new LinkedHashMap<String, String[]>();
	static {
		FACTORY.put("14", new String[] {"switchStatus", "90", "sceneMode", "1", "lightness", "5", "colorTemp", "1",
				"updateFlag", "0"});
		FACTORY.put("11", new String[] {"mist", "3", "light", "3", "mode", "1", "color", "1", "timeClose", "0",
				"presetStartupTime", "0", "presetShutdownTime", "0", "updateFlag", "0"});
		FACTORY.put("5", new String[] {"mist", "2", "light", "3", "level", "1", "color", "1", "timerPresetTime", "0",
				"appointmentBootTime", "0", "appointmentOffTime", "0", "updateFlag", "0"});
		FACTORY.put("3", new String[] {"switchStatus", "1", "switchMode", "1", "workMode", "1", "windSpeed", "1",
				"windMode", "1", "temperatureSet", "26", "startupTime", "0", "shutdownTime", "0", "sleepMode", "0",
				"strongMode", "0", "lightMode", "0", "healthMode", "0", "dryMode", "0", "breathMode", "0",
				"energeMode", "0"});
	}

	/** 请求的公共参数，不是配置 */
	private static final Set<String> NOT_CONFIG = new HashSet<String>(
			Arrays.asList("appId", "accessToken", "timestamp", "sign", "userId", "source"));
	private static final String CONFIG = "config";
	private static final String WATER = "waterLevel";
	private static final Map<CloudServer, DeviceData> STORES = new WeakHashMap<CloudServer, DeviceData>();

	private final CloudServer server;

	private DeviceData(CloudServer server) {
		this.server = server;
	}

	/** Registers the endpoints on the server. */
	static void attach(CloudServer s) {
		DeviceData data = new DeviceData(s);
		synchronized (STORES) {
			STORES.put(s, data);
		}
		data.register();
	}

	/** The Wi-Fi device data of that server. */
	public static DeviceData of(CloudServer s) {
		synchronized (STORES) {
			return STORES.get(s);
		}
	}

	private void register() {
		for (final String[] t : TYPES) {
			server.handle(t[1] + "get", r -> config(device(r, t)));
			server.handle(t[1] + "set", r -> {
				Map<String, String> config = config(device(r, t));
				for (Map.Entry<String, String> e : r.params().entrySet()) {
					if (!NOT_CONFIG.contains(e.getKey())) {
						config.put(e.getKey(), e.getValue());
					}
				}
				return config;
			});
			server.handle(t[2], r -> runData(device(r, t)));
		}
	}

	private Device device(Request r, String[] type) throws ApiException {
		Device d = server.getHouses().userDevice(r.user(), r.require(type[3]));
		if (!d.deviceTypeId.equals(type[0])) {
			throw new ApiException(ApiException.NOT_FOUND, "设备不存在");
		}
		return d;
	}

	/** The device's stored config (its factory config until one is set), live. */
	@SuppressWarnings("unchecked")
	private static Map<String, String> config(Device d) {
		Map<String, String> config = (Map<String, String>) d.extra.get(CONFIG);
		if (config == null) {
			config = new LinkedHashMap<String, String>();
			config.put(type(d)[3], d.deviceId);
			String[] f = FACTORY.get(d.deviceTypeId);
			for (int i = 0; i < f.length; i += 2) {
				config.put(f[i], f[i + 1]);
			}
			d.extra.put(CONFIG, config);
		}
		return config;
	}

	/** The run data the device reports while it runs its config. */
	private static Map<String, String> runData(Device d) {
		Map<String, String> c = config(d);
		Map<String, String> run = new LinkedHashMap<String, String>();
		run.put("recordTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		String warning = waterLevel(d) <= 0 ? "1" : "0";
		if ("14".equals(d.deviceTypeId)) {
			run.put("lightId", d.deviceId);
			for (String k : new String[] {"switchStatus", "sceneMode", "lightness", "colorTemp"}) {
				run.put(k, c.get(k));
			}
		} else if ("11".equals(d.deviceTypeId)) {
			for (String k : new String[] {"mist", "light", "color", "mode"}) {
				run.put(k, c.get(k));
			}
			run.put("waterLevel", String.valueOf(waterLevel(d)));
			run.put("warningStatus1", warning);
		} else if ("5".equals(d.deviceTypeId)) {
			for (String k : new String[] {"mist", "light", "level", "color"}) {
				run.put(k, c.get(k));
			}
			run.put("warningStatus", warning);
		} else {
			run.put("connStatus", "1");
			run.put("temperature", c.get("temperatureSet"));
		}
		return run;
	}

	private static int waterLevel(Device d) {
		Integer level = (Integer) d.extra.get(WATER);
		return level == null ? 100 : level;
	}

	private static String[] type(Device d) {
		for (String[] t : TYPES) {
			if (t[0].equals(d.deviceTypeId)) {
				return t;
			}
		}
		return null;
	}

	/** Adds the config and run data of a Wi-Fi device to its entry in its type's house list. */
	static void addTo(Map<String, Object> entry, Device d) {
		String[] t = type(d);
		if (t != null) {
			entry.put(t[4], new LinkedHashMap<String, String>(config(d)));
			entry.put(t[5], runData(d));
		}
	}

	// ---------------------------------------------------------------- state for tests

	/** A copy of the device's config. */
	public Map<String, String> config(String deviceId) {
		synchronized (server) {
			return new LinkedHashMap<String, String>(config(server.device(deviceId)));
		}
	}

	/** Changes fields of the device's config, as the device does when its own buttons are used. */
	public void setConfig(String deviceId, String... keyValues) {
		synchronized (server) {
			Map<String, String> config = config(server.device(deviceId));
			for (int i = 0; i < keyValues.length; i += 2) {
				config.put(keyValues[i], keyValues[i + 1]);
			}
		}
	}

	/** The device's run data. */
	public Map<String, String> runData(String deviceId) {
		synchronized (server) {
			return runData(server.device(deviceId));
		}
	}

	/** Water level in percent (100 at first); at 0 the run data carries the lack-of-water warning. */
	public void setWaterLevel(String deviceId, int level) {
		synchronized (server) {
			server.device(deviceId).extra.put(WATER, level);
		}
	}
}
