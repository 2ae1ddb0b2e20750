/*
 * Request type with no fields beyond its fixed serialVersionUID.
 */
package com.elteTra.entity;

import java.io.Serializable;

/**
 * 连接 WiFi 的请求类型。
 */
public class LinkToWifiEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
