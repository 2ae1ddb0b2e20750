/*
 * Serializable activity-detail type that declares only its serialization version and no fields.
 */
package com.exercise.entity;

import java.io.Serializable;

/**
 * 活动详情。
 */
public class ActivityDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
