/*
 * Serializable style option with an id and a name that are read-only; only its selection flag can
 * be set after creation.
 */
package com.news.entity;

import java.io.Serializable;

/**
 * 风格。
 */
public class StyleEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String styleId;
	private String styleName;
	private String isSelect;// "1" 选中

	public String getStyleId() {
		return styleId;
	}

	public String getStyleName() {
		return styleName;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
}
