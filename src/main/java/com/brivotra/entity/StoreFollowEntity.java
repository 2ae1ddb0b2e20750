/*
 * Store id and logo URL; WatchListAdapter shows the default shop picture when the logo is null or
 * empty.
 */
package com.brivotra.entity;

import java.io.Serializable;

/**
 * 店铺（关注的店铺、推荐店铺）。
 */
public class StoreFollowEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String storeId;
	private String logo;

	public String getStoreId() {
		return storeId;
	}

	public String getLogo() {
		return logo;
	}
}
