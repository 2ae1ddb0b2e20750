/*
 * Response that carries a page of favourite news entries together with the startRecord text the
 * server returns with that page.
 */
package com.common.dto;

import com.news.entity.NewsEntity;
import java.util.List;

/**
 * 用户收藏列表。
 */
public class UserLikeResDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private List<NewsEntity> like;
	private String startRecord;

	public List<NewsEntity> getLike() {
		return like;
	}

	public String getStartRecord() {
		return startRecord;
	}
}
