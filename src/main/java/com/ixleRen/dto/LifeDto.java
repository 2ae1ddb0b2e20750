/*
 * Response of the life-service request, built on the common base response. It adds the column
 * list, a page of news and the topic shown with them. All fields are read-only here.
 */
package com.ixleRen.dto;

import com.common.dto.DGuiYangBaseRes;
import com.ixleRen.entity.ServiceEntity;
import com.news.entity.NewsEntity;
import java.util.List;

/**
 * 生活服务接口的返回：栏目列表、新闻列表和专题信息。
 */
public class LifeDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private List<ServiceEntity> columns;
	private List<NewsEntity> news;
	/**
	 * Start record of the returned page, kept as the string the response carries.
	 */
	private String startRecord;
	private String topicPicUrl;// 专题图片
	private String topicDesc;// 专题简介
	private String topicTitle;// 专题标题
	private String topicUrl;// 专题链接

	public List<ServiceEntity> getColumns() {
		return columns;
	}

	public List<NewsEntity> getNews() {
		return news;
	}

	public String getStartRecord() {
		return startRecord;
	}

	public String getTopicPicUrl() {
		return topicPicUrl;
	}

	public String getTopicDesc() {
		return topicDesc;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public String getTopicUrl() {
		return topicUrl;
	}
}
