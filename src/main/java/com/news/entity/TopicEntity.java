/*
 * Topic record cached locally by topic id. Id, name, picture and description can be read and
 * written, while topicUrl can only be set. The id field has no accessor.
 */
package com.news.entity;

import java.io.Serializable;

/**
 * 专题信息，按 topicId 缓存到本地库。
 */
public class TopicEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * No getter or setter here, so an unsaved topic keeps the default 0.
	 */
	private int id;// 本地库主键（FinalDb 自增）
	private String topicId;
	private String topicName;
	private String topicPicUrl;// 专题图片
	private String topicDesc;// 专题简介
	private String topicUrl;// 专题链接

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getTopicPicUrl() {
		return topicPicUrl;
	}

	public void setTopicPicUrl(String topicPicUrl) {
		this.topicPicUrl = topicPicUrl;
	}

	public String getTopicDesc() {
		return topicDesc;
	}

	public void setTopicDesc(String topicDesc) {
		this.topicDesc = topicDesc;
	}

	/**
	 * Can only be written: there is no getter in this class to read the link back.
	 */
	public void setTopicUrl(String topicUrl) {
		this.topicUrl = topicUrl;
	}
}
