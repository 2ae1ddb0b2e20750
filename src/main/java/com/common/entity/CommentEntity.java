/*
 * Comment record used both for display and as a grouping marker. commentType places each entry
 * under hot, latest or an empty placeholder, so one list can hold real comments next to a
 * COMMENT_TYPE_NULL row when there are none. Most fields have setters, so code can build an entry
 * locally or change it in place, for example after a like.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * 评论。commentType 区分热门/最新/空占位，用于评论列表分组。
 */
public class CommentEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 空占位（没有评论） */
	public static final int COMMENT_TYPE_NULL = 0;
	/** 热门评论 */
	public static final int COMMENT_TYPE_HOT = 1;
	/** 最新评论 */
	public static final int COMMENT_TYPE_LAST = 2;
	private String commentId;
	private String detailId;// 评论对象（新闻）ID
	private String detailTitle;
	/**
	 * detailType and contentType are ints, so an unset value reads as 0 rather than null.
	 */
	private int detailType;// 评论对象的新闻类型
	private String columnId;
	private String commentDescription;
	private String commentTime;
	private String userName;
	private String avatar;
	/**
	 * An int, unlike the text zanCount in other records, so a like can update it directly, e.g.
	 * setZanNum(getZanNum() + 1) turns 4 into 5.
	 */
	private int zanNum;
	/**
	 * Test with "1".equals(getZanStatus()) so a null status counts as not liked.
	 */
	private String zanStatus;// "1" 已点赞
	private String picUrl;
	private String newsUrl;
	private int contentType;
	/**
	 * Boxed so it can be null. Unboxing null, for example in a switch or in an == with an int,
	 * throws NullPointerException, so check for null first.
	 */
	private Integer commentType;// COMMENT_TYPE_*，null 与 0 都按空占位显示

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public void setDetailTitle(String detailTitle) {
		this.detailTitle = detailTitle;
	}

	public int getDetailType() {
		return detailType;
	}

	public void setDetailType(int detailType) {
		this.detailType = detailType;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getCommentDescription() {
		return commentDescription;
	}

	public void setCommentDescription(String commentDescription) {
		this.commentDescription = commentDescription;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getZanNum() {
		return zanNum;
	}

	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}

	public String getZanStatus() {
		return zanStatus;
	}

	public void setZanStatus(String zanStatus) {
		this.zanStatus = zanStatus;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public Integer getCommentType() {
		return commentType;
	}

	/**
	 * Accepts null; setCommentType(COMMENT_TYPE_HOT) stores 1 and
	 * setCommentType(COMMENT_TYPE_LAST) stores 2.
	 */
	public void setCommentType(Integer commentType) {
		this.commentType = commentType;
	}
}
