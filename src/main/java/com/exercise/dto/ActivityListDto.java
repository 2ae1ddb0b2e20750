/*
 * A serializable response object that adds a list of activity list entities, kept under the
 * activity field, to the inherited base response.
 */
package com.exercise.dto;

import com.common.dto.DGuiYangBaseRes;
import com.exercise.entity.ActivityListEntity;

import java.util.List;

public class ActivityListDto extends DGuiYangBaseRes {

	private static final long serialVersionUID = 1L;

	private List<ActivityListEntity> activity;

	public List<ActivityListEntity> getActivity() {
		return activity;
	}

	public void setActivity(List<ActivityListEntity> activity) {
		this.activity = activity;
	}

}
