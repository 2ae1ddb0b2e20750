/*
 * Wraps a list of Question items next to BaseEntity's text code and msg.
 */
package com.common.entity;

import java.util.List;

/**
 * 问题列表接口的返回。
 */
public class GetAllQuestionEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private List<Question> question;

	public List<Question> getQuestion() {
		return question;
	}
}
