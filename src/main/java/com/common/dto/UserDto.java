/*
 * Response whose only payload besides code and msg is a token string.
 */
package com.common.dto;

/**
 * 登录、找回密码的返回。
 */
public class UserDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private String token;

	public String getToken() {
		return token;
	}
}
