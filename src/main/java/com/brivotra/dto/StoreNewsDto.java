/*
 * Response type whose result is a list of NewsEntity items on top of DGuiYangBaseRes; the list
 * reads null until set.
 */
package com.brivotra.dto;

import com.common.dto.DGuiYangBaseRes;
import com.news.entity.NewsEntity;

import java.util.List;

public class StoreNewsDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private List<NewsEntity> result;
	public List<NewsEntity> getResult() {
		return result;
	}
	public void setResult(List<NewsEntity> result) {
		this.result = result;
	}

}
