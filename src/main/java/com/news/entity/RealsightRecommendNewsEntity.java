/*
 * One item of the recommendation result, exposing only its item id.
 */
package com.news.entity;

import java.io.Serializable;

/**
 * 实景推荐结果中的一项，itemId 形如 "NEWS" + 新闻ID。
 */
public class RealsightRecommendNewsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemId;

	public String getItemId() {
		return itemId;
	}
}
