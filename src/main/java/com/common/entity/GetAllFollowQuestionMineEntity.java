/*
 * Response data for one user's question records, holding answer and question counts as strings
 * plus a list of MineEntity items.
 */
package com.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: (获取单个用户的问政记录)
 */
public class GetAllFollowQuestionMineEntity extends BaseEntity implements Serializable{

	private String answerCount;
	/**
	 * question_count and questionCount are separate fields with their own accessors. Setting one
	 * leaves the other untouched, so readers must use the one that was filled.
	 */
	private String question_count;
	private String questionCount;
	private List<MineEntity> mine;
	public String getAnswerCount() {
		return answerCount;
	}
	public void setAnswerCount(String answerCount) {
		this.answerCount = answerCount;
	}
	public String getQuestion_count() {
		return question_count;
	}
	public void setQuestion_count(String question_count) {
		this.question_count = question_count;
	}
	public String getQuestionCount() {
		return questionCount;
	}
	public void setQuestionCount(String questionCount) {
		this.questionCount = questionCount;
	}
	public List<MineEntity> getMine() {
		return mine;
	}
	public void setMine(List<MineEntity> mine) {
		this.mine = mine;
	}
}
