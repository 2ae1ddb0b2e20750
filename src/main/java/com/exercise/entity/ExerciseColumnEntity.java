/*
 * A serializable pair of a column id and display name; ExerciseMainFragment uses the name as tab
 * text and passes the entity to ExercisePagerFragment.newInstance.
 */
package com.exercise.entity;

import java.io.Serializable;

public class ExerciseColumnEntity implements Serializable {

	private static final long serialVersionUID = -1L;
	private String actColumnId;
	private String actColumnName;

	public String getActColumnId() {
		return actColumnId;
	}

	public void setActColumnId(String actColumnId) {
		this.actColumnId = actColumnId;
	}

	public String getActColumnName() {
		return actColumnName;
	}

	public void setActColumnName(String actColumnName) {
		this.actColumnName = actColumnName;
	}

}
