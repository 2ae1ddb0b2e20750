/*
 * Read-only answer record that holds text, picture URLs, an optional store block (storeId,
 * storeName, storeLogo, userFocusStoreStatus) and like data, with every value as a string or
 * string array.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * 问题的一条回答。
 */
public class AnswerEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String answerId;
	private String title;
	private String content;
	private String[] answerPicUrl;// 回答图片
	private String storeId;// 回答店铺ID，个人回答为空
	private String storeName;
	private String storeLogo;
	private String userFocusStoreStatus;// "0" 未关注该店铺
	/**
	 * zanCount is text, so arithmetic on it needs Integer.parseInt, which throws
	 * NumberFormatException for non-numeric text.
	 */
	private String zanCount;
	/**
	 * Test with "1".equals(getZanStatus()), so a null status reads as not liked.
	 */
	private String zanStatus;// "1" 已点赞

	public String getAnswerId() {
		return answerId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String[] getAnswerPicUrl() {
		return answerPicUrl;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoreLogo() {
		return storeLogo;
	}

	public String getUserFocusStoreStatus() {
		return userFocusStoreStatus;
	}

	public String getZanCount() {
		return zanCount;
	}

	public String getZanStatus() {
		return zanStatus;
	}
}
