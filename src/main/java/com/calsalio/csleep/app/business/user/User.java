/*
 * Holds one user's houses and devices, loading them from the local database keyed by the user id
 * and refreshing them from the remote bind list. init must run before the getters return anything,
 * because the lists start empty. updateBindDev replaces both the device cache and the stored
 * device table with the server's reply. checkBindDev only asks the server whether one device id is
 * bound and keeps nothing.
 */
package com.calsalio.csleep.app.business.user;

import com.calsalio.clife.business.biz.device.DeviceBindBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.HouseModel;
import com.calsalio.clife.model.device.BindDeviceModel;
import com.calsalio.clife.model.device.DeviceModel;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.business.device.BaseBleDevice;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.business.device.IDeviceListener;
import com.calsalio.csleep.app.business.device.WifiDeviceHelper;
import com.calsalio.csleep.app.business.house.House;
import com.calsalio.csleep.app.constant.DeviceType;
import com.calsalio.dao.common.BaseDAO;
import com.calsalio.dao.inter.IBaseDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User {

	List<House> mHouse = new ArrayList<House>();

	/**
	 * Holds BaseWifiDevice and BaseBleDevice objects together, so callers must check the class of
	 * each entry.
	 */
	List<Object> mAllDevices = new ArrayList<Object>();

	/**
	 * Maps device id to house id and is filled for every stored device, even those whose unknown
	 * type keeps them out of mAllDevices.
	 */
	Map<String, String> mHouseMap = new HashMap<String, String>();

	UserModel mInfo;

	public User(UserModel userInfo) {
		mInfo = userInfo;
	}

	public void init() {
		readHouseData();
		readDeviceData();
	}

	private void readHouseData() {
		List<HouseModel> mList = new BaseDAO<HouseModel, String>(CAppContext.getInstance().context(), HouseModel.class,
				mInfo.getUserId()).queryAll("HOUSE_NAME");
		mHouse.clear();
		for (HouseModel h : mList) {
			mHouse.add(new House(h));
		}
	}

	private void readDeviceData() {
		List<DeviceModel> mList = new BaseDAO<DeviceModel, String>(CAppContext.getInstance().context(),
				DeviceModel.class, mInfo.getUserId()).queryAll("BIND_TIME");
		mAllDevices.clear();
		mHouseMap.clear();
		// Devices whose type id has no map entry, and Wi-Fi devices the helper cannot build, are
		// left out of the cache.
		for (DeviceModel d : mList) {
			mHouseMap.put(d.getDeviceId(), d.getHouseId());
			DeviceType.BaseDeviceTypeInfo info = (DeviceType.BaseDeviceTypeInfo) DeviceType.getDeviceTypeMap()
					.get(d.getDeviceTypeId());
			if (info == null) {
				continue;
			}
			// devType 0: wifi, 1: bluetooth
			if (info.devType == 0) {
				BaseWifiDevice dev = WifiDeviceHelper.newDevice(d);
				if (dev != null) {
					mAllDevices.add(dev);
				}
			} else if (info.devType == 1) {
				BaseBleDevice dev = new BaseBleDevice(d);
				mAllDevices.add(dev);
			}
		}
	}

	public String getUserId() {
		return mInfo.getUserId();
	}

	public House getDefaultHouse() {
		return mHouse.size() > 0 ? mHouse.get(0) : null;
	}

	/**
	 * Returns "-1" for a device id that was not loaded.
	 */
	public String getHouseID(String id) {
		return mHouseMap.containsKey(id) ? mHouseMap.get(id) : "-1";
	}

	public List<House> getHouses() {
		return mHouse;
	}

	/**
	 * Returns the live list rather than a copy, so a later readDeviceData or updateBindDev clears
	 * and refills what the caller holds.
	 */
	public List<Object> getAllDevices() {
		return mAllDevices;
	}

	/**
	 * Scans type ids in the order DeviceType gives and returns the first BLE device matching the
	 * earliest listed type, or null when none match. Wi-Fi devices are never returned.
	 */
	public Object getFirstEnvDev() {
		List<String> orders = DeviceType.getOutDeviceOrder();
		for (String s : orders) {
			for (Object o : mAllDevices) {
				if (o instanceof BaseBleDevice) {
					BaseBleDevice d = (BaseBleDevice) o;
					if (s.equals(d.getDevTypeId())) {
						return o;
					}
				}
			}
		}
		return null;
	}

	public void updateBindDev(final IDeviceListener.DevicesFetchListener listener) {
		ICallback<List<BindDeviceModel>> callback = new ICallback<List<BindDeviceModel>>() {
			@Override
			public void onSuccess(List<BindDeviceModel> list, int code) {
				// A null reply leaves both the cache and the table untouched and never
				// calls the listener.
				if (list == null) {
					return;
				}
				IBaseDAO<DeviceModel, String> deviceDao = new BaseDAO<DeviceModel, String>(
						CAppContext.getInstance().context(), DeviceModel.class, mInfo.getUserId());

				// The cache, the house map and the stored table are all cleared before rebuilding,
				// so devices missing from the reply disappear from all three.
				mAllDevices.clear();
				mHouseMap.clear();
				deviceDao.deleteAll();
				for (BindDeviceModel b : list) {
					List<DeviceModel> devList = b.getDevices();
					for (DeviceModel d : devList) {
						deviceDao.insert(d);
						mHouseMap.put(d.getDeviceId(), d.getHouseId());

						DeviceType.BaseDeviceTypeInfo info = (DeviceType.BaseDeviceTypeInfo) DeviceType
								.getDeviceTypeMap().get(d.getDeviceTypeId());
						if (info == null) {
							continue;
						}
						if (info.devType == 0) {
							BaseWifiDevice dev = WifiDeviceHelper.newDevice(d);
							if (dev != null) {
								mAllDevices.add(dev);
							}
						} else if (info.devType == 1) {
							BaseBleDevice dev = new BaseBleDevice(d);
							mAllDevices.add(dev);
						}
					}
				}

				if (listener != null) {
					listener.onFinishFetch(mAllDevices, IDeviceListener.DEV_FETCH_OK);
				}
			}

			// On failure the listener gets null with DEV_FETCH_ERR, and the cached devices stay as
			// they were.
			@Override
			public void onFailure(int ret, String msg, int code) {
				if (listener != null) {
					listener.onFinishFetch(null, IDeviceListener.DEV_FETCH_ERR);
				}
			}
		};
		new DeviceBindBiz().getBind(callback, mInfo.getUserId(), -1);
	}

	public void checkBindDev(final ICallback<String> listener,final String devId) {
		ICallback<List<BindDeviceModel>> callback = new ICallback<List<BindDeviceModel>>() {
			@Override
			public void onSuccess(List<BindDeviceModel> list, int code) {
				// Reports success with the searched id and code -1 at the first match. A null
				// devId or an empty reply always ends in onFailure.
				if (list != null && list.size() > 0) {
					for (BindDeviceModel b : list) {
						List<DeviceModel> devList = b.getDevices();
						//以getBind接口查询为依据，查询是否存在此设备
						for (DeviceModel d : devList) {
							if (d != null && devId !=null && devId.equals(d.getDeviceId())){
								if (listener != null) {
									listener.onSuccess(devId,-1);
								}
								return;
							}
						}
					}
				}
				if (listener != null) {
					listener.onFailure(-1,"getBind no check devId!",-1);
				}

			}

			@Override
			public void onFailure(int ret, String msg, int code) {
				// The server's message is passed on, but its error codes are replaced by -1.
				if (listener != null) {
					listener.onFailure(-1,msg,-1);
				}
			}
		};
		new DeviceBindBiz().getBind(callback, mInfo.getUserId(), -1);
	}

}
