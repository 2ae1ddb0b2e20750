/*
 * News record that serves both as a parsed server item and as a locally cached row, with a getter
 * and a setter for most fields. Picture URLs and their descriptions exist twice, as lists and as
 * joined strings, and nothing here converts between the two forms. Code that saves or restores a
 * row must therefore fill the matching pair itself. Paging is tracked per item through the start
 * and next record strings; publisher, telephone and tags can only be read, and startRecord can
 * only be written.
 */
package com.news.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻。接口返回后按栏目、类型、页缓存到本地库；图片列表另存为文本（newsPicUrlStr、newsPicDescriptionStr）。
 */
public class NewsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * No getter or setter exists here, so this class never reads or changes it; an unset value is
	 * 0.
	 */
	private int id;// 本地库主键（FinalDb 自增）
	private String newsId;
	private String newsTitle;
	private String newsDescription;
	private String content;
	private String columnId;
	/**
	 * Primitive int, so an unset type reads as 0 rather than null.
	 */
	private int newsType;// Constant.TYPE_*
	private String contentType;// Constant.CONTENT_TYPE_*
	private String style;// 列表样式
	private String newsUrl;
	/**
	 * Held by reference: setNewsPicUrl keeps the caller's list rather than a copy, so later edits
	 * to that list show up here.
	 */
	private List<String> newsPicUrl;
	private List<String> newsPicDescription;
	private String newsPicUrlStr;// newsPicUrl 以逗号连接后保存到本地库
	private String newsPicDescriptionStr;// newsPicDescription 以 ### 连接后保存到本地库
	private String thumb;// 缩略图
	private String angel;// 角标图片
	private String updateTime;
	/**
	 * Read count kept as text, so it must be parsed before any arithmetic.
	 */
	private String hit;// 阅读数
	/**
	 * Integer like count kept beside the string supportNum. Neither setter updates the other, so
	 * callers must keep the two consistent.
	 */
	private int zanNum;
	private String supportNum;// 点赞数
	private String isZan;// "1" 已点赞
	private String isFollow;// "1" 已关注发布店铺
	private String canComment;// Constant.TYPE_CAN_COMMENT 可评论
	private String storeId;
	private String storeName;
	private String storeLogo;
	private String publisher;
	private String telephone;
	/**
	 * Read-only: the stored list is returned as it is, and there is no setter to replace it.
	 */
	private List<String> tagName;// 标签
	/**
	 * Can only be written here; unlike nextRecord it has no getter.
	 */
	private String startRecord;// 所在页的起始记录
	private String nextRecord;// 下一页的起始记录

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsDescription() {
		return newsDescription;
	}

	public void setNewsDescription(String newsDescription) {
		this.newsDescription = newsDescription;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public int getNewsType() {
		return newsType;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	public List<String> getNewsPicUrl() {
		return newsPicUrl;
	}

	/**
	 * Replacing the list leaves newsPicUrlStr unchanged, so the text form goes stale until it is
	 * set again.
	 */
	public void setNewsPicUrl(List<String> newsPicUrl) {
		this.newsPicUrl = newsPicUrl;
	}

	public List<String> getNewsPicDescription() {
		return newsPicDescription;
	}

	public void setNewsPicDescription(List<String> newsPicDescription) {
		this.newsPicDescription = newsPicDescription;
	}

	public String getNewsPicUrlStr() {
		return newsPicUrlStr;
	}

	/**
	 * Setting the joined text does not rebuild newsPicUrl; splitting it back into a list is the
	 * caller's job.
	 */
	public void setNewsPicUrlStr(String newsPicUrlStr) {
		this.newsPicUrlStr = newsPicUrlStr;
	}

	public String getNewsPicDescriptionStr() {
		return newsPicDescriptionStr;
	}

	/**
	 * As with the URLs, the description list and its joined text are independent fields.
	 */
	public void setNewsPicDescriptionStr(String newsPicDescriptionStr) {
		this.newsPicDescriptionStr = newsPicDescriptionStr;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getAngel() {
		return angel;
	}

	public void setAngel(String angel) {
		this.angel = angel;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getHit() {
		return hit;
	}

	public void setHit(String hit) {
		this.hit = hit;
	}

	public int getZanNum() {
		return zanNum;
	}

	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}

	public String getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(String supportNum) {
		this.supportNum = supportNum;
	}

	public String getIsZan() {
		return isZan;
	}

	public void setIsZan(String isZan) {
		this.isZan = isZan;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}

	public String getCanComment() {
		return canComment;
	}

	public void setCanComment(String canComment) {
		this.canComment = canComment;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreLogo() {
		return storeLogo;
	}

	public void setStoreLogo(String storeLogo) {
		this.storeLogo = storeLogo;
	}

	/**
	 * Publisher and telephone have getters only, so this class never changes them once they are
	 * filled.
	 */
	public String getPublisher() {
		return publisher;
	}

	public String getTelephone() {
		return telephone;
	}

	public List<String> getTagName() {
		return tagName;
	}

	public void setStartRecord(String startRecord) {
		this.startRecord = startRecord;
	}

	public String getNextRecord() {
		return nextRecord;
	}

	public void setNextRecord(String nextRecord) {
		this.nextRecord = nextRecord;
	}
}
