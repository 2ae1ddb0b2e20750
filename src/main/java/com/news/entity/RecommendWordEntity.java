/*
 * Serializable recommended-word type that declares only its serialization version.
 */
package com.news.entity;

import java.io.Serializable;

/**
 * 推荐词。
 */
public class RecommendWordEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
