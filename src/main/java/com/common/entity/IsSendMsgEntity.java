/*
 * Plain serializable holder for one popup item: status and message texts, an activity id, a
 * picture with its size, and the link it opens. Each accessor only stores or returns its field.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * <p>Description: 宝粒缘飘框</p>
 */
public class IsSendMsgEntity implements Serializable{
	
	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
	 * renaming a field changes it.
	 */
	private String codeMsg; //"操作成功"/"发送的id不存在"，
	private String activeMsgId;//flag为0时活动Id返回0，flag为1时的活动Id
	private String sendMsg; //"没有宝粒缘"/"宝粒缘飘框"
	private String sendMsgPicture;   //宝粒缘布局图片
	 /**
	  * The size fields are ints, so they read 0 until set, while the String fields read null.
	  */
	 private int sendMsgPictureWidth;    
	 private int sendMsgPictureHeight;
	 private String sendMsgUrl;   //点击宝粒缘布局图片之后跳转的链接
	public String getCodeMsg() {
		return codeMsg;
	}
	public void setCodeMsg(String codeMsg) {
		this.codeMsg = codeMsg;
	}
	public String getActiveMsgId() {
		return activeMsgId;
	}
	public void setActiveMsgId(String activeMsgId) {
		this.activeMsgId = activeMsgId;
	}
	public String getSendMsg() {
		return sendMsg;
	}
	public void setSendMsg(String sendMsg) {
		this.sendMsg = sendMsg;
	}
	public String getSendMsgPicture() {
		return sendMsgPicture;
	}
	public void setSendMsgPicture(String sendMsgPicture) {
		this.sendMsgPicture = sendMsgPicture;
	}
	public int getSendMsgPictureWidth() {
		return sendMsgPictureWidth;
	}
	public void setSendMsgPictureWidth(int sendMsgPictureWidth) {
		this.sendMsgPictureWidth = sendMsgPictureWidth;
	}
	public int getSendMsgPictureHeight() {
		return sendMsgPictureHeight;
	}
	public void setSendMsgPictureHeight(int sendMsgPictureHeight) {
		this.sendMsgPictureHeight = sendMsgPictureHeight;
	}
	public String getSendMsgUrl() {
		return sendMsgUrl;
	}
	public void setSendMsgUrl(String sendMsgUrl) {
		this.sendMsgUrl = sendMsgUrl;
	}
}
