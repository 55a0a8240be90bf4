/*
 * Holds the latest app version details as strings.
 */
package com.calsalio.clife.model;

import java.io.Serializable;

/**
 * APP最新版本信息
 */
public class AppVersionModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * An integer held as text, so compare versions numerically after parsing, not as strings: as
	 * text, "10" sorts before "9".
	 */
	private String appMainVersion; // 主版本号(整数)
	private String appExternalVersion; // 对外版本号
	private String linkUrl; // 安装包下载地址

	public String getAppMainVersion() {
		return appMainVersion;
	}

	public void setAppMainVersion(String appMainVersion) {
		this.appMainVersion = appMainVersion;
	}

	public String getAppExternalVersion() {
		return appExternalVersion;
	}

	public void setAppExternalVersion(String appExternalVersion) {
		this.appExternalVersion = appExternalVersion;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
