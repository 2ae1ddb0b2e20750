/*
 * Wraps a list of AnswerEntity items next to BaseEntity's text code and msg.
 */
package com.common.entity;

import java.util.List;

/**
 * 问题的回答列表接口的返回。
 */
public class GetAllAnswerEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private List<AnswerEntity> answer;

	public List<AnswerEntity> getAnswer() {
		return answer;
	}
}
