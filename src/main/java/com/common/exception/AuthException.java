/*
 * A checked exception with no message or cause, so callers can tell it apart only by its type.
 */
package com.common.exception;

/**
 * 登录失效或无权限（服务端返回 -401 / -403）
 */
public class AuthException extends Exception {
	private static final long serialVersionUID = 1L;

	public AuthException() {
		super();
	}
}
