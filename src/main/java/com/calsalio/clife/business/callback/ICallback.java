package com.calsalio.clife.business.callback;

/**
 * 服务器返回结果回调
 *
 */
public interface ICallback<T> {
	/**
	 * 请求成功函数处理
	 */

	void onSuccess(T t, int requestCode);

	/**
	 * 请求失败函数处理
	 */

	void onFailure(int errorCode, String errorMsg, int requestCode);
}
