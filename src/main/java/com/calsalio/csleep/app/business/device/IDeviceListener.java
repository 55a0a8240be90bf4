/*
 * Result codes and nested callback interfaces for device work: Wi-Fi and Bluetooth scan and bind,
 * fetching the device list, connecting, syncing data, returning data and uploading to the cloud. A
 * caller hands one of the nested listeners to an operation and gets back one of these int codes in
 * the listener's finish method.
 */
package com.calsalio.csleep.app.business.device;

import com.calsalio.clife.business.callback.ICallback;

import java.util.List;

public interface IDeviceListener<T> extends ICallback<T>{


    /**
     * Values repeat across groups; for example, SCAN_OK, RETURN_DATA_OK and UPLOAD_OK are all 0. A
     * code therefore has meaning only together with the operation whose listener received it.
     * WifiDeviceHelper reports DEV_BIND_ERR_SEVER when the cloud config or bind request fails.
     */
    int SCAN_OK = 0,
            SCAN_ERR = 1,
            DEV_CONNECT_OK = 2,
            DEV_CONNECT_ERR = 3,
            DEV_BIND_OK = 2,
            DEV_BIND_ERR = 3,
            DEV_UNBIND_OK = 4,
            DEV_UNBIND_ERR = 5,
            DEV_FETCH_OK = 6,
            DEV_FETCH_ERR = 7,
            DEV_UPDATE_OK = 8,
            DEV_UPDATE_ERR = 9,
    
    RETURN_DATA_OK=0,
    RETURN_DATA_ERR=1,
    /** 云端上传 */
    UPLOAD_OK=0,
    UPLOAD_ERR=1,
    
    DEV_BIND_ERR_SEVER=31;
    
    interface WifiScanListener {
    	void onFindDevice(BaseWifiDevice dev);
    	void onProgress(float persent);
    }
    
    interface BluetoothScanListener {
    	void onFinishScan(int result,BaseBleDevice devs);
    }
    
    interface WifiBindListener {
    	void onFinishBind(List<BaseWifiDevice> devs,int result);
    }
    
    interface BluetoothBindListener {
        void onFinishBind(int result);
    }
    
    interface DevicesFetchListener {
    	void onFinishFetch(List<Object> devs,int result);
    }
    /** 通信传输 */
    interface IConnectListener {
    	void onConnectFinish(int state);
    }
    
    interface ISyncDataListener {
    	void onSyncFinish(int state);
    }
    
    interface IDataReturnListener {
    	void onReturn(int state, byte[] data);
    }
    
    interface IUploadDataListener {
    	void onUploadFinish(int state);
    }
}
