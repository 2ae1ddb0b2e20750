/*
 * Column record used both for server data and for the local column table. Most fields have a
 * getter and setter pair, but sceneId and tags can only be read and orderId can only be written.
 * The one-argument constructor builds a placeholder that carries just its display order, with
 * every other field left null or zero. Selection and subscription flags are string codes that
 * callers compare as text.
 */
package com.news.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目，接口返回后保存到本地库（表 column），recommend 为 "1" 表示用户已订阅。
 */
public class ColumnEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;// 本地库主键（FinalDb 自增）
	private String columnId;
	private String columnName;
	private String icon;
	private String type;// 栏目类型，如 news_category
	private String url;
	private String recommend;// "1" 已订阅，"0" 未订阅
	/**
	 * Boxed so it can be absent, unlike the primitive orderId; unboxing a null from
	 * getStaticColumn into an int throws a NullPointerException.
	 */
	private Integer staticColumn;// 1 为固定栏目
	/**
	 * Can only be written here: there is no getter, so the order is read back only by code outside
	 * these methods.
	 */
	private int orderId;// 显示顺序
	private String defaultDisplay;// "1" 为默认显示
	private String sceneId;// 推荐场景ID
	private String isSelect;// "1" 选中
	/**
	 * Read-only: getTags returns the stored list itself, so edits through it change this entity.
	 */
	private List<ColumnTagEntity> tags;// 栏目下的标签

	/**
	 * Leaves every reference field null and orderId zero; all values are then set through the
	 * setters.
	 */
	public ColumnEntity() {
	}

	/**
	 * 只带显示顺序的栏目，用作栏目表格最后的“添加”格
	 */
	public ColumnEntity(int orderId) {
		this.orderId = orderId;
	}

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

	public String getSceneId() {
		return sceneId;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	public List<ColumnTagEntity> getTags() {
		return tags;
	}
}
