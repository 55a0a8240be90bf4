/*
 * Declares no field except serialVersionUID, so its instances carry no data.
 */
package com.calsalio.clife.model.device.aroma;

import java.io.Serializable;

/**
 * 云端香薰配置。没有调用方读取其中的字段
 */
public class AromaConfigModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
