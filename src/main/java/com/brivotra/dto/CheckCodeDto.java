/*
 * Response type that adds one CheckCodeEntity result to what DGuiYangBaseRes holds; the result
 * stays null until set.
 */
package com.brivotra.dto;

import com.common.dto.DGuiYangBaseRes;
import com.brivotra.entity.CheckCodeEntity;

public class CheckCodeDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private CheckCodeEntity result;
	public CheckCodeEntity getResult() {
		return result;
	}
	public void setResult(CheckCodeEntity result) {
		this.result = result;
	}
}
