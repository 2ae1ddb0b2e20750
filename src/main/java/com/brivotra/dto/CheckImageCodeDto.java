/*
 * Response type that adds one captcha string to DGuiYangBaseRes.
 */
package com.brivotra.dto;

import com.common.dto.DGuiYangBaseRes;

/**
 * 图形验证码。
 */
public class CheckImageCodeDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private String captcha;

	public String getCaptcha() {
		return captcha;
	}
}
