/*
 * Extends BaseEntity with a result list of StoreMember rows; the list is stored by reference and
 * reads null until set.
 */
package com.brivotra.entity;

import com.common.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class StoreMemberListEntity extends BaseEntity implements Serializable {
	private List<StoreMember> result;

	public List<StoreMember> getResult() {
		return result;
	}

	public void setResult(List<StoreMember> result) {
		this.result = result;
	}
}
