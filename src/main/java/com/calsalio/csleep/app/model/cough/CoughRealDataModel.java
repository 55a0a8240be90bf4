/*
 * Holds five live readings, each in a single Java byte, so every stored value lies in -128..127.
 * If an unsigned value of 200 is cast to byte and stored here, it reads back as -56, so callers
 * that need 0..255 must mask the result with & 0xFF. There is no logic beyond the accessors and
 * toString.
 */
package com.calsalio.csleep.app.model.cough;

import java.io.Serializable;

public class CoughRealDataModel implements Serializable {
	private byte coughDuration;
	private byte coughDecibel;
	private byte coughTime;
	private byte coughRate;
	private byte coughBattery;
	public byte getCoughDuration() {
		return coughDuration;
	}
	public void setCoughDuration(byte coughDuration) {
		this.coughDuration = coughDuration;
	}
	public byte getCoughDecibel() {
		return coughDecibel;
	}
	public void setCoughDecibel(byte coughDecibel) {
		this.coughDecibel = coughDecibel;
	}
	public byte getCoughTime() {
		return coughTime;
	}
	public void setCoughTime(byte coughTime) {
		this.coughTime = coughTime;
	}
	public byte getCoughRate() {
		return coughRate;
	}
	public void setCoughRate(byte coughRate) {
		this.coughRate = coughRate;
	}
	public byte getCoughBattery() {
		return coughBattery;
	}
	public void setCoughBattery(byte coughBattery) {
		this.coughBattery = coughBattery;
	}
	@Override
	public String toString() {
		// Byte values are concatenated as signed decimals, so a stored 0xC8 prints as -56, not 200
		// or C8.
		return "CoughRealDataModel [coughDuration=" + coughDuration + ", coughDecibel=" + coughDecibel + ", coughTime="
				+ coughTime + ", coughRate=" + coughRate + ", coughBattery=" + coughBattery + "]";
	}
	
	
}
