/*
 * Serializable bean for the full detail of one coupon: picture, texts, discount, validity window,
 * counts, store references, usage flow and price text, plus a list of CouponFromEntity items. All
 * other fields are strings with plain accessors, so times, counts and the discount enter and leave
 * as text with no parsing or validation.
 */
package com.brivotra.entity;

import java.io.Serializable;
import java.util.List;

public class MyCouponDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String couponPicture;
	private String couponTitle;
	private String couponContent;
	private String couponDiscount;
	/**
	 * Begin and end times are separate strings; nothing here checks their format or that the begin
	 * time comes before the end time.
	 */
	private String couponBeginTime;
	private String couponEndTime;
	private String couponDetail;
	/**
	 * Total and stock are text counts, and no check here keeps stock within total.
	 */
	private String couponTotal;
	private String couponStock;
	/**
	 * couponStoreId holds a single id string while storeNames is a separate string, and the two
	 * are not kept consistent by this class.
	 */
	private String couponStoreId;
	private String couponDescription;
	private String storeNames;
	private String couponUseFlow;

	private String priceDescription;
	/**
	 * The list reference is stored as given, so an unset list reads as null rather than empty.
	 */
	private List<CouponFromEntity> couponFrom;

	public String getCouponPicture() {
		return couponPicture;
	}

	public void setCouponPicture(String couponPicture) {
		this.couponPicture = couponPicture;
	}

	public String getCouponTitle() {
		return couponTitle;
	}

	public void setCouponTitle(String couponTitle) {
		this.couponTitle = couponTitle;
	}

	public String getCouponContent() {
		return couponContent;
	}

	public void setCouponContent(String couponContent) {
		this.couponContent = couponContent;
	}

	public String getCouponDiscount() {
		return couponDiscount;
	}

	public void setCouponDiscount(String couponDiscount) {
		this.couponDiscount = couponDiscount;
	}

	public String getCouponBeginTime() {
		return couponBeginTime;
	}

	public void setCouponBeginTime(String couponBeginTime) {
		this.couponBeginTime = couponBeginTime;
	}

	public String getCouponEndTime() {
		return couponEndTime;
	}

	public void setCouponEndTime(String couponEndTime) {
		this.couponEndTime = couponEndTime;
	}

	public String getCouponDetail() {
		return couponDetail;
	}

	public void setCouponDetail(String couponDetail) {
		this.couponDetail = couponDetail;
	}

	public String getCouponTotal() {
		return couponTotal;
	}

	public void setCouponTotal(String couponTotal) {
		this.couponTotal = couponTotal;
	}

	public String getCouponStock() {
		return couponStock;
	}

	public void setCouponStock(String couponStock) {
		this.couponStock = couponStock;
	}

	public String getCouponStoreId() {
		return couponStoreId;
	}

	public void setCouponStoreId(String couponStoreId) {
		this.couponStoreId = couponStoreId;
	}

	public List<CouponFromEntity> getCouponFrom() {
		return couponFrom;
	}

	public void setCouponFrom(List<CouponFromEntity> couponFrom) {
		this.couponFrom = couponFrom;
	}

	public String getCouponDescription() {
		return couponDescription;
	}

	public void setCouponDescription(String couponDescription) {
		this.couponDescription = couponDescription;
	}

	public String getStoreNames() {
		return storeNames;
	}

	public void setStoreNames(String storeNames) {
		this.storeNames = storeNames;
	}

	public String getCouponUseFlow() {
		return couponUseFlow;
	}

	public void setCouponUseFlow(String couponUseFlow) {
		this.couponUseFlow = couponUseFlow;
	}

	public String getPriceDescription() {
		return priceDescription;
	}

	public void setPriceDescription(String priceDescription) {
		this.priceDescription = priceDescription;
	}
}
