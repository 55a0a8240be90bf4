/*
 * Declares no field except serialVersionUID, so its instances carry no data.
 */
package com.calsalio.clife.model.device;

import java.io.Serializable;

/**
 * 设备固件版本。没有调用方读取其中的字段
 */
public class DeviceVersionModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
