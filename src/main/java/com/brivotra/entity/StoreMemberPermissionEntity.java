/*
 * Serializable bean for one store member's profile together with a full set of permission flags.
 * It has every StoreMember field and adds canManageStore, canPublishNews and the can-prefixed
 * flags from canAntiCouponVerify through canDeleteNews. StoreMemberPermissionDto carries one of
 * these as its result. All values are strings with plain accessors, so no flag is turned into a
 * boolean here and an unset one reads as null.
 */
package com.brivotra.entity;

import java.io.Serializable;

public class StoreMemberPermissionEntity implements Serializable {

	/**
	 * Fixed at 1 so serialized copies stay readable while fields stay compatible; changing it
	 * makes copies written earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Twelve fields here share names with StoreMember fields; canManageStore, canPublishNews and
	 * every field from canAntiCouponVerify on exist only in this class.
	 */
	private String memberId;
	private String memberPicUrl;
	private String userName;
	private String phoneNumber;
	private String groupName;
	/**
	 * isManager is its own flag string; nothing here derives any can-flag from it or from another
	 * flag.
	 */
	private String isManager;
	private String canCouponVerify;
	private String canAnswerQuestion;
	/**
	 * These two flags sit among the profile fields but have no counterpart in StoreMember.
	 */
	private String canManageStore;
	private String canPublishNews;
	/**
	 * Counters and score are text, so parse them before comparing or adding.
	 */
	private String publishNewsCount;
	private String answerQuestionCount;
	private String verifyCouponCount;
	private String score;
	/**
	 * Flags from here down are independent strings with no defaults; an unset flag reads as null,
	 * which a caller must handle apart from any explicit value.
	 */
	private String canAntiCouponVerify;
	private String canPassNews;
	private String canPassAnswer;
	private String canAddMember;
	private String canMakeActivity;
	private String canDeleteMember;
	private String canShowMemberList;
	/**
	 * canStatContent, canStatCoupon and canStatData are three separate flags; setting one sets
	 * none of the others.
	 */
	private String canStatContent;
	private String canStatCoupon;
	private String canStatData;
	private String canBonusesInfo;
	private String canDeleteNews;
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
	public String getCanManageStore() {
		return canManageStore;
	}
	public void setCanManageStore(String canManageStore) {
		this.canManageStore = canManageStore;
	}
	public String getCanPublishNews() {
		return canPublishNews;
	}
	public void setCanPublishNews(String canPublishNews) {
		this.canPublishNews = canPublishNews;
	}
	/**
	 * Counter and score accessors follow the first permission flags rather than field order; each
	 * still reads and writes only its own field.
	 */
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
	public String getAnswerQuestionCount() {
		return answerQuestionCount;
	}
	public void setAnswerQuestionCount(String answerQuestionCount) {
		this.answerQuestionCount = answerQuestionCount;
	}
	public String getPublishNewsCount() {
		return publishNewsCount;
	}
	public void setPublishNewsCount(String publishNewsCount) {
		this.publishNewsCount = publishNewsCount;
	}
	public String getCanAntiCouponVerify() {
		return canAntiCouponVerify;
	}
	public void setCanAntiCouponVerify(String canAntiCouponVerify) {
		this.canAntiCouponVerify = canAntiCouponVerify;
	}
	public String getCanPassNews() {
		return canPassNews;
	}
	public void setCanPassNews(String canPassNews) {
		this.canPassNews = canPassNews;
	}
	public String getCanPassAnswer() {
		return canPassAnswer;
	}
	public void setCanPassAnswer(String canPassAnswer) {
		this.canPassAnswer = canPassAnswer;
	}
	public String getCanAddMember() {
		return canAddMember;
	}
	public void setCanAddMember(String canAddMember) {
		this.canAddMember = canAddMember;
	}
	public String getCanMakeActivity() {
		return canMakeActivity;
	}
	public void setCanMakeActivity(String canMakeActivity) {
		this.canMakeActivity = canMakeActivity;
	}
	public String getCanDeleteMember() {
		return canDeleteMember;
	}
	public void setCanDeleteMember(String canDeleteMember) {
		this.canDeleteMember = canDeleteMember;
	}
	public String getCanShowMemberList() {
		return canShowMemberList;
	}
	public void setCanShowMemberList(String canShowMemberList) {
		this.canShowMemberList = canShowMemberList;
	}
	public String getCanStatContent() {
		return canStatContent;
	}
	public void setCanStatContent(String canStatContent) {
		this.canStatContent = canStatContent;
	}
	public String getCanStatCoupon() {
		return canStatCoupon;
	}
	public void setCanStatCoupon(String canStatCoupon) {
		this.canStatCoupon = canStatCoupon;
	}
	public String getCanStatData() {
		return canStatData;
	}
	public void setCanStatData(String canStatData) {
		this.canStatData = canStatData;
	}
	public String getCanBonusesInfo() {
		return canBonusesInfo;
	}
	public void setCanBonusesInfo(String canBonusesInfo) {
		this.canBonusesInfo = canBonusesInfo;
	}
	public String getCanDeleteNews() {
		return canDeleteNews;
	}
	public void setCanDeleteNews(String canDeleteNews) {
		this.canDeleteNews = canDeleteNews;
	}

}
