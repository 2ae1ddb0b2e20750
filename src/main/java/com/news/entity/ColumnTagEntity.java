/*
 * Serializable tag of a column; only its selection flag can be changed after the object is
 * created.
 */
package com.news.entity;

import java.io.Serializable;

/**
 * 栏目下的标签。
 */
public class ColumnTagEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tagId;
	private String tagName;
	/**
	 * String flag, so it is compared as text rather than as a boolean.
	 */
	private String isSelect;// "1" 选中

	public String getTagId() {
		return tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
}
