/*
 * Bean for one store member row: id, picture URL, name, phone, group, flags for manager status,
 * coupon verification and answering questions, and counters for published news, answered
 * questions, verified coupons and a score. Every value, flags and counters included, is a String
 * with a plain accessor, so nothing is parsed or defaulted here. StoreMemberListEntity carries a
 * list of these.
 */
package com.brivotra.entity;

import java.io.Serializable;

public class StoreMember implements Serializable {

	/**
	 * Identity fields are independent strings; nothing here ties memberId to userName or
	 * phoneNumber.
	 */
	private String memberId;
	private String memberPicUrl;
	private String userName;
	private String phoneNumber;
	private String groupName;
	/**
	 * isManager, canCouponVerify and canAnswerQuestion are flag strings whose accepted values this
	 * class does not fix or check.
	 */
	private String isManager;
	private String canCouponVerify;
	private String canAnswerQuestion;
	/**
	 * The three counts and score are held as text, so they must be parsed before comparing or
	 * summing them.
	 */
	private String publishNewsCount;
	private String answerQuestionCount;
	private String verifyCouponCount;
	private String score;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberPicUrl() {
		return memberPicUrl;
	}

	public void setMemberPicUrl(String memberPicUrl) {
		this.memberPicUrl = memberPicUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getIsManager() {
		return isManager;
	}

	public void setIsManager(String isManager) {
		this.isManager = isManager;
	}

	public String getCanCouponVerify() {
		return canCouponVerify;
	}

	public void setCanCouponVerify(String canCouponVerify) {
		this.canCouponVerify = canCouponVerify;
	}

	public String getCanAnswerQuestion() {
		return canAnswerQuestion;
	}

	public void setCanAnswerQuestion(String canAnswerQuestion) {
		this.canAnswerQuestion = canAnswerQuestion;
	}

	public String getPublishNewsCount() {
		return publishNewsCount;
	}

	public void setPublishNewsCount(String publishNewsCount) {
		this.publishNewsCount = publishNewsCount;
	}

	public String getAnswerQuestionCount() {
		return answerQuestionCount;
	}

	public void setAnswerQuestionCount(String answerQuestionCount) {
		this.answerQuestionCount = answerQuestionCount;
	}

	public String getVerifyCouponCount() {
		return verifyCouponCount;
	}

	public void setVerifyCouponCount(String verifyCouponCount) {
		this.verifyCouponCount = verifyCouponCount;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
