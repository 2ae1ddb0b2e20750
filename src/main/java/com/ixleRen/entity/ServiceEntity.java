/*
 * Life-service column that is saved locally. Getters exist only for the column id and name; the id
 * and type fields have no accessors in this class.
 */
package com.ixleRen.entity;

import java.io.Serializable;

/**
 * 生活服务栏目，保存到本地库（type 为 life_category）。
 */
public class ServiceEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;// 本地库主键（FinalDb 自增）
	private String columnId;
	private String columnName;
	private String type;// 栏目类型，如 life_category

	public String getColumnId() {
		return columnId;
	}

	public String getColumnName() {
		return columnName;
	}
}
