/*
 * Result of an update check. versionCode arrives as text, so it must go through Integer.parseInt
 * before comparison with the installed int code, and that call throws on non-numeric text.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * 版本检查结果。
 */
public class VersionEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String versionCode;// 服务器上的版本号（文本）
	private String downloadUrl;

	public String getVersionCode() {
		return versionCode;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
