/*
 * Response type holding a list of MyCouponEntity items as its result on top of DGuiYangBaseRes;
 * the list reads null until set.
 */
package com.brivotra.dto;

import com.common.dto.DGuiYangBaseRes;
import com.brivotra.entity.MyCouponEntity;

import java.util.List;

public class MyCouponDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private List<MyCouponEntity> result;
	public List<MyCouponEntity> getResult() {
		return result;
	}
	public void setResult(List<MyCouponEntity> result) {
		this.result = result;
	}
	
}
