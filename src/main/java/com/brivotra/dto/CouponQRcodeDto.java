/*
 * Response type carrying a list of CouponQRcodeEntity items in its couponOne property, beside what
 * DGuiYangBaseRes holds; the list passes through by reference.
 */
package com.brivotra.dto;

import com.common.dto.DGuiYangBaseRes;
import com.brivotra.entity.CouponQRcodeEntity;

import java.util.List;

public class CouponQRcodeDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private List<CouponQRcodeEntity> couponOne;
	public List<CouponQRcodeEntity> getCouponOne() {
		return couponOne;
	}
	public void setCouponOne(List<CouponQRcodeEntity> couponOne) {
		this.couponOne = couponOne;
	}
	
	
}
