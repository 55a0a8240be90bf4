/*
 * Pairs the user and the authorization returned by login.
 */
package com.calsalio.clife.model.user;

import java.io.Serializable;

/**
 * 登录返回：用户信息和授权信息
 */
public class LoginModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private UserModel user;
	private AuthModel auth;

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	public AuthModel getAuth() {
		return auth;
	}

	public void setAuth(AuthModel auth) {
		this.auth = auth;
	}

	@Override
	public String toString() {
		// AuthModel has no toString override, so auth prints as its class name and hash code.
		return "LoginModel [user=" + user + ", auth=" + auth + "]";
	}
}
