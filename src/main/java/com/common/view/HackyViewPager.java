/*
 * Wraps ViewPager's touch interception and touch handling in try/catch, so an
 * IllegalArgumentException from either is swallowed and the event is treated as not consumed.
 */
package com.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放置可缩放图片（PhotoView）的ViewPager。
 * 多点缩放时ViewPager可能收到无效的触点序号并抛出IllegalArgumentException，这里将其吞掉。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// Returning false leaves the gesture with the child view instead of the pager taking
			// it.
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// pointerIndex out of range while zooming
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
