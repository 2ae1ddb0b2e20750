/*
 * Serializable record of one subscription, with a numeric id, a separate string subscription id, a
 * title, a picture URL, a sign and an update time.
 */
package com.news.entity;

import java.io.Serializable;

public class SubscibeEntity implements Serializable{
	
	/**
	 * Fixing the version at 1 keeps Java serialization from rejecting stored instances after
	 * compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
	
	private int id;
	
	private String subscibeId;
	
	private String subscibeTitle;
	
	private String subscibePicUrl;
	
	private String subscibeSign;
	
	/**
	 * Held as a plain string, with no parsing or format check here.
	 */
	private String updateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSubscibeId() {
		return subscibeId;
	}

	public void setSubscibeId(String subscibeId) {
		this.subscibeId = subscibeId;
	}

	public String getSubscibeTitle() {
		return subscibeTitle;
	}

	public void setSubscibeTitle(String subscibeTitle) {
		this.subscibeTitle = subscibeTitle;
	}

	public String getSubscibePicUrl() {
		return subscibePicUrl;
	}

	public void setSubscibePicUrl(String subscibePicUrl) {
		this.subscibePicUrl = subscibePicUrl;
	}

	public String getSubscibeSign() {
		return subscibeSign;
	}

	public void setSubscibeSign(String subscibeSign) {
		this.subscibeSign = subscibeSign;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
