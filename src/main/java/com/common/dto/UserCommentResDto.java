/*
 * Response that carries comments as a list of string maps, so each comment's fields are read by
 * key rather than through typed getters.
 */
package com.common.dto;

import java.util.List;
import java.util.Map;

/**
 * 用户评论列表，每条评论是一组键值。
 */
public class UserCommentResDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private List<Map<String, String>> comment;

	public List<Map<String, String>> getComment() {
		return comment;
	}
}
