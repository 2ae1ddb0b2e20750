/*
 * Serializable holder for one code string, with a getter only.
 */
package com.brivotra.entity;

import java.io.Serializable;

/**
 * 短信验证码。
 */
public class CheckCodeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;

	public String getCode() {
		return code;
	}
}
