package com.calsalio.csleep.app.model.firmware;

/**
 * Progress of a Wi-Fi device's firmware upgrade from oms/device/upgrade/getProgressById.
 * progress runs 0-100; upgradeStatus 2 means done and 3 means failed.
 */
public class FirmwareProgressModel {
	private String deviceId;
	private int progress;
	private int upgradeStatus;

	public int getProgress() {
		return progress;
	}

	public int getUpgradeStatus() {
		return upgradeStatus;
	}

	@Override
	public String toString() {
		return "FirmwareProgressModel [deviceId=" + deviceId + ", progress=" + progress + ", upgradeStatus="
				+ upgradeStatus + "]";
	}
}
