/*
 * Holds one upgrade status code; it has a getter but no setter in this class.
 */
package com.calsalio.clife.model.plug;

import java.io.Serializable;

/**
 * 设备插件升级信息
 */
public class PlugUpgradeModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 0 当前APP能运行最新插件；1 最新插件要求更高的APP主版本，须强制升级APP */
	private int status;

	public int getStatus() {
		return status;
	}
}
