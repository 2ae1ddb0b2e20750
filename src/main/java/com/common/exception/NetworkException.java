/*
 * Checked exception for failed network operations; each constructor passes its message and/or
 * cause straight to Exception.
 */
package com.common.exception;

/**
 * 网络操作异常类。
 */
public class NetworkException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetworkException() {
		super();
	}

	public NetworkException(String detailMessage, Exception exception) {
		super(detailMessage, exception);
	}

	public NetworkException(Exception exception) {
		super(exception);
	}

	public NetworkException(String detailMessage) {
		super(detailMessage);
	}
}
