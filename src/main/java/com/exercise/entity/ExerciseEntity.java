/*
 * Serializable activity type that declares only its serialization version and no fields.
 */
package com.exercise.entity;

import java.io.Serializable;

/**
 * 活动。
 */
public class ExerciseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
