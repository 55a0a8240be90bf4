package com.calsalio.wifidevice.biz;

public interface WifiBizListener {

	/**
	 * @param type
	 *            消息类型
	 * @param data
	 *            数据
	 **/
	@SuppressWarnings("rawtypes")
	public Object paserB2M(int type, byte[] data);

	/** @param type 消息类型
	*@param obj  模板类
	*  **/
	@SuppressWarnings("rawtypes")
	public byte[] paserM2B(int type, Object obj);

	/** 备用通道，即通过云端通道
	*@param obj 模板类
	*  **/
	public void submit(Object obj, WifiBizCallback callback);

}
