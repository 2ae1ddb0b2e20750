/*
 * Response type that adds a creditsValueSum string to DGuiYangBaseRes; the sum is kept as text
 * exactly as set.
 */
package com.brivotra.dto;

import com.common.dto.DGuiYangBaseRes;

public class SignInDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private String creditsValueSum;

	public String getCreditsValueSum() {
		return creditsValueSum;
	}

	public void setCreditsValueSum(String creditsValueSum) {
		this.creditsValueSum = creditsValueSum;
	}
}
