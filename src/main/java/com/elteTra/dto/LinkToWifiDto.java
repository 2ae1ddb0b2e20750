/*
 * Response type that adds two things to the shared base response: the WiFi authentication page
 * text, with getter and setter, and a string map that is only read.
 */
package com.elteTra.dto;

import com.common.dto.DGuiYangBaseRes;
import java.util.Map;

/**
 * 连接 WiFi 认证的返回。
 */
public class LinkToWifiDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private String wifiScript;// 认证页面原文
	private Map<String, String> content;

	public String getWifiScript() {
		return wifiScript;
	}

	public void setWifiScript(String wifiScript) {
		this.wifiScript = wifiScript;
	}

	public Map<String, String> getContent() {
		return content;
	}
}
