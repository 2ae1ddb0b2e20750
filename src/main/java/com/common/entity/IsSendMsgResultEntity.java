/*
 * Response that adds a list of IsSendMsgEntity popup items to the fields inherited from
 * BaseEntity.
 */
package com.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 显示宝粒缘状态图标
 */
public class IsSendMsgResultEntity extends BaseEntity implements Serializable{
	private List<IsSendMsgEntity> isSendMsg;

	public List<IsSendMsgEntity> getIsSendMsg() {
		return isSendMsg;
	}

	public void setIsSendMsg(List<IsSendMsgEntity> isSendMsg) {
		this.isSendMsg = isSendMsg;
	}
}
