/*
 * Static registry of supported device types. A static initializer builds a list of four Bluetooth
 * devices in display order, indexes it by type id into a map, and records a separate two-id order
 * list. The getters return these collections themselves, not copies, so every caller shares and
 * can modify the same instances.
 */
package com.calsalio.bluetoothbind.model;

import com.calsalio.bluetoothbind.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备类型
 */
public class DeviceType {

	/**
	 * Type ids are strings. Only 6, 9, 26 and 29 have entries in the registry, so any other id
	 * gets null, an empty name or 2 from the lookups.
	 */
	public static final String DEVICE_1 = "1";
	public static final String DEVICE_2 = "2";
	public static final String DEVICE_3 = "3";
	public static final String DEVICE_4 = "4";
	public static final String DEVICE_5 = "5";
	public static final String DEVICE_6 = "6";
	public static final String DEVICE_7 = "7";
	public static final String DEVICE_8 = "8";
	public static final String DEVICE_9 = "9";
	public static final String DEVICE_10 = "10";
	public static final String DEVICE_11 = "11";
	public static final String DEVICE_12 = "12";
	public static final String DEVICE_13 = "13";
	public static final String DEVICE_14 = "14";
	public static final String DEVICE_15 = "15";
	public static final String DEVICE_16 = "16";
	public static final String DEVICE_17 = "17";
	public static final String DEVICE_18 = "18";
	public static final String DEVICE_19 = "19";
	public static final String DEVICE_20 = "20";
	public static final String DEVICE_21 = "21";
	public static final String DEVICE_22 = "22";
	public static final String DEVICE_23 = "23";
	public static final String DEVICE_24 = "24";
	public static final String DEVICE_25 = "25";
	public static final String DEVICE_26 = "26";
	public static final String DEVICE_27 = "27";
	public static final String DEVICE_28 = "28";
	/**
	 * 可可盒子
	 */
	public static final String DEVICE_29 = "29";
	public static final String DEVICE_30 = "30";
	public static final String DEVICE_41 = "41";
	public static final String DEVICE_40 = "40";

	/**
	 * 设备类型wifi
	 */
	public final static int DEVTYPE_WIFI = 0;

	/**
	 * 设备类型蓝牙
	 */
	public static final int DEVTYPE_BLE = 1;

	/**
	 * Display and routing data for one device type. devClass and actClass are null for every
	 * registered entry.
	 */
	public static class BaseDeviceTypeInfo {
		public int icon;
		public int successIcon;

		public String title;
		public String desc;
		public String deviceTypeId;
		/**
		 * 设备类型（蓝牙或wifi即DEVTYPE_WIFI或DEVTYPE_BLE）
		 */
		public int devType;
		public Class<?> devClass;
		public Class<?> actClass;

		public BaseDeviceTypeInfo(String title, String deviceTypeId,
				Class<?> devClass, Class<?> actClass, int devType, int icon,
				int successIcon, String desc) {

			this.title = title;
			this.deviceTypeId = deviceTypeId;
			this.devClass = devClass;
			this.actClass = actClass;
			this.devType = devType;
			this.icon = icon;
			this.successIcon = successIcon;
			this.desc = desc;
		}
	}

	/**
	 * Keyed by deviceTypeId and filled from baseDeviceTypeList in the static block, so a duplicate
	 * id would keep only the later entry.
	 */
	static Map<String, BaseDeviceTypeInfo> baseDeviceTypeMap = new HashMap<String, DeviceType.BaseDeviceTypeInfo>();
	static List<BaseDeviceTypeInfo> baseDeviceTypeList = new ArrayList<BaseDeviceTypeInfo>();
	/**
	 * Holds only ids 6 and 26, in that order. It is kept apart from the list and does not follow
	 * the list's order.
	 */
	static List<String> outDeviceOrder = new ArrayList<String>();

	static {
		baseDeviceTypeList.add(new BaseDeviceTypeInfo("睡眠伴侣", DEVICE_6, null,
				null, DEVTYPE_BLE, R.drawable.mattress_icon,
				R.drawable.mattress_success_icon, "睡眠数据实时监测，伴您安心入眠。"));
		baseDeviceTypeList.add(new BaseDeviceTypeInfo("可可盒子", DEVICE_29, null,
				null, DEVTYPE_BLE, R.drawable.cough_icon,
				R.drawable.cough_success_icon, "咳嗽情况全监测，助您无忧健康睡眠。"));
		baseDeviceTypeList.add(new BaseDeviceTypeInfo("憨憨盒子", DEVICE_9, null,
				null, DEVTYPE_BLE, R.drawable.silly_icon,
				R.drawable.silly_success_icon, "打呼检测，为您健康护航！"));
		baseDeviceTypeList.add(new BaseDeviceTypeInfo("睡眠扣子", DEVICE_26, null,
				null, DEVTYPE_BLE, R.drawable.buckle_icon,
				R.drawable.buckle_success_icon, "一扣在手，睡眠状况轻松掌握。"));

		// The map is built once, after all adds. Entries added to the list later through
		// getDeviceTypeList are not in the map, so getDeviceTypeInfo and getDeviceTypeName miss
		// them while getDeviceType finds them.
		for (BaseDeviceTypeInfo bdti : baseDeviceTypeList) {
			baseDeviceTypeMap.put(bdti.deviceTypeId, bdti);
		}

		outDeviceOrder.add(DEVICE_6);
		outDeviceOrder.add(DEVICE_26);
	}

	/**
	 * 获取支持设备类
	 */
	public static Map<String, BaseDeviceTypeInfo> getDeviceTypeMap() {
		// Returns the live map, so changes made by a caller affect every later lookup.
		return baseDeviceTypeMap;
	}

	/**
	 * 获取支持设备类型列表
	 */
	public static List<BaseDeviceTypeInfo> getDeviceTypeList() {
		return baseDeviceTypeList;
	}

	/**
	 * 根据设备id获得指定设备信息
	 */
	public static BaseDeviceTypeInfo getDeviceTypeInfo(String deviceTypeId) {
		return baseDeviceTypeMap.get(deviceTypeId);
	}

	/**
	 * 根据设备id获得指定设备名称
	 */
	public static String getDeviceTypeName(String deviceTypeId) {
		// containsKey guards the dereference, so an unknown or null id yields an empty string
		// instead of a NullPointerException.
		if (baseDeviceTypeMap.containsKey(deviceTypeId)) {
			return baseDeviceTypeMap.get(deviceTypeId).title;
		} else {
			return "";
		}

	}

	public static List<String> getOutDeviceOrder() {
		return outDeviceOrder;
	}

	/**
	 * Returns the devType of the given type id, or 2 if it is not listed.
	 */
	public static int getDeviceType(String deviceTypeId) {

		// 2 matches neither DEVTYPE_WIFI (0) nor DEVTYPE_BLE (1), so it marks an unknown id. For
		// example, "29" returns 1 and "40" returns 2.
		int deviceType = 2;

		for (int i = 0; i < baseDeviceTypeList.size(); i++) {
			// Searches the list rather than the map, and the first match wins. A null deviceTypeId
			// never matches, because equals is called on the stored id.
			if (baseDeviceTypeList.get(i).deviceTypeId.equals(deviceTypeId)) {
				deviceType = baseDeviceTypeList.get(i).devType;
				break;
			}
		}
		return deviceType;
	}

}
