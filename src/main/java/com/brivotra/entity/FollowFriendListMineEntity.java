/*
 * Extends BaseEntity with two independent FollowUser lists, followUser and result; neither setter
 * copies or checks its list, and each getter returns null until set.
 */
package com.brivotra.entity;

import com.common.entity.BaseEntity;

import java.util.List;

public class FollowFriendListMineEntity extends BaseEntity {
	private List<FollowUser> followUser;
	private List<FollowUser> result;

	public List<FollowUser> getFollowUser() {
		return followUser;
	}

	public void setFollowUser(List<FollowUser> followuser) {
		this.followUser = followuser;
	}

	public List<FollowUser> getResult() {
		return result;
	}

	public void setResult(List<FollowUser> result) {
		this.result = result;
	}
}
