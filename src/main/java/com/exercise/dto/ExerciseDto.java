/*
 * A response that adds two lists of exercise entities, data and news, to the base response. It
 * also carries a startRecord string, kept as text and never parsed here.
 */
package com.exercise.dto;

import com.common.dto.DGuiYangBaseRes;
import com.exercise.entity.ExerciseEntity;

import java.util.List;

public class ExerciseDto extends DGuiYangBaseRes{

	private static final long serialVersionUID = 1L;

	private List<ExerciseEntity> data;

	private List<ExerciseEntity> news;

	private String startRecord;

	public String getStartRecord() {
		return startRecord;
	}

	public void setStartRecord(String startRecord) {
		this.startRecord = startRecord;
	}

	public List<ExerciseEntity> getNews() {
		return news;
	}

	public void setNews(List<ExerciseEntity> news) {
		this.news = news;
	}

	public List<ExerciseEntity> getData() {
		return data;
	}

	public void setData(List<ExerciseEntity> data) {
		this.data = data;
	}
}
