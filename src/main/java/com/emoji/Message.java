/*
 * Holds one chat message's sender, receiver, flags and time. Its content is kept as JSON text and
 * parsed back into an array on request.
 */
package com.emoji;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Date;

/**
 * 一条表情消息（图文混排或大表情），内容为表情键盘给出的内容数组
 */
public class Message {

	/** 消息类型：1 大表情，2 图文混排 */
	private int type;
	/** 发送状态 */
	private int state;
	private String fromUserName;
	private String fromUserAvatar;
	private String toUserName;
	private String toUserAvatar;
	/** 内容数组的 JSON 文本 */
	private String content;
	private boolean isSend;
	private boolean sendSuccess;
	private Date time;

	public Message(int type, int state, String fromUserName, String fromUserAvatar,
			String toUserName, String toUserAvatar, JSONArray content, boolean isSend,
			boolean sendSuccess, Date time) {
		this.type = type;
		this.state = state;
		this.fromUserName = fromUserName;
		this.fromUserAvatar = fromUserAvatar;
		this.toUserName = toUserName;
		this.toUserAvatar = toUserAvatar;
		// A null array is stored as "[]", which getContentArray parses to an empty array.
		this.content = content == null ? "[]" : content.toString();
		this.isSend = isSend;
		this.sendSuccess = sendSuccess;
		this.time = time;
	}

	public int getType() {
		return type;
	}

	/**
	 * 内容数组；内容不是合法的 JSON 数组时返回空数组
	 */
	public JSONArray getContentArray() {
		if (content == null) {
			return new JSONArray();
		}
		try {
			// The text is parsed again on every call, so each caller gets a new array and changes
			// to it do not reach the message.
			return new JSONArray(content);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}
}
