/*
 * Serializable user with id, name and avatar URL; the friend list adapters show the anonymous
 * picture for a blank avatar.
 */
package com.brivotra.entity;

import java.io.Serializable;

/**
 * 用户列表（好友、店员）中的一项。
 */
public class FollowUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userid;
	private String username;
	private String avatar;

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}
}
