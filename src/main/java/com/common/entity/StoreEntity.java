/*
 * Read-only pairing of a store's ID with its display name, both stored as strings.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * 用户名下的店铺。
 */
public class StoreEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String storeId;
	private String storeName;

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}
}
