/*
 * Holds the fixed table of supported devices: a static block builds one BaseDeviceTypeInfo per
 * type, giving its display title, business class, control activity, WiFi or Bluetooth kind, icons
 * and blurb, and then indexes that list by type id into a map. getDeviceTypeName and
 * getDeviceDefaultNames look ids up in the map, while getDeviceType scans the list. The getters
 * hand out the shared static collections themselves, so a caller that changes them changes what
 * every later caller sees.
 */
package com.calsalio.csleep.app.constant;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.business.device.subbluetooth.BuckleDev;
import com.calsalio.csleep.app.business.device.subbluetooth.CoughDev;
import com.calsalio.csleep.app.business.device.subbluetooth.MattressDev;
import com.calsalio.csleep.app.business.device.subbluetooth.SnoringDev;
import com.calsalio.csleep.app.business.device.subwifi.AirCondDev;
import com.calsalio.csleep.app.business.device.subwifi.AromaDev;
import com.calsalio.csleep.app.business.device.subwifi.HumidifierDev;
import com.calsalio.csleep.app.business.device.subwifi.LedDev;
import com.calsalio.csleep.app.ui.activity.control.ControlAirActivity;
import com.calsalio.csleep.app.ui.activity.control.ControlAromaActivity;
import com.calsalio.csleep.app.ui.activity.control.ControlHanHanActivity;
import com.calsalio.csleep.app.ui.activity.control.ControlHumidifierActivity;
import com.calsalio.csleep.app.ui.activity.control.ControlKeKeActivity;
import com.calsalio.csleep.app.ui.activity.control.ControlLedActivity;
import com.calsalio.csleep.app.ui.activity.control.ControlMatressActivity;
import com.calsalio.csleep.app.ui.activity.control.ControlMatressKnotActivity;
import com.calsalio.csleep.app.ui.activity.control.ControlNewCurtainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备类型（wifi与蓝牙）
 */
public class DeviceType {

	/**
	 * The type ids are strings, used as map keys and compared with equals, so "3" and "03" would
	 * be different types.
	 */
	public static final String DEVICE_3 = "3";
	public static final String DEVICE_5 = "5";
	/** 睡眠伴侣 */
	public static final String DEVICE_6 = "6";
	/** 憨憨盒子 */
	public static final String DEVICE_9 = "9";
	public static final String DEVICE_11 = "11";
	public static final String DEVICE_14 = "14";
	public static final String DEVICE_21 = "21";
	/** 睡眠扣子 */
	public static final String DEVICE_26 = "26";
	/** 可可盒子 */
	public static final String DEVICE_29 = "29";

	/**
	 * 设备类型wifi
	 */
	public final static int DEVTYPE_WIFI = 0;

	/**
	 * 设备类型蓝牙
	 */
	public static final int DEVTYPE_BLE = 1;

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
		/** 设备业务类 */
		public Class<?> devClass;
		/** 控制界面 */
		public Class<?> actClass;

		/**
		 * Fields are set straight from the arguments with no checks; icon and successIcon are
		 * drawable resource ids, and the two are the same for every WiFi entry below.
		 */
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
	 * Keyed by deviceTypeId; put would keep only the later of two entries with the same id, but
	 * each id in the list is distinct.
	 */
	static Map<String, BaseDeviceTypeInfo> baseDeviceTypeMap = new HashMap<String, DeviceType.BaseDeviceTypeInfo>();
	static List<BaseDeviceTypeInfo> baseDeviceTypeList = new ArrayList<BaseDeviceTypeInfo>();
	/**
	 * Only DEVICE_6 and DEVICE_26 are ranked, in that order.
	 */
	static List<String> outDeviceOrder = new ArrayList<String>();

	static {
		baseDeviceTypeList.add(new BaseDeviceTypeInfo("睡眠伴侣", DEVICE_6, MattressDev.class,
				ControlMatressActivity.class, DEVTYPE_BLE, R.drawable.mattress_icon,
				R.drawable.mattress_success_icon, "睡眠数据实时监测，伴您安心入眠。"));
		baseDeviceTypeList.add(new BaseDeviceTypeInfo("可可盒子", DEVICE_29, CoughDev.class,
				ControlKeKeActivity.class, DEVTYPE_BLE, R.drawable.cough_icon,
				R.drawable.cough_success_icon, "咳嗽情况全监测，助您无忧健康睡眠。"));
		baseDeviceTypeList.add(new BaseDeviceTypeInfo("憨憨盒子", DEVICE_9, SnoringDev.class,
				ControlHanHanActivity.class, DEVTYPE_BLE, R.drawable.silly_icon,
				R.drawable.silly_success_icon, "打呼检测，为您健康护航！"));
		baseDeviceTypeList.add(new BaseDeviceTypeInfo("睡眠扣子", DEVICE_26, BuckleDev.class,
				ControlMatressKnotActivity.class, DEVTYPE_BLE, R.drawable.buckle_icon,
				R.drawable.buckle_success_icon, "一扣在手，睡眠状况轻松掌握。"));
		baseDeviceTypeList.add(new BaseDeviceTypeInfo("舒眠灯", DEVICE_14, LedDev.class,
				ControlLedActivity.class, DEVTYPE_WIFI, R.drawable.dev1,
				R.drawable.dev1, "柔和灯光，助您轻松入眠。"));
		baseDeviceTypeList.add(new BaseDeviceTypeInfo("舒心香薰机", DEVICE_11, AromaDev.class,
				ControlAromaActivity.class, DEVTYPE_WIFI, R.drawable.dev3,
				R.drawable.dev3, "香薰助眠，舒缓一天的疲惫。"));
		baseDeviceTypeList.add(new BaseDeviceTypeInfo("舒肤加湿器", DEVICE_5, HumidifierDev.class,
				ControlHumidifierActivity.class, DEVTYPE_WIFI, R.drawable.dev2,
				R.drawable.dev2, "调节卧室湿度，呵护您的肌肤。"));
		baseDeviceTypeList.add(new BaseDeviceTypeInfo("空调", DEVICE_3, AirCondDev.class,
				ControlAirActivity.class, DEVTYPE_WIFI, R.drawable.dev6,
				R.drawable.dev6, "空调控制环境温度，是您安心入眠的神器。"));
		// 窗帘没有自己的设备业务类，用通用的wifi设备
		baseDeviceTypeList.add(new BaseDeviceTypeInfo("窗帘", DEVICE_21, BaseWifiDevice.class,
				ControlNewCurtainActivity.class, DEVTYPE_WIFI, R.drawable.dev4,
				R.drawable.dev4, "窗帘定时开合，伴您自然醒来。"));

		// The map is filled only after every entry has been added, so it holds the same objects as
		// the list.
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
		return baseDeviceTypeMap;
	}

	/**
	 * 获取支持设备类型列表
	 */
	public static List<BaseDeviceTypeInfo> getDeviceTypeList() {
		// The list keeps the insertion order from the static block, so callers listing types see
		// the Bluetooth types before the WiFi ones.
		return baseDeviceTypeList;
	}

	/**
	 * 根据设备id获得指定设备名称，未知类型返回空串
	 */
	public static String getDeviceTypeName(String deviceTypeId) {
		// A HashMap accepts a null key, so a null id finds nothing here and gets the empty string
		// rather than an exception.
		if (baseDeviceTypeMap.containsKey(deviceTypeId)) {
			return baseDeviceTypeMap.get(deviceTypeId).title;
		} else {
			return "";
		}
	}

	/**
	 * 设备默认名称（绑定后编辑名称时预填），未知类型返回null
	 */
	public static String getDeviceDefaultNames(String deviceTypeId) {
		// This is the same lookup as getDeviceTypeName, but an unknown id yields null, so callers
		// must check for it.
		BaseDeviceTypeInfo info = baseDeviceTypeMap.get(deviceTypeId);
		return info == null ? null : info.title;
	}

	/**
	 * 展示环境数据时设备的优先顺序
	 */
	public static List<String> getOutDeviceOrder() {
		return outDeviceOrder;
	}

	/**
	 * Returns the devType of the given type id, or 2 if it is not listed.
	 */
	public static int getDeviceType(String deviceTypeId) {
		// 2 matches neither DEVTYPE_WIFI (0) nor DEVTYPE_BLE (1), so it marks an unknown id; for
		// "21" the scan stops at the curtain entry and returns 0.
		int deviceType = 2;
		for (int i = 0; i < baseDeviceTypeList.size(); i++) {
			// The stored id is the receiver of equals, so a null deviceTypeId simply fails to
			// match and the method returns 2.
			if (baseDeviceTypeList.get(i).deviceTypeId.equals(deviceTypeId)) {
				deviceType = baseDeviceTypeList.get(i).devType;
				break;
			}
		}
		return deviceType;
	}

}
