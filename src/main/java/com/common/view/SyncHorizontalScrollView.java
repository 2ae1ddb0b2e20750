package com.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 导航栏的横向滚动容器。
 * 滚动时根据位置显示或隐藏左右两侧的箭头：在最左端时隐藏左箭头，在最右端时隐藏右箭头，
 * 内容不超过屏幕宽度时两个都隐藏。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	/** 滚动的内容（导航栏容器） */
	private View mView;
	private ImageView leftImage;
	private ImageView rightImage;
	/** 屏幕宽度 */
	private int windowWidth = 0;
	/** 是否显示左右箭头 */
	private boolean showArrow;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置导航内容和左右箭头
	 *
	 * @param view       滚动的导航内容
	 * @param leftImage  左箭头
	 * @param rightImage 右箭头
	 * @param context    用于取得屏幕宽度
	 * @param showArrow  false时左右箭头一直隐藏
	 */
	public void setSomeParam(View view, ImageView leftImage,
			ImageView rightImage, Activity context, boolean showArrow) {
		this.mView = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		this.showArrow = showArrow;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.windowWidth = dm.widthPixels;
		showAndHideArrow();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showAndHideArrow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The content width is known only after layout.
		showAndHideArrow();
	}

	private void showAndHideArrow() {
		if (leftImage == null || rightImage == null) {
			return;
		}
		if (!showArrow || mView == null) {
			setArrowVisibility(leftImage, View.GONE);
			setArrowVisibility(rightImage, View.GONE);
			return;
		}
		int visibleWidth = getWidth() > 0 ? getWidth() : windowWidth;
		int contentWidth = mView.getMeasuredWidth();
		if (contentWidth <= visibleWidth) {
			// 内容没有超出，不需要箭头
			setArrowVisibility(leftImage, View.GONE);
			setArrowVisibility(rightImage, View.GONE);
			return;
		}
		int scrollX = getScrollX();
		if (scrollX <= 0) {
			setArrowVisibility(leftImage, View.GONE);
			setArrowVisibility(rightImage, View.VISIBLE);
		} else if (scrollX + visibleWidth >= contentWidth) {
			setArrowVisibility(leftImage, View.VISIBLE);
			setArrowVisibility(rightImage, View.GONE);
		} else {
			setArrowVisibility(leftImage, View.VISIBLE);
			setArrowVisibility(rightImage, View.VISIBLE);
		}
	}

	private static void setArrowVisibility(View arrow, int visibility) {
		// Avoids a relayout request on every scroll step.
		if (arrow.getVisibility() != visibility) {
			arrow.setVisibility(visibility);
		}
	}
}
