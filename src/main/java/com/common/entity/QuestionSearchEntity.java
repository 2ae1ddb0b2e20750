/*
 * Search response that adds a list of QuestionDetail items to the fields inherited from
 * BaseEntity.
 */
package com.common.entity;

import java.util.List;

public class QuestionSearchEntity extends BaseEntity{
	private List<QuestionDetail> question;

	public List<QuestionDetail> getQuestion() {
		return question;
	}

	public void setQuestion(List<QuestionDetail> question) {
		this.question = question;
	}
}
