/*
 * One downloadable app entry. Its server fields have getters only. clickable, startRecord and
 * nextRecord can also be set, so a list can grey out an item's button and tag each item with its
 * page before caching it.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * 应用下载列表中的一项，接口 news 列表中返回，按页缓存到本地库。
 */
public class ApplicationEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;// 本地库主键（FinalDb 自增）
	private String newsId;
	private String newsTitle;// 应用名称
	private String newsPicUrl;// 应用图标
	private String appType;// 应用分类
	private String downloadNum;// 下载量
	private String downloadUrl;
	/**
	 * Starts as the empty string rather than null, so "".equals(getClickable()) is true before any
	 * setter runs.
	 */
	private String clickable = "";// 空串表示可以下载，其它值（如 "1" 下载中）按钮置灰
	/**
	 * Of the paging pair, only nextRecord can be read back here; startRecord has a setter only.
	 */
	private String startRecord;// 所在页的起始记录
	private String nextRecord;// 下一页的起始记录

	public String getNewsId() {
		return newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public String getNewsPicUrl() {
		return newsPicUrl;
	}

	public String getAppType() {
		return appType;
	}

	public String getDownloadNum() {
		return downloadNum;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getClickable() {
		return clickable;
	}

	public void setClickable(String clickable) {
		this.clickable = clickable;
	}

	public void setStartRecord(String startRecord) {
		this.startRecord = startRecord;
	}

	public String getNextRecord() {
		return nextRecord;
	}

	public void setNextRecord(String nextRecord) {
		this.nextRecord = nextRecord;
	}
}
