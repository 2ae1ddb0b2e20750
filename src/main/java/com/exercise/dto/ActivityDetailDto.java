/*
 * A serializable response object that adds a list of activity detail entities, kept under the
 * activity field, to the inherited base response.
 */
package com.exercise.dto;

import com.common.dto.DGuiYangBaseRes;
import com.exercise.entity.ActivityDetailEntity;

import java.util.List;

public class ActivityDetailDto extends DGuiYangBaseRes {

	private static final long serialVersionUID = 1L;

	private List<ActivityDetailEntity> activity;

	public List<ActivityDetailEntity> getActivity() {
		return activity;
	}

	public void setActivity(List<ActivityDetailEntity> activity) {
		this.activity = activity;
	}

}
