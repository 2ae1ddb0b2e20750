/*
 * Base for the response classes that extend it; each subclass adds its own payload fields next to
 * code and msg.
 */
package com.common.dto;

import java.io.Serializable;

/**
 * 接口返回的公共部分：code 为整数，0 表示成功。
 */
public class DGuiYangBaseRes implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;// 返回码，0 为成功
	private String msg;// 返回信息

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
