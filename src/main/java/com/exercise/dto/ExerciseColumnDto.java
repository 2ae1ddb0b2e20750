/*
 * A response that carries a list of exercise columns; ExerciseMainFragment casts load results to
 * this type and shows only the first column.
 */
package com.exercise.dto;

import com.common.dto.DGuiYangBaseRes;
import com.exercise.entity.ExerciseColumnEntity;

import java.util.List;

public class ExerciseColumnDto extends DGuiYangBaseRes {

	private static final long serialVersionUID = 1L;
	private List<ExerciseColumnEntity> column;

	public List<ExerciseColumnEntity> getColumn() {
		return column;
	}

	public void setColumn(List<ExerciseColumnEntity> column) {
		this.column = column;
	}

}
