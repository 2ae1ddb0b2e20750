/*
 * Read-record row kept in local storage. Every field except newsContent can only be set, so the
 * class mainly carries values into storage and hands back cached body text. The id field has no
 * accessor.
 */
package com.news.entity;

import java.io.Serializable;

/**
 * 阅读记录，保存在本地库（表 readRecord），按 newsId、columnId 查找；newsContent 缓存新闻正文。
 */
public class ReadRecordEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;// 本地库主键（FinalDb 自增）
	private String newsId;
	private String columnId;
	private Integer newsType;// 包装类型：只更新正文时为 null，不会覆盖已有的值
	/**
	 * A string whose format is chosen by the caller that sets it; nothing here parses or validates
	 * it.
	 */
	private String readTime;// 阅读时间
	private String newsContent;

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public void setNewsType(Integer newsType) {
		this.newsType = newsType;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	public String getNewsContent() {
		return newsContent;
	}

	/**
	 * Stores the body as given, with no length limit or null check.
	 */
	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}
}
