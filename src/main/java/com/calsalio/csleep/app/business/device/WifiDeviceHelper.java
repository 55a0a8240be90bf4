/*
 * Runs Wi-Fi device setup through SmartLinkManipualtor and the cloud APIs. scanWifiDevice reports
 * each found device as a BaseWifiDevice. bindDevice registers each scanned device with the cloud
 * and then sends it the server address and a key over SmartLink. The static newDevice methods
 * build device objects by reflection. init must run before bindDevice, because the bind request
 * and the SmartLink key both use the stored user id. Looking up and changing a device's name go to
 * one of four per-type APIs, chosen by the type string.
 */
package com.calsalio.csleep.app.business.device;

import android.util.Log;

import com.calsalio.UdpCore.smartlink.SmartLinkManipualtor;
import com.calsalio.UdpCore.smartlink.bind.IBindListener;
import com.calsalio.UdpCore.smartlink.bind.IScanListener;
import com.calsalio.clife.business.biz.device.DeviceBindBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.device.BindConfigModel;
import com.calsalio.common.utils.SecurityUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.AirCondApi;
import com.calsalio.csleep.app.api.AromaApi;
import com.calsalio.csleep.app.api.HumidifierApi;
import com.calsalio.csleep.app.api.LedApi;
import com.calsalio.csleep.app.constant.DeviceType;
import com.calsalio.csleep.app.util.StringUtil;
import com.calsalio.wifi.common.model.DeviceModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiDeviceHelper {
	public final static String TAG = "DeviceHelper";
	/**
	 * Null until init runs; bindDevice sends it with the bind request and derives the SmartLink
	 * key from it.
	 */
	String mUserID;
	/**
	 * Sent as the house id in every bind request; init replaces the "0" default with whatever
	 * value it is given.
	 */
	String mDefaultHouseId = "0";
	/**
	 * Taken from getInstence when the helper is created; stopScanWifiDevice fetches it again after
	 * stopping the scan.
	 */
	SmartLinkManipualtor mSmartLink = SmartLinkManipualtor.getInstence(CAppContext.getInstance().context());
	public void init(String userID , String serverIp ,String serverPort,String houseID){
		this.mUserID = userID;
		this.mDefaultHouseId = houseID;
	}
	
	public void scanWifiDevice(final String ssidPwd,final IDeviceListener.WifiScanListener listener){
		// The timeout is set right before scan starts, so each scan runs with 80 whatever was set
		// before.
		mSmartLink.setScanTimeOut(80);
		mSmartLink.scan(ssidPwd, new IScanListener() {
			
			@Override
			public void onScanProgress(int persent) {
				// A null listener is allowed; progress and found devices are then dropped.
				if(listener != null){
					listener.onProgress(persent);
				}
				
			}
			
			@Override
			public void onFind(DeviceModel device) {
				if(listener != null){
					// Each found device is wrapped around its local model, which bindDevice later
					// reads back through getLocalModel.
					listener.onFindDevice(new BaseWifiDevice(device));
				}
				
			}
		});
	}
	
	public void stopScanWifiDevice(){
		mSmartLink.stopScan();
		mSmartLink = SmartLinkManipualtor.getInstence(CAppContext.getInstance().context());
	}
	
	public void bindDevice(final List<BaseWifiDevice> scanDevs ,final IDeviceListener.WifiBindListener listener){
		// Each device in scanDevs starts its own chain of requests, so the listener can be called
		// once per device rather than once for the whole list. An empty list produces no callback.
		for(final BaseWifiDevice dev : scanDevs){
			DeviceBindBiz bindBiz = new DeviceBindBiz();
			bindBiz.getBindConfig(new ICallback<List<BindConfigModel>>() {

				@Override
				public void onSuccess(final List<BindConfigModel> result, int id) {
					 // An empty config list is reported as DEV_BIND_ERR_SEVER, the same as a
					 // failed request. Only the first config entry supplies the server IP and
					 // port.
					 if(result.size() >0 ){
					 DeviceBindBiz bindBiz = new DeviceBindBiz();
					 bindBiz.bind(new ICallback<String>() {

						@Override
						public void onSuccess(final String devId, int id) {
							Log.i(TAG, "==== DeviceBindBiz().bind onSuccess devId ----- "+devId);
									// SmartLink is prepared only after the cloud bind succeeds:
									// the device is selected, pointed at the configured server,
									// and given the bytes of the user id's MD5 string as its key.
									mSmartLink.addSelcet(dev.getLocalModel());
									mSmartLink.setServerIp(result.get(0).getServerIp());
									mSmartLink.setServerPort(result.get(0).getServerPort());
									mSmartLink.setKey(SecurityUtils.string2MD5(mUserID).getBytes());
									try {
										mSmartLink.bind(new IBindListener() {
											
											@Override
											public void onBindProgress(int persent) {
											}
											
											@Override
											public void onBindFinish(HashMap<String, DeviceModel> bindMap) {
												Log.i(TAG, "==== SmartLink.bind onBindFinish !");
												if(bindMap!=null&& bindMap.size()!=0){
												List<BaseWifiDevice> devs =new ArrayList<BaseWifiDevice>();
												// Every device in the bind map gets the single devId
												// that the cloud returned for this scanned device.
												for(String key : bindMap.keySet()){
													DeviceModel d = bindMap.get(key);
													d.setDeviceId(devId);
													devs.add(new BaseWifiDevice(d));
												}
												listener.onFinishBind(devs, IDeviceListener.DEV_BIND_OK);
											 }else{
												 // A null or empty bind map counts as failure, and no
												 // device list is passed.
												 listener.onFinishBind(null, IDeviceListener.DEV_BIND_ERR);
											 }
											}
										});
									} catch (Exception e) {
										// An exception thrown while starting the SmartLink bind is
										// printed and reported as DEV_BIND_ERR, not thrown on to
										// the caller.
										e.printStackTrace();
										listener.onFinishBind(null, IDeviceListener.DEV_BIND_ERR);
									}
						}

						@Override
						public void onFailure(int code, String msg, int id) {
							// Cloud-side failures use DEV_BIND_ERR_SEVER, so callers can tell them
							// apart from SmartLink failures, which use DEV_BIND_ERR.
							listener.onFinishBind(null, IDeviceListener.DEV_BIND_ERR_SEVER);
						}
					},mUserID,mDefaultHouseId,TimeUtils.getTimeZone(),dev.getDeviceMac(), dev.getDeviceTypeID(),dev.getDeviceSubType(), "1", -1);
				}else{
					 listener.onFinishBind(null,IDeviceListener.DEV_BIND_ERR_SEVER);
				}
				}
				@Override
				public void onFailure(int code, String msg, int id) {
					 listener.onFinishBind(null,IDeviceListener.DEV_BIND_ERR_SEVER);
					
				}
			},"1",-1);
		
		}
		
		
	}
	
	public void stopBind(){
		mSmartLink.stopBind();
	}
	
	public static BaseWifiDevice newDevice(com.calsalio.clife.model.device.DeviceModel model){
		// Finds the class registered for the model's type id and calls its constructor that takes
		// a clife DeviceModel. Returns null when the type id is null, has no map entry or no
		// class, or when a reflection step throws; the exception is only printed.
		String devType  = model.getDeviceTypeId();
		if(devType!=null){
			DeviceType.BaseDeviceTypeInfo info = (DeviceType.BaseDeviceTypeInfo) DeviceType.getDeviceTypeMap().get(devType);
			if(info!=null && info.devClass!=null){
				try {
					Constructor<?> c = info.devClass.getDeclaredConstructor(com.calsalio.clife.model.device.DeviceModel.class);
					return (BaseWifiDevice) c.newInstance(model);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
		
	}
	
	public static BaseWifiDevice newDevice(Class<?>  cls,Class<?>[] params,Object[]  value){
		return newInstance(cls, params, value);
	}
	
	/**
	 * Shared reflective builder: it finds the declared constructor that matches params and calls
	 * it with value. It returns null for a null class or when a reflection exception is thrown.
	 * The cast to T is unchecked, so for newDevice, cls must build a BaseWifiDevice.
	 */
	private static <T>T newInstance(Class<?>  cls,Class<?>[] params,Object[]  value){
		
		if(cls!=null){
			try {
				Constructor<T> c = (Constructor<T>) cls.getDeclaredConstructor(params);
				return c.newInstance(value);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public void getNameFromCloud(ICallback<String>iCallback, String devId, String devType)
	{
		// "3" goes to AirCondApi, "14" to LedApi, "5" to HumidifierApi and "11" to AromaApi. Any
		// other type sends no request, so iCallback is never called.
		if (devType.equals("3"))
		{
			new AirCondApi().getNameByDevId(iCallback, devId);
		}
		else if (devType.equals("14"))
		{
			new LedApi().getNameByDevId(iCallback, devId);
		}
		else if (devType.equals("5"))
		{
			new HumidifierApi().getNameByDevId(iCallback, devId);
		}
		else if(devType.equals("11"))
		{
			new AromaApi().getNameByDevId(iCallback, devId);
		}
	}
	
	public void modifyName(IDeviceListener<String>iDeviceListener, String devId, String type, String name)
	{
		// When StringUtil.isNull(type) holds, the method returns without calling the listener. An
		// unrecognised type gets onFailure(-1, ...) instead, if a listener was given.
		if(StringUtil.isNull(type))
		{
			return;
		}
		
		if(type.equals("3"))
		{
			// Each rename sends the user id from CAppContext, not the mUserID set by init.
			new AirCondApi().update(iDeviceListener, CAppContext.getInstance().user().getUserId(), devId, name);
		}
		else if(type.equals("5"))
		{
			new HumidifierApi().update(iDeviceListener, CAppContext.getInstance().user().getUserId(), devId, name);
		}
		else if(type.equals("11"))
		{
			new AromaApi().update(iDeviceListener, CAppContext.getInstance().user().getUserId(), devId, name);
		}
		else if (type.equals("14"))
		{
			new LedApi().update(iDeviceListener, CAppContext.getInstance().user().getUserId(), devId, name);
		}
		else
		{
			if (null != iDeviceListener)
			{
				iDeviceListener.onFailure(-1, "listener param is null", -1);
			}
		}
	}

}
