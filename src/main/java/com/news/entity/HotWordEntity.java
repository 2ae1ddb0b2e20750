/*
 * Hot word or saved search entry. The word can be read and written, but time can only be set, and
 * id has no accessor here.
 */
package com.news.entity;

import java.io.Serializable;

/**
 * 热词；本地库中保存搜索历史（按 time 排序）。
 */
public class HotWordEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;// 本地库主键（FinalDb 自增）
	private String word;
	/**
	 * Primitive long, so an entry whose time was never set holds 0 and sorts first by time.
	 */
	private long time;// 搜索时间

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
