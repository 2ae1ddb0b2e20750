/*
 * Serializable bean of five string properties for a coupon's QR code view: title, code, discount,
 * expiry and price description, each with a plain getter and setter.
 */
package com.brivotra.entity;

import java.io.Serializable;

public class CouponQRcodeEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	private String couponTitle;
	private String QRcode;
	private String couponDiscount;
	/**
	 * Held as a string like the other fields; nothing here parses it into a number of seconds.
	 */
	private String expireSecond;
	private String priceDescription;
	public String getCouponTitle() {
		return couponTitle;
	}
	public void setCouponTitle(String couponTitle) {
		this.couponTitle = couponTitle;
	}
	public String getQRcode() {
		return QRcode;
	}
	/**
	 * The parameter is named qRcode, so the bare name QRcode on the left can only mean the field
	 * and no this is needed.
	 */
	public void setQRcode(String qRcode) {
		QRcode = qRcode;
	}
	public String getCouponDiscount() {
		return couponDiscount;
	}
	public void setCouponDiscount(String couponDiscount) {
		this.couponDiscount = couponDiscount;
	}
	public String getExpireSecond() {
		return expireSecond;
	}
	public void setExpireSecond(String expireSecond) {
		this.expireSecond = expireSecond;
	}
	public String getPriceDescription() {
		return priceDescription;
	}
	public void setPriceDescription(String priceDescription) {
		this.priceDescription = priceDescription;
	}
	
	
	
}
