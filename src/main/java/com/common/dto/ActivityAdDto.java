/*
 * Response wrapper that adds a result list of ActivityAdEntity items to the fields inherited from
 * BaseEntity.
 */
package com.common.dto;

import com.common.entity.ActivityAdEntity;
import com.common.entity.BaseEntity;

import java.util.List;

public class ActivityAdDto extends BaseEntity{
	private List<ActivityAdEntity> result;

	public List<ActivityAdEntity> getResult() {
		return result;
	}

	public void setResult(List<ActivityAdEntity> result) {
		this.result = result;
	}
}
