/*
 * Response type that adds one StoreInfoEntity result to DGuiYangBaseRes; the result stays null
 * until setResult is called.
 */
package com.brivotra.dto;

import com.common.dto.DGuiYangBaseRes;
import com.brivotra.entity.StoreInfoEntity;

public class StoreInfoDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private StoreInfoEntity result;

	public StoreInfoEntity getResult() {
		return result;
	}

	public void setResult(StoreInfoEntity result) {
		this.result = result;
	}

}
