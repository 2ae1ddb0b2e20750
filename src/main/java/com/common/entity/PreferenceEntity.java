/*
 * Serializable holder for a user's preferred channel lists, kept in five ColumnEntity lists named
 * A to E, plus an int id. The accessors store and return the lists as given, with no copying.
 */
package com.common.entity;

import com.news.entity.ColumnEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 用户偏好设置实体
 */
public class PreferenceEntity implements Serializable {
	//下载的频道内容
	private List<ColumnEntity> columnNameA=new ArrayList<ColumnEntity>();
	/**
	 * Only columnNameA starts as an empty list. B through E stay null until set, so callers must
	 * check them before iterating.
	 */
	private List<ColumnEntity> columnNameB;
	private List<ColumnEntity> columnNameC;
	private List<ColumnEntity> columnNameD;
	private List<ColumnEntity> columnNameE;
	private static final long serialVersionUID = 1L;
	/**
	 * id is an int that reads 0 until set.
	 */
	private int id;

	public List<ColumnEntity> getColumnNameA() {
		return columnNameA;
	}

	public void setColumnNameA(List<ColumnEntity> columnNameA) {
		this.columnNameA = columnNameA;
	}

	public List<ColumnEntity> getColumnNameB() {
		return columnNameB;
	}

	public void setColumnNameB(List<ColumnEntity> columnNameB) {
		this.columnNameB = columnNameB;
	}

	public List<ColumnEntity> getColumnNameC() {
		return columnNameC;
	}

	public void setColumnNameC(List<ColumnEntity> columnNameC) {
		this.columnNameC = columnNameC;
	}

	public List<ColumnEntity> getColumnNameD() {
		return columnNameD;
	}

	public void setColumnNameD(List<ColumnEntity> columnNameD) {
		this.columnNameD = columnNameD;
	}

	public List<ColumnEntity> getColumnNameE() {
		return columnNameE;
	}

	public void setColumnNameE(List<ColumnEntity> columnNameE) {
		this.columnNameE = columnNameE;
	}

	/**
	 * Static accessor for the fixed serialVersionUID of 1. Fixing it stops Java serialization from
	 * deriving a version from the class shape.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
