/*
 * Full question record used by the detail and search screens. It holds the question text and
 * pictures, the counts, the asker's name and avatar, a linked store, and two focus flags, all
 * read-only strings.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * 问题的详细信息（问题详情、问题搜索结果）。
 */
public class QuestionDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String questionId;
	private String title;
	private String content;
	private String[] questionPicUrl;
	private String answerCount;
	private String userFocusCount;
	private String avatar;// 提问人头像
	private String userName;
	/**
	 * storeId links the question to a store; a missing value leaves the store flag without
	 * meaning.
	 */
	private String storeId;
	private String userFocusStoreStatus;// "0" 未关注该店铺
	/**
	 * The focus flags are text, so test them with equals, e.g. "1".equals(getUserFocusStatus()),
	 * which is also false when the value is null.
	 */
	private String userFocusStatus;// "1" 已关注该问题

	public String getQuestionId() {
		return questionId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String[] getQuestionPicUrl() {
		return questionPicUrl;
	}

	public String getAnswerCount() {
		return answerCount;
	}

	public String getUserFocusCount() {
		return userFocusCount;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUserName() {
		return userName;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getUserFocusStoreStatus() {
		return userFocusStoreStatus;
	}

	public String getUserFocusStatus() {
		return userFocusStatus;
	}
}
