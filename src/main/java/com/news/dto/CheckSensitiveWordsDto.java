/*
 * Sensitive-word check response on the common base entity, exposing the matched words only through
 * a getter.
 */
package com.news.dto;

import com.common.entity.BaseEntity;
import java.util.List;

/**
 * 敏感词检查结果：code "0" 无敏感词，"1" 含敏感词，result 为命中的词。
 */
public class CheckSensitiveWordsDto extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private List<String> result;

	public List<String> getResult() {
		return result;
	}
}
