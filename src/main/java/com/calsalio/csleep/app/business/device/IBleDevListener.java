/*
 * Result codes passed to Bluetooth device callbacks, which extend ICallback, for the scan,
 * connect, bind, send, receive and command steps.
 */
package com.calsalio.csleep.app.business.device;

import com.calsalio.clife.business.callback.ICallback;

public interface IBleDevListener<T> extends ICallback<T>{
	int SCAN_OK = 0,
		SCAN_ERR =1 ,
		CONNECT_OK = 2 ,
		CONNECT_ERR = 3,
		BIND_OK = 3,
		BIND_ERR = 4,
	    SEND_DATA_OK=5,
		SEND_DATA_ERR = 6,
		GET_DATA_OK = 7, 
		GET_DATA_ERR = 8,
		CMD_OK = 9,
	    CMD_ERR = 10;
		
		
}
