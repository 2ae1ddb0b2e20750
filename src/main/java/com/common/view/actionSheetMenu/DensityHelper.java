package com.common.view.actionSheetMenu;

import android.content.Context;

/**
 * dp 与 px 换算（ActionSheet 的菜单项高度）
 */
public class DensityHelper {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
