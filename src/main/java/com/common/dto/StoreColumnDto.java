/*
 * Response that carries a result list of ColumnEntity items alongside the DGuiYangBaseRes fields.
 */
package com.common.dto;

import com.news.entity.ColumnEntity;

import java.util.List;

public class StoreColumnDto extends DGuiYangBaseRes{
	private List<ColumnEntity> result;

	public List<ColumnEntity> getResult() {
		return result;
	}

	public void setResult(List<ColumnEntity> result) {
		this.result = result;
	}
}
