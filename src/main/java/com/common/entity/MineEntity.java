/*
 * One row of the user's question-and-answer history. Question fields and answer fields share one
 * type, so a single class serves all three history lists, and every value is a string.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * 我的问答记录中的一项（我的提问/我关注的问题/我的回答）。
 */
public class MineEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String questionTitle;
	private String questionContent;
	private String questionStatus;// 问题状态："0"、"1"、"99"，其它值按未知显示
	/**
	 * questionAnswerCount, answerHit and zanCount are text, so parse them before comparing: as
	 * strings "10" sorts before "9".
	 */
	private String questionAnswerCount;
	private String answerContent;
	private String answerHit;// 阅读数
	private String zanCount;

	public String getQuestionTitle() {
		return questionTitle;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public String getQuestionStatus() {
		return questionStatus;
	}

	public String getQuestionAnswerCount() {
		return questionAnswerCount;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public String getAnswerHit() {
		return answerHit;
	}

	public String getZanCount() {
		return zanCount;
	}
}
