/*
 * Routes a command: when ServiceManager reports mac online on the LAN, paserM2B encodes it and it
 * is sent with userkey, with no success callback; otherwise the listener's submit handles it.
 */
package com.calsalio.wifidevice.biz;

import com.calsalio.UdpCore.ServiceManager;

/** 设备模块 ，控制设备
 */
public class WifiDevice {
	
	private String mac;
	private byte[] userkey;
	private ServiceManager serviceManager;
	private WifiBizListener wifilistener;
	
	public WifiDevice() {
		super();
	}

	public WifiDevice(String mac, byte[] userkey,WifiBizListener wifilistener,ServiceManager serviceManager) throws Exception {
		
		this.mac = mac;
		this.userkey = userkey;
		this.serviceManager = serviceManager;
		this.wifilistener=wifilistener;
	}

	public void sendCmd(Object object, WifiBizCallback callback) {
			try {
				if (serviceManager.isLanOnline(mac)) {
					byte[] datas =wifilistener.paserM2B(1, object);
					this.serviceManager.send(datas, this.userkey, this.mac);
				} else {
							//走云端服务接口
					wifilistener.submit(object, callback);
				}
			} catch (Throwable e) {
				// Any throwable from either path is reported as retcode -1, type 1.
				callback.onFailure(-1, e.getMessage(), 1);
				e.printStackTrace();
			}

	}
}
