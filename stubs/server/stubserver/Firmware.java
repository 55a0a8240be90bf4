// Stand-in for the app's cloud server (the real one can't be had): the firmware of the Wi-Fi
// devices (oms/device/upgrade/...; Misc answers the SDK's user/device/upgrade/... from it). A
// device runs version 1.0.0 until upgraded; the newest version of a device type is what setLatest
// was given. An upgrade, once confirmed, advances by half on
// each progress query; at 100 the device runs the new version.
package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Firmware {

	static final String FIRST_VERSION = "1.0.0";
	private static final String VERSION = "firmwareVersion";
	private static final String PROGRESS = "upgradeProgress";

	private final CloudServer server;
	/** 设备类型 ID -> 最新固件版本 */
	private final Map<String, String> latest = new HashMap<String, String>();

	Firmware(CloudServer server) {
		this.server = server;
	}

	/** Publishes a firmware version for a device type. */
	public void setLatest(String deviceTypeId, String version) {
		synchronized (server) {
			latest.put(deviceTypeId, version);
		}
	}

	/** The version the device runs. */
	public String version(Device d) {
		Object v = d.extra.get(VERSION);
		return v == null ? FIRST_VERSION : (String) v;
	}

	void register(CloudServer s) {
		s.handle("oms/device/upgrade/checkNewVersion", r -> {
			Device d = server.getHouses().userDevice(r.user(), r.require("deviceId"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("deviceId", d.deviceId);
			m.put("oldDeviceVersion", version(d));
			m.put("newDeviceVersion", newer(d));
			return m;
		});
		s.handle("oms/device/upgrade/confirmUpgradeAll", r -> {
			confirm(server.getHouses().userDevice(r.user(), r.require("deviceId")));
			return null;
		});
		s.handle("oms/device/upgrade/getProgressById", r -> {
			Device d = server.getHouses().userDevice(r.user(), r.require("deviceId"));
			int p = progress(d);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("deviceId", d.deviceId);
			m.put("progress", p);
			m.put("upgradeStatus", p == 100 ? 2 : 1);
			return m;
		});
	}

	/** Starts the device's upgrade to the newest version. */
	void confirm(Device d) throws ApiException {
		if (newer(d) == null) {
			throw new ApiException(ApiException.NOT_FOUND, "没有可升级的固件");
		}
		d.extra.put(PROGRESS, 0);
	}

	/** The upgrade's progress, advanced by half; at 100 the device runs the new version. */
	int progress(Device d) throws ApiException {
		Integer p = (Integer) d.extra.get(PROGRESS);
		if (p == null) {
			throw new ApiException(ApiException.NOT_FOUND, "设备没有在升级");
		}
		p = Math.min(100, p + 50);
		d.extra.put(PROGRESS, p);
		if (p == 100) {
			d.extra.put(VERSION, latest.get(d.deviceTypeId));
			d.extra.remove(PROGRESS);
		}
		return p;
	}

	/** The newest version of the device's type when it is newer than the one the device runs, else null. */
	String newer(Device d) {
		String v = latest.get(d.deviceTypeId);
		return v != null && compare(v, version(d)) > 0 ? v : null;
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
