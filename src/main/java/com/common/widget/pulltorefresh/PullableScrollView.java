/*
 * Lets the pull layout pull down at the top of the scroll and pull up at the bottom of the single
 * child.
 */
package com.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的 ScrollView
 */
public class PullableScrollView extends ScrollView implements Pullable {

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        View child = getChildAt(0);
        if (child == null) {
            return false;
        }
        // The bottom is reached at child height minus view height, e.g. 1500 and 1000 need scrollY
        // 500. A child shorter than the view gives a negative limit, so pulling up is always
        // allowed.
        return getScrollY() >= child.getHeight() - getMeasuredHeight();
    }
}
