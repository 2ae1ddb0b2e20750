/*
 * Serializable notice with a title and content, both readable but not settable through these
 * methods.
 */
package com.news.entity;

import java.io.Serializable;

/**
 * 公告。
 */
public class NoticeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
