package com.calsalio.csleep.app.model.mattress;

import java.io.Serializable;

/**
 * One real-time reading of the mattress: five raw bytes in the order heart beat, breathe, snore,
 * turn over, power. Bytes are signed, so a raw 200 reads back as -56; a power of -1 means
 * charging.
 */
public class RealTimeDataModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte heartBeat;    //心率
	private byte breathe;      //呼吸
	private byte snore;        //打鼾
	private byte turnOver;     //体动
	private byte power;        //电量

	public byte getHeartBeat() {
		return heartBeat;
	}

	public void setHeartBeat(byte heartBeat) {
		this.heartBeat = heartBeat;
	}

	public byte getBreathe() {
		return breathe;
	}

	public void setBreathe(byte breathe) {
		this.breathe = breathe;
	}

	public byte getSnore() {
		return snore;
	}

	public void setSnore(byte snore) {
		this.snore = snore;
	}

	public byte getTurnOver() {
		return turnOver;
	}

	public void setTurnOver(byte turnOver) {
		this.turnOver = turnOver;
	}

	public byte getPower() {
		return power;
	}

	public void setPower(byte power) {
		this.power = power;
	}

	@Override
	public String toString() {
		return "RealTimeDataModel [heartBeat=" + heartBeat + ", breathe=" + breathe + ", snore=" + snore
				+ ", turnOver=" + turnOver + ", power=" + power + "]";
	}
}
