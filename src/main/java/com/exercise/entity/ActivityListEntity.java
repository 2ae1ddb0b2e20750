/*
 * Serializable row of the activity list that pairs an activity with its coupon. Every field is a
 * string with a getter and no setter, and the class declares no constructor, so these methods
 * cannot assign any value. Flags, colours and percentages arrive as text and are compared or
 * parsed by callers.
 */
package com.exercise.entity;

import java.io.Serializable;

/**
 * 活动列表中的一项（活动及其券）。
 */
public class ActivityListEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String activityId;
	private String couponId;
	private String activityName;
	private String description;
	private String endTime;
	private String couponDiscount;// 折扣，"0" 或空表示没有
	private String actBigUp;
	private String actSmallDown;
	private String actColor;// "1" 红色，"2" 其它
	private String couponStatus;// "0" 可领，"1" 已领
	/**
	 * Percentage kept as a string, so callers must parse it before any arithmetic or progress
	 * display.
	 */
	private String couponStockPercent;// 库存百分比

	public String getActivityId() {
		return activityId;
	}

	public String getCouponId() {
		return couponId;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getDescription() {
		return description;
	}

	public String getEndTime() {
		return endTime;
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
}
