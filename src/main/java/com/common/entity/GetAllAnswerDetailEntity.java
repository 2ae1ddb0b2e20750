/*
 * Wraps a single QuestionDetail next to BaseEntity's text code and msg.
 */
package com.common.entity;

/**
 * 问题详情接口的返回。
 */
public class GetAllAnswerDetailEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private QuestionDetail question;

	public QuestionDetail getQuestion() {
		return question;
	}
}
