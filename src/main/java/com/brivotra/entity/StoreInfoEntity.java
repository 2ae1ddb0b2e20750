/*
 * Serializable store details, all kept as strings with getters only. Numbers such as fansCount and
 * the map coordinates must be parsed by the caller. The flags isfollow and isChecking are compared
 * as text against "1".
 */
package com.brivotra.entity;

import java.io.Serializable;

/**
 * 店铺详细信息。
 */
public class StoreInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String storeId;
	private String storeName;
	private String storeDescription;
	private String address;
	private String market;// 商圈
	private String group;// 群组
	private String storeBrandCNName;
	private String storeBrandENName;
	private String thumb;// 店铺 logo
	private String storeBackground;
	private String phoneNumber;
	/**
	 * Text, so "1200" has to be parsed before any arithmetic.
	 */
	private String fansCount;
	/**
	 * Any other value, null included, counts as not followed.
	 */
	private String isfollow;// "1" 已关注
	private String isChecking;// "1" 审核中
	/**
	 * Kept apart from mapX, mapY and mapZ, which hold the store's position as three separate
	 * strings.
	 */
	private String navigationCoordinates;
	private String mapX;
	private String mapY;
	private String mapZ;

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoreDescription() {
		return storeDescription;
	}

	public String getAddress() {
		return address;
	}

	public String getMarket() {
		return market;
	}

	public String getGroup() {
		return group;
	}

	public String getStoreBrandCNName() {
		return storeBrandCNName;
	}

	public String getStoreBrandENName() {
		return storeBrandENName;
	}

	public String getThumb() {
		return thumb;
	}

	public String getStoreBackground() {
		return storeBackground;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getFansCount() {
		return fansCount;
	}

	public String getIsfollow() {
		return isfollow;
	}

	public String getIsChecking() {
		return isChecking;
	}

	public String getNavigationCoordinates() {
		return navigationCoordinates;
	}

	public String getMapX() {
		return mapX;
	}

	public String getMapY() {
		return mapY;
	}

	public String getMapZ() {
		return mapZ;
	}
}
