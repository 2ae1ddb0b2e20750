/*
 * Response type that carries one StoreMemberPermissionEntity as its result on top of
 * DGuiYangBaseRes; the entity is stored by reference and reads null until set.
 */
package com.brivotra.dto;

import com.common.dto.DGuiYangBaseRes;
import com.brivotra.entity.StoreMemberPermissionEntity;

public class StoreMemberPermissionDto extends DGuiYangBaseRes {

	private static final long serialVersionUID = 1L;
	private StoreMemberPermissionEntity result;

	public StoreMemberPermissionEntity getResult() {
		return result;
	}

	public void setResult(StoreMemberPermissionEntity result) {
		this.result = result;
	}
}
