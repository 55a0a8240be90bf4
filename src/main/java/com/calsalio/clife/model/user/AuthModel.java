/*
 * Holds an access token and a refresh token; TokenFactory persists the whole object as JSON under
 * the key auth_model.
 */
package com.calsalio.clife.model.user;

import java.io.Serializable;

/**
 * 授权信息
 */
public class AuthModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String accessToken; // 访问令牌
	private String refreshToken; // 刷新令牌

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
