/*
 * Serializable wrapper for the recommendation result list, which can be read but not set by these
 * methods.
 */
package com.news.dto;

import com.news.entity.RealsightRecommendNewsEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 实景推荐结果。
 */
public class RealsightRecommendNewsDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<RealsightRecommendNewsEntity> resultList;

	public List<RealsightRecommendNewsEntity> getResultList() {
		return resultList;
	}
}
