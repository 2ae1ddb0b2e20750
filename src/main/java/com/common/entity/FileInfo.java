/*
 * Local image file for the picker; getFileName returns the same name field that setName writes,
 * and lastModified is the sort key.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * 图片选择器中的本地文件，按修改时间排序。
 */
public class FileInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String path;
	/**
	 * A long, so compare it with Long.compare; casting a difference of two such values to int can
	 * overflow and give the wrong order.
	 */
	private long lastModified;

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * 文件名（不含目录）
	 */
	public String getFileName() {
		return name;
	}
}
