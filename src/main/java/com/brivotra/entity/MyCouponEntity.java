/*
 * Serializable coupon record whose fields are all strings, including status codes and the stock
 * percentage. Callers therefore compare codes as text, such as "1", and parse any numbers
 * themselves. There are getters but no setters.
 */
package com.brivotra.entity;

import java.io.Serializable;

/**
 * 我的券。
 */
public class MyCouponEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String myCouponId;
	private String couponId;
	private String actId;// 活动ID
	private String activityName;
	private String couponTitle;
	private String couponDetail;
	private String couponDiscount;// 折扣，"0" 或空表示没有
	private String actBigUp;
	private String actSmallDown;
	private String actColor;// "1" 红色，"2" 其它
	/**
	 * couponStatus tells whether the coupon can still be claimed, while couponUseStatus tracks a
	 * claimed coupon's use or expiry.
	 */
	private String couponStatus;// "0" 可领，"1" 已领
	private String couponStockPercent;// 库存百分比
	private String couponUseStatus;// "0" 未使用，"1" 已使用，"2" 已过期
	private String endTime;

	public String getMyCouponId() {
		return myCouponId;
	}

	public String getCouponId() {
		return couponId;
	}

	public String getActId() {
		return actId;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getCouponTitle() {
		return couponTitle;
	}

	public String getCouponDetail() {
		return couponDetail;
	}

	public String getCouponDiscount() {
		return couponDiscount;
	}

	public String getActBigUp() {
		return actBigUp;
	}

	public String getActSmallDown() {
		return actSmallDown;
	}

	public String getActColor() {
		return actColor;
	}

	public String getCouponStatus() {
		return couponStatus;
	}

	public String getCouponStockPercent() {
		return couponStockPercent;
	}

	public String getCouponUseStatus() {
		return couponUseStatus;
	}

	public String getEndTime() {
		return endTime;
	}
}
