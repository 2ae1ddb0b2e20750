/*
 * Serializable city with a display name and a link value, both read-only through getters.
 */
package com.news.entity;

import java.io.Serializable;

/**
 * 城市，link 为对应的栏目ID。
 */
public class CityEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String link;

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}
}
