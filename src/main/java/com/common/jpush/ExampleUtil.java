package com.common.jpush;

/**
 * 推送相关工具
 */
public class ExampleUtil {

	/**
	 * 字符串为 null、空或只有空白时返回 true
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
