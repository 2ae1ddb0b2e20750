/*
 * Response that carries a result list of StyleEntity items alongside the inherited DGuiYangBaseRes
 * fields.
 */
package com.common.dto;

import com.news.entity.StyleEntity;

import java.util.List;

public class StyleDto extends DGuiYangBaseRes {
	private List<StyleEntity> result;

	public List<StyleEntity> getResult() {
		return result;
	}

	public void setResult(List<StyleEntity> result) {
		this.result = result;
	}

}
