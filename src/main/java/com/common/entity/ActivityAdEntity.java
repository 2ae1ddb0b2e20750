/*
 * Read-only activity ad record with getters only and no setters or constructor arguments, so its
 * values must be set by reflection or deserialization.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * 首屏活动广告（红包弹窗）。
 */
public class ActivityAdEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String picture;// 活动图片
	private String firstScreenId;
	/**
	 * Stored as text rather than a boolean, so test it with "1".equals(getEnabled()), which gives
	 * false for null.
	 */
	private String enabled;// "1" 为需要显示活动

	public String getPicture() {
		return picture;
	}

	public String getFirstScreenId() {
		return firstScreenId;
	}

	public String getEnabled() {
		return enabled;
	}
}
