/*
 * Single-method sink for the parsed device frames that ServiceManager's dispatch delivers.
 */
package com.calsalio.UdpCore.observer;

import com.calsalio.wifi.common.model.PacketModel;

/**
 * 设备数据观察者，ServiceManager 在主线程回调
 */
public interface IObserver {

	void receive(PacketModel packet);
}
