// Stand-in for the app's cloud server (the real one can't be had): each device type's list of the
// devices bound in one of the requester's houses, with their ids and names as the home screen reads
// them (ledlight/.../getListByHouseId2, mattress/mattress/getListByHouseId, coughbox/coughBox/list,
// ...), computed from the houses and devices Houses keeps.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceLists {

	/** 路径, 设备类型 ID, 外层字段(空为不包装), ID 字段, 名称字段 */
	private static final String[][] LISTS = {
			{"ledlight/sleep/light/getListByHouseId2", "14", "light", "lightId", "lightName"},
			{"aroma/sleep/aroma/getListByHouseId2", "11", "aroma", "aromaId", "aromaName"},
			{"humidifier/sleepHumidifier/getListByHouseId2", "5", "humidifier", "humidifierId", "humidifierName"},
			{"aircond/sleep/aircond/getListByHouseId", "3", "aircond", "aircondId", "aircondName"},
			{"mattress/mattress/getListByHouseId", "6", "mattress", "mattressId", "mattressName"},
			{"snoring/snoring/getListByHouseId", "9", "snoring", "snoringId", "snoringName"},
			{"buckle/buckle/getListByHouseId", "26", "buckle", "buckleId", "buckleName"},
			{"coughbox/coughBox/list", "29", "", "coughBoxId", "coughBoxName"},
	};

	void register(final CloudServer s) {
		for (final String[] list : LISTS) {
			s.handle(list[0], r -> {
				House house = null;
				for (House h : s.getHouses().housesOf(r.user().userId)) {
					if (h.houseId.equals(r.require("houseId"))) {
						house = h;
					}
				}
				if (house == null) {
					throw new ApiException(ApiException.NOT_FOUND, "房屋不存在");
				}
				List<Object> reply = new ArrayList<Object>();
				for (Device d : house.devices) {
					if (!d.deviceTypeId.equals(list[1])) {
						continue;
					}
					Map<String, Object> dev = new LinkedHashMap<String, Object>();
					dev.put(list[3], d.deviceId);
					dev.put(list[4], d.deviceName);
					dev.put("deviceTypeId", d.deviceTypeId);
					dev.put("deviceSubtypeId", d.deviceSubtypeId);
					if (list[2].isEmpty()) {
						reply.add(dev);
					} else {
						Map<String, Object> wrapped = new LinkedHashMap<String, Object>();
						wrapped.put(list[2], dev);
						DeviceData.addTo(wrapped, d);
						reply.add(wrapped);
					}
				}
				return reply;
			});
		}
	}
}
