/*
 * Serializable record of one user's role and permissions: group name, yes/no flags, today's counts
 * and a score. Every value, the numeric ones included, is held as a String and passed through the
 * accessors unchanged. No serialVersionUID is declared, so Java derives one from the field layout,
 * and any field change alters it.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * @Description: 用户角色权限
 */
public class UserPermission implements Serializable {

	//手机号
	private String phoneNumber;
	//会员级别：新闻角色，店小二角色，管理员角色
	private String groupName;
	//是否是管理员：0.不是，1.是
	private String isManager;
	//是否有管理门店的权限：0.没有，1.有
	private String canManageStore;
	//是否有优惠券核销的权限：0.没有，1.有
	private String canCouponVerify;
	//问政管理权限：0.没有，1.有
	private String canAnswerQuestion;
	//今日发布
	private String publishNewsCount;
	//今日回答
	private String answerQuestionCount;
	//今日核销
	private String verifyCouponCount;
	//积分
	private String score;
	//是否有评论管理权限
	private String canPublishNews;
	/**
	 * Accessors store and return values as given, with no parsing or checks, so a flag may hold
	 * null or any text. Compare flags with "1" as a string, and parse counts such as
	 * publishNewsCount before doing arithmetic.
	 */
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
	public String getCanManageStore() {
		return canManageStore;
	}
	public void setCanManageStore(String canManageStore) {
		this.canManageStore = canManageStore;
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
	/**
	 * score is text as well, so comparing two scores as Strings orders them by characters: "9"
	 * sorts after "10".
	 */
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getCanPublishNews() {
		return canPublishNews;
	}
	public void setCanPublishNews(String canPublishNews) {
		this.canPublishNews = canPublishNews;
	}
	
	
}
