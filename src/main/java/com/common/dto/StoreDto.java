/*
 * Response that carries a result list of StoreEntity items alongside the inherited DGuiYangBaseRes
 * fields.
 */
package com.common.dto;

import com.common.entity.StoreEntity;

import java.util.List;

public class StoreDto extends DGuiYangBaseRes {
	private List<StoreEntity> result;

	public List<StoreEntity> getResult() {
		return result;
	}

	public void setResult(List<StoreEntity> result) {
		this.result = result;
	}
}
