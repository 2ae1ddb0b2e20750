/*
 * Adds only two constructors, so its measuring and scrolling behaviour is whatever
 * UnScrollGridView provides.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 高度自适应的GridView：按全部内容测量高度，可以放在ScrollView中使用
 */
public class AdaptiveGridView extends UnScrollGridView {

	public AdaptiveGridView(Context context) {
		super(context);
	}

	public AdaptiveGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
