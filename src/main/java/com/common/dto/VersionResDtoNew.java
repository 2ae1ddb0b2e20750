/*
 * Response that wraps a single VersionEntity as its result, not a list, on top of the BaseEntity
 * fields.
 */
package com.common.dto;

import com.common.entity.BaseEntity;
import com.common.entity.VersionEntity;

public class VersionResDtoNew extends BaseEntity{
	private VersionEntity result;

	public VersionEntity getResult() {
		return result;
	}

	public void setResult(VersionEntity result) {
		this.result = result;
	}
	
}
