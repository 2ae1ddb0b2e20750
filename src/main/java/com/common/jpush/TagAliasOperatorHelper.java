/*
 * Passes one alias request to the JPush API. handleAction checks the context and the bean, accepts
 * only beans flagged as alias actions, and then calls setAlias or deleteAlias with the sequence
 * number the caller supplies. The single instance holds no state of its own. The public static
 * sequence counter is shared, and callers increment it before each request so that consecutive
 * requests carry different numbers.
 */
package com.common.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送别名操作：把设置、删除别名的请求交给 JPushInterface，每次请求带一个序号
 */
public class TagAliasOperatorHelper {
	private static final String TAG = "JIGUANG-TagAliasHelper";

	/** 设置（覆盖） */
	public static final int ACTION_SET = 2;
	/** 删除 */
	public static final int ACTION_DELETE = 3;

	/** 请求序号，调用方每次请求前加一 */
	public static int sequence = 1;

	private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

	private TagAliasOperatorHelper() {
	}

	public static TagAliasOperatorHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * 执行一次操作
	 *
	 * @param context  上下文
	 * @param sequence 请求序号
	 * @param bean     操作内容
	 */
	public void handleAction(Context context, int sequence, TagAliasBean bean) {
		if (bean == null || context == null) {
			Logger.w(TAG, "tagAliasBean or context was null");
			return;
		}
		// Any bean not flagged as an alias action is logged and dropped before the switch, so
		// tag-style requests never reach JPush.
		if (!bean.isAliasAction) {
			Logger.w(TAG, "unsupported tag action: " + bean.action);
			return;
		}
		switch (bean.action) {
		case ACTION_SET:
			// A set with a null or blank alias, such as "  ", stops here and never calls JPush;
			// delete needs no alias.
			if (ExampleUtil.isEmpty(bean.alias)) {
				Logger.w(TAG, "alias was empty");
				return;
			}
			Logger.i(TAG, "set alias, sequence:" + sequence + ", alias:" + bean.alias);
			JPushInterface.setAlias(context, sequence, bean.alias);
			break;
		case ACTION_DELETE:
			Logger.i(TAG, "delete alias, sequence:" + sequence);
			JPushInterface.deleteAlias(context, sequence);
			break;
		default:
			Logger.w(TAG, "unsupported alias action: " + bean.action);
			break;
		}
	}

	/**
	 * 一次别名操作的内容
	 */
	public static class TagAliasBean {
		/** 操作类型：ACTION_SET / ACTION_DELETE */
		public int action;
		public String alias;
		public boolean isAliasAction;
	}
}
