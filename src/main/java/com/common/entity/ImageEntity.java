/*
 * One picture of a gallery. Rows with the same newsId form one gallery, and setOrder gives each
 * picture its place in it. Every field except id and setOrder has both a getter and a setter, so
 * an entry can be built locally before it is stored.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * 图集中的一张图片，按新闻ID缓存到本地库。
 */
public class ImageEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;// 本地库主键（FinalDb 自增）
	/**
	 * An int with no accessor in this class; an entry that is never assigned a value reads 0.
	 */
	private int setOrder;// 在图集中的顺序
	private String newsId;
	private String newsTitle;
	private String columnId;
	private String imageUrl;
	private String description;// 图片说明

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
