/*
 * Response carrying a poster list of AdEntity items on top of the DGuiYangBaseRes fields.
 */
package com.common.dto;

import com.common.entity.AdEntity;

import java.util.List;

public class AdDto extends DGuiYangBaseRes {
	private static final long serialVersionUID = 1L;
	private List<AdEntity> poster;

	public List<AdEntity> getPoster() {
		return poster;
	}

	public void setPoster(List<AdEntity> poster) {
		this.poster = poster;
	}

}
