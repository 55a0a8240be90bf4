/*
 * Builds the ordered list of shortcut entries shown to the user, either from the user's devices or
 * from fixed defaults. The static lists and entries are built once when the class loads and are
 * then appended to each new list. Every returned list therefore shares those same ShortcutModel
 * objects.
 */
package com.calsalio.csleep.app.business.shortcut;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.business.device.BaseBleDevice;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.constant.DeviceType;
import com.calsalio.csleep.app.model.ShortcutModel;
import com.calsalio.csleep.app.ui.activity.DevAddListActivity;
import com.calsalio.csleep.app.ui.activity.control.DemoControlLedActivity;
import com.calsalio.csleep.app.ui.activity.scene.UserSceneActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷方式的管理类
 * 
 */
public class ShortcutManager {
	static List<ShortcutModel> defaultList = new ArrayList<ShortcutModel>();

	static List<ShortcutModel> demoList = new ArrayList<ShortcutModel>();

	static ShortcutModel default_add_shortcut = new ShortcutModel("新增", R.drawable.add, "40", DevAddListActivity.class);
	static ShortcutModel my_scene_shortcut = new ShortcutModel("我的场景", R.drawable.scene, "41",
			UserSceneActivity.class);

	static {

		defaultList.add(new ShortcutModel("体验设备", R.drawable.dev1, "14", DemoControlLedActivity.class));

		defaultList.add(new ShortcutModel("体验场景", R.drawable.scene, "41", UserSceneActivity.class));

		String[] tmpList = new String[0];

		for (int i = 0; i < tmpList.length; i++) {
			DeviceType.BaseDeviceTypeInfo b = (DeviceType.BaseDeviceTypeInfo) DeviceType.getDeviceTypeMap()
					.get(tmpList[i]);
			demoList.add(new ShortcutModel("Demo" + b.title, b.icon, tmpList[i], b.actClass));
		}
	}

	/**
	 * A null or empty device list yields the two default entries; otherwise each known Wi-Fi or
	 * BLE device becomes an entry, followed by the scene entry. The add entry and then the demo
	 * entries always close the list. For example, one Wi-Fi device of a mapped type gives [that
	 * device, my scene, add].
	 */
	public List<ShortcutModel> getShortcutList(List<Object> devList) {
		List<ShortcutModel> shortList = new ArrayList<ShortcutModel>();
		if (devList == null || devList.size() == 0) {
			shortList.addAll(defaultList);
		} else {
			for (Object d : devList) {
				ShortcutModel shortcut = null;
				if (d instanceof BaseWifiDevice) {
					BaseWifiDevice wifi = (BaseWifiDevice) d;
					// Devices with no type id, or whose type id has no entry in the type map, are
					// skipped, and so are objects of any other class.
					if (wifi.getDeviceTypeID() == null) {
						continue;
					}

					DeviceType.BaseDeviceTypeInfo b = (DeviceType.BaseDeviceTypeInfo) DeviceType.getDeviceTypeMap()
							.get(wifi.getDeviceTypeID());
					if (b != null) {
						int icon = b.icon;
						Class<?> act = b.actClass;
						shortcut = new ShortcutModel(wifi.getDeviceName(), icon, wifi.getDeviceTypeID(), act);
						shortcut.setDev(wifi);
					}
				} else if (d instanceof BaseBleDevice) {
					BaseBleDevice ble = (BaseBleDevice) d;
					if (ble.getDevTypeId() == null) {
						continue;
					}
					DeviceType.BaseDeviceTypeInfo b = (DeviceType.BaseDeviceTypeInfo) DeviceType.getDeviceTypeMap()
							.get(ble.getDevTypeId());
					if (b != null) {
						int icon = b.icon;
						Class<?> act = b.actClass;
						// Unlike the Wi-Fi branch, this entry takes its type id from the type map
						// entry rather than from the device.
						shortcut = new ShortcutModel(ble.getName(), icon, b.deviceTypeId, act);
						shortcut.setDev(ble);
					}
				}

				if (shortcut != null) {
					shortList.add(shortcut);
				}
			}

			shortList.add(my_scene_shortcut);
		}

		shortList.add(default_add_shortcut);

		shortList.addAll(demoList);

		return shortList;
	}

	public List<ShortcutModel> getShortcutListExperience() {
		List<ShortcutModel> shortList = new ArrayList<ShortcutModel>();
		shortList.addAll(defaultList);
		shortList.add(default_add_shortcut);
		return shortList;
	}
}
