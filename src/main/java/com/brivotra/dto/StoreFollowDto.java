/*
 * Response type whose result is a list of StoreFollowEntity items on top of DGuiYangBaseRes; the
 * list is stored by reference and reads null until set.
 */
package com.brivotra.dto;

import com.common.dto.DGuiYangBaseRes;
import com.brivotra.entity.StoreFollowEntity;

import java.util.List;

public class StoreFollowDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private List<StoreFollowEntity> result;
	public List<StoreFollowEntity> getResult() {
		return result;
	}
	public void setResult(List<StoreFollowEntity> result) {
		this.result = result;
	}

}
