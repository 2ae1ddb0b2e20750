/*
 * Response type whose result is a list of CreditDetailEntity rows, added to DGuiYangBaseRes; the
 * list is kept by reference and reads null until set.
 */
package com.brivotra.dto;

import com.common.dto.DGuiYangBaseRes;
import com.brivotra.entity.CreditDetailEntity;

import java.util.List;

public class CreditDetailDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private List<CreditDetailEntity> result;

	public List<CreditDetailEntity> getResult() {
		return result;
	}

	public void setResult(List<CreditDetailEntity> result) {
		this.result = result;
	}
}
