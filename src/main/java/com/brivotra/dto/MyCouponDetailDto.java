/*
 * Response type holding a list of MyCouponDetailEntity records as its result on top of
 * DGuiYangBaseRes; getter and setter pass the same reference through.
 */
package com.brivotra.dto;

import com.common.dto.DGuiYangBaseRes;
import com.brivotra.entity.MyCouponDetailEntity;

import java.util.List;

public class MyCouponDetailDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private List<MyCouponDetailEntity> result;
	public List<MyCouponDetailEntity> getResult() {
		return result;
	}
	public void setResult(List<MyCouponDetailEntity> result) {
		this.result = result;
	}

}
