/*
 * Text-coded counterpart of DGuiYangBaseRes; the question and answer responses extend it, so their
 * code is compared as a string.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * 接口返回的公共部分：code 为文本，"0" 表示成功，其它值是可转成整数的错误码。
 */
public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;// 返回码，"0" 为成功
	private String msg;// 返回信息

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
