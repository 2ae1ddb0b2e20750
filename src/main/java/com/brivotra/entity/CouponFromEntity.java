/*
 * Serializable type with no fields of its own besides serialVersionUID.
 */
package com.brivotra.entity;

import java.io.Serializable;

/**
 * 券的来源。
 */
public class CouponFromEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
