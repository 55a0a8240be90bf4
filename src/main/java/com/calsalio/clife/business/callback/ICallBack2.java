package com.calsalio.clife.business.callback;

/**
 * 带状态变化的返回结果回调
 *
 */
public interface ICallBack2<T> extends ICallback<T> {

	/**
	 * 状态回调函数
	 */

	void onStateChange(T msg, int state);
}
