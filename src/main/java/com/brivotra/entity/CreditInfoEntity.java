/*
 * Serializable bean describing a user's credit and check-in state: identity fields, a check-in
 * flag, a consecutive sign-in count, position and color values, and seven per-day credit values.
 * Every field is a String with a plain getter and setter, so nothing is parsed, checked or
 * defaulted here, and an unset field reads as null.
 */
package com.brivotra.entity;

import java.io.Serializable;

public class CreditInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The four identity fields are independent strings; nothing here ties userName, nickName or
	 * avatar to userId.
	 */
	private String userId;
	private String userName;
	private String avatar;
	private String nickName;
	private String source;
	/**
	 * Raw flag text as received; its accepted values are not enforced by this class.
	 */
	private String checkinFlag;
	/**
	 * A count held as text, so it has to be parsed before any arithmetic or comparison.
	 */
	private String continueSignDays;
	/**
	 * creditsPosition and creditsColor are free strings; this bean gives them no unit or format.
	 */
	private String creditsPosition;
	private String creditsColor;
	/**
	 * The seven creditsValueDays fields are separate properties rather than an array, so code that
	 * walks the days has to call each of the seven getters by name, and supporting an eighth day
	 * means adding another field with its getter and setter.
	 */
	private String creditsValueDays1;
	private String creditsValueDays2;
	private String creditsValueDays3;
	private String creditsValueDays4;
	private String creditsValueDays5;
	private String creditsValueDays6;
	private String creditsValueDays7;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCheckinFlag() {
		return checkinFlag;
	}

	public void setCheckinFlag(String checkinFlag) {
		this.checkinFlag = checkinFlag;
	}

	public String getContinueSignDays() {
		return continueSignDays;
	}

	public void setContinueSignDays(String continueSignDays) {
		this.continueSignDays = continueSignDays;
	}

	public String getCreditsPosition() {
		return creditsPosition;
	}

	public void setCreditsPosition(String creditsPosition) {
		this.creditsPosition = creditsPosition;
	}

	public String getCreditsColor() {
		return creditsColor;
	}

	public void setCreditsColor(String creditsColor) {
		this.creditsColor = creditsColor;
	}

	public String getCreditsValueDays1() {
		return creditsValueDays1;
	}

	public void setCreditsValueDays1(String creditsValueDays1) {
		this.creditsValueDays1 = creditsValueDays1;
	}

	public String getCreditsValueDays2() {
		return creditsValueDays2;
	}

	public void setCreditsValueDays2(String creditsValueDays2) {
		this.creditsValueDays2 = creditsValueDays2;
	}

	public String getCreditsValueDays3() {
		return creditsValueDays3;
	}

	public void setCreditsValueDays3(String creditsValueDays3) {
		this.creditsValueDays3 = creditsValueDays3;
	}

	public String getCreditsValueDays4() {
		return creditsValueDays4;
	}

	public void setCreditsValueDays4(String creditsValueDays4) {
		this.creditsValueDays4 = creditsValueDays4;
	}

	public String getCreditsValueDays5() {
		return creditsValueDays5;
	}

	public void setCreditsValueDays5(String creditsValueDays5) {
		this.creditsValueDays5 = creditsValueDays5;
	}

	public String getCreditsValueDays6() {
		return creditsValueDays6;
	}

	public void setCreditsValueDays6(String creditsValueDays6) {
		this.creditsValueDays6 = creditsValueDays6;
	}

	public String getCreditsValueDays7() {
		return creditsValueDays7;
	}

	public void setCreditsValueDays7(String creditsValueDays7) {
		this.creditsValueDays7 = creditsValueDays7;
	}
}
