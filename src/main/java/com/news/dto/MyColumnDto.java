/*
 * Carries a list of column entities in result; unlike the other DTOs here, it extends the common
 * base entity, not the base response.
 */
package com.news.dto;

import com.common.entity.BaseEntity;
import com.news.entity.ColumnEntity;

import java.util.List;

public class MyColumnDto extends BaseEntity {
	
	private static final long serialVersionUID = 1L;
	
	private List<ColumnEntity> result;

	public List<ColumnEntity> getResult() {
		return result;
	}

	public void setResult(List<ColumnEntity> result) {
		this.result = result;
	}

}
