/*
 * Holds an error's code, message, cause and extra data for screens to read in launchDataError. The
 * static parseCode turns the server's code text into the stored integer.
 */
package com.common;

import java.util.Map;

/**
 * 业务或网络错误信息，由各 Logic 通过 launchDataError 回调给界面。
 * errorCode：服务器返回的错误码，-2 表示网络请求失败，-1 表示数据错误。
 */
public class ErrorInfo {
	/**
	 * An Integer, so it stays null until setErrorCode is called.
	 */
	private Integer errorCode;
	private String errorMsg;
	/**
	 * Read only by toString.
	 */
	private Throwable throwable;
	/**
	 * 附加信息，如 Constant.KEY_FLAG 对应的请求动作
	 */
	private Map<String, Object> userInfo;

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * 服务器返回的错误码文本转为 errorCode；缺失或不是数字时为 -2
	 */
	public static int parseCode(String code) {
		// "1003" gives 1003 and "-1" gives -1. "abc", "" or null all throw NumberFormatException,
		// which falls to -2.
		try {
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return -2;
		}
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	public void setUserInfo(Map<String, Object> userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		return "ErrorInfo [errorCode=" + errorCode + ", errorMsg=" + errorMsg
				+ ", throwable=" + throwable + ", userInfo=" + userInfo + "]";
	}
}
