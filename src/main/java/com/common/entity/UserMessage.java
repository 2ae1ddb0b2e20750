/*
 * Message record holding the sender name, avatar, text, type code, creation time and two links.
 * Every field except avatar has a getter and a setter, avatar has a setter only, and all values,
 * including time and type, are strings.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * 用户消息。
 */
public class UserMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msgId;
	private String username;
	private String avatar;
	private String msgContent;
	/**
	 * Compare with equals, e.g. "3".equals(getMsgContentType()), because == on strings compares
	 * references.
	 */
	private String msgContentType;// 消息类型 "1"～"9"
	/**
	 * The creation time stays as unparsed text, so ordering by it depends on the server's format.
	 */
	private String create_time;
	private String checkWebUrl;// 查看链接
	private String passUrl;// 通过/处理链接

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgContentType() {
		return msgContentType;
	}

	public void setMsgContentType(String msgContentType) {
		this.msgContentType = msgContentType;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCheckWebUrl() {
		return checkWebUrl;
	}

	public void setCheckWebUrl(String checkWebUrl) {
		this.checkWebUrl = checkWebUrl;
	}

	public String getPassUrl() {
		return passUrl;
	}

	public void setPassUrl(String passUrl) {
		this.passUrl = passUrl;
	}
}
