/*
 * One ad slot entry holding its server ID, title, image and click-through link; it has getters
 * only, so values are filled by deserialization or database mapping.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * 广告（启动页/页面广告位），接口 poster 列表中的一项；本地库缓存一条。
 */
public class AdEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;// 本地库主键（FinalDb 自增）
	/**
	 * posterId is the server's identifier and is separate from the local key id.
	 */
	private String posterId;// 广告ID
	private String title;
	private String picUrl;// 广告图片
	private String newsUrl;// 点击后打开的链接

	public String getPosterId() {
		return posterId;
	}

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getNewsUrl() {
		return newsUrl;
	}
}
