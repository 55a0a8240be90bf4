/*
 * Holds the image address and the text used when sharing; both are free-form strings with no
 * checks.
 */
package com.calsalio.clife.model;

import java.io.Serializable;

/**
 * 分享配置
 */
public class ShareModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String logo; // 分享图片地址
	private String name; // 分享内容

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
