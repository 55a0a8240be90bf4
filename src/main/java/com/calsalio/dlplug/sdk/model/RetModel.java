/*
 * Has getters only, so nothing in this class sets code, data or msg.
 */
package com.calsalio.dlplug.sdk.model;

import java.io.Serializable;

/**
 * 服务器返回的统一结构：code 为 0 表示成功，data 为业务数据，msg 为提示信息。
 */
public class RetModel<T> implements Serializable {

	/**
	 * Fixed version for Java serialization of the reply.
	 */
	private static final long serialVersionUID = 1L;
	private int code;
	private T data;
	private String msg;

	public int getCode() {
		return code;
	}

	public T getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}
}
