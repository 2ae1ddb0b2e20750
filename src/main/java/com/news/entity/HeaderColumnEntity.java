package com.news.entity;

import java.io.Serializable;

/**
 * 首页顶部栏目，保存到本地库。
 */
public class HeaderColumnEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;// 本地库主键（FinalDb 自增）
	private String columnId;
	private String columnName;
	private String icon;
	private String type;
	private String url;
	private String recommend;
	private Integer staticColumn;// 1 为固定栏目
	private int orderId;// 显示顺序
	private String defaultDisplay;

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public Integer getStaticColumn() {
		return staticColumn;
	}

	public void setStaticColumn(Integer staticColumn) {
		this.staticColumn = staticColumn;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getDefaultDisplay() {
		return defaultDisplay;
	}

	public void setDefaultDisplay(String defaultDisplay) {
		this.defaultDisplay = defaultDisplay;
	}
}
