/*
 * City-list response on the common base entity; the field spelled citie is read only through its
 * getter.
 */
package com.news.dto;

import com.common.entity.BaseEntity;
import com.news.entity.CityEntity;
import java.util.List;

/**
 * 城市列表。
 */
public class MyCityDto extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private List<CityEntity> citie;

	public List<CityEntity> getCitie() {
		return citie;
	}
}
