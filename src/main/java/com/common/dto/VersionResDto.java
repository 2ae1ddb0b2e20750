/*
 * Serializable version holder that is filled through setters; versionName is the only field that
 * also has a getter.
 */
package com.common.dto;

import java.io.Serializable;

/**
 * 版本信息（也用来带回福利开关 isOpen，放在 versionName 中）。
 */
public class VersionResDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * An int here, unlike VersionEntity, where versionCode is text.
	 */
	private int versionCode;
	private String versionName;
	private String apkUrl;
	private String summary;

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
