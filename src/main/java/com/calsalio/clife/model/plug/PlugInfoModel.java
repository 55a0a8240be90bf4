/*
 * Declares no field except serialVersionUID, so its instances carry no data.
 */
package com.calsalio.clife.model.plug;

import java.io.Serializable;

/**
 * 设备插件信息。没有调用方读取其中的字段
 */
public class PlugInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
