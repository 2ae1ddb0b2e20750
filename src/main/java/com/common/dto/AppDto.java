/*
 * Response holding one page of ApplicationEntity items in news plus its startRecord marker. These
 * are the same kinds of inputs AdDao.addApp takes when caching a page.
 */
package com.common.dto;

import com.common.entity.ApplicationEntity;

import java.util.List;

public class AppDto extends DGuiYangBaseRes{
	private static final long serialVersionUID = 1L;
	private String startRecord;
	public String getStartRecord() {
		return startRecord;
	}
	public void setStartRecord(String startRecord) {
		this.startRecord = startRecord;
	}
	private List<ApplicationEntity> news;

	public List<ApplicationEntity> getNews() {
		return news;
	}

	public void setNews(List<ApplicationEntity> news) {
		this.news = news;
	}
	
}
