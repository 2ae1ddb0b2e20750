/*
 * Summary of one question for list rows. The counts are strings and questionPicUrl holds picture
 * URLs; QuestionDetail adds the content, the asker and the focus state.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * 问题列表中的一项。
 */
public class Question implements Serializable {
	private static final long serialVersionUID = 1L;
	private String questionId;
	private String title;
	private String answerCount;
	private String userFocusCount;
	private String[] questionPicUrl;

	public String getQuestionId() {
		return questionId;
	}

	public String getTitle() {
		return title;
	}

	public String getAnswerCount() {
		return answerCount;
	}

	public String getUserFocusCount() {
		return userFocusCount;
	}

	public String[] getQuestionPicUrl() {
		return questionPicUrl;
	}
}
