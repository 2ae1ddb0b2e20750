/*
 * Response for news listings and topic pages, holding lists of news, hot and latest comments,
 * images and columns, plus a topic picture, description, title, link, visit count and comment
 * total. Each field is a plain holder with a getter and setter, so a caller fills only what a
 * given response needs. The others stay null, or 0 for the visit count.
 */
package com.news.dto;

import com.common.dto.DGuiYangBaseRes;
import com.common.entity.CommentEntity;
import com.common.entity.ImageEntity;
import com.news.entity.ColumnEntity;
import com.news.entity.NewsEntity;

import java.util.List;

public class NewsDto extends DGuiYangBaseRes {
	
	private static final long serialVersionUID = 1L;
	
	private List<NewsEntity> news;
	
	/**
	 * Hot and last are two separate lists of the same comment type; which comments go into each is
	 * decided by whoever fills the object.
	 */
	private List<CommentEntity> hot;
	
	private List<CommentEntity> last;
	
	private List<ImageEntity> imageSet;
	
	private List<ColumnEntity> columns;
	
	/**
	 * Held as text here, while the notice list response keeps its start record as an int.
	 */
	private String startRecord;

	private String topicPicUrl;//专题图片

	private  String topicDesc;//专题简介
	/**
	 * A primitive int, so an unset visit count reads as 0 rather than null.
	 */
	private int staticNumber;//专题访问量
	private  String topicTitle;//专题标题
	private  String topicUrl;//专题链接
	/**
	 * The comment total is stored as a string, not a number, so any arithmetic on it needs parsing
	 * first.
	 */
	private String   totalCommentNum;//评论总数


	public List<NewsEntity> getNews() {
		return news;
	}

	public void setNews(List<NewsEntity> news) {
		this.news = news;
	}

	public List<CommentEntity> getHot() {
		return hot;
	}

	public void setHot(List<CommentEntity> hot) {
		this.hot = hot;
	}

	public List<CommentEntity> getLast() {
		return last;
	}

	public void setLast(List<CommentEntity> last) {
		this.last = last;
	}

	public List<ImageEntity> getImageSet() {
		return imageSet;
	}

	public void setImageSet(List<ImageEntity> imageSet) {
		this.imageSet = imageSet;
	}

	public List<ColumnEntity> getColumns() {
		return columns;
	}

	public void setColumns(List<ColumnEntity> columns) {
		this.columns = columns;
	}

	public String getStartRecord() {
		return startRecord;
	}

	public void setStartRecord(String startRecord) {
		this.startRecord = startRecord;
	}

	public String getTopicPicUrl() {
		return topicPicUrl;
	}

	public void setTopicPicUrl(String topicPicUrl) {
		this.topicPicUrl = topicPicUrl;
	}

	public String getTopicDesc() {
		return topicDesc;
	}

	public void setTopicDesc(String topicDesc) {
		this.topicDesc = topicDesc;
	}

	public int getStaticNumber() {
		return staticNumber;
	}

	public void setStaticNumber(int staticNumber) {
		this.staticNumber = staticNumber;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public String getTopicUrl() {
		return topicUrl;
	}

	public void setTopicUrl(String topicUrl) {
		this.topicUrl = topicUrl;
	}

	public String getTotalCommentNum() {
		return totalCommentNum;
	}

	public void setTotalCommentNum(String totalCommentNum) {
		this.totalCommentNum = totalCommentNum;
	}
}
