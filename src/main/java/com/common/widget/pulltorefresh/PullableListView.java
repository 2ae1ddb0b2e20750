/*
 * Reports the ListView's scroll edges to the pull layout by comparing the first and last attached
 * rows with the padded top and bottom.
 */
package com.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {
            // 没有数据时也可以下拉刷新
            return true;
        }
        // Child 0 is the first visible row; its top must not sit above the top padding.
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return false;
        }
        int lastPosition = getLastVisiblePosition();
        if (lastPosition != getCount() - 1) {
            return false;
        }
        // Child indexes count from the first visible row, e.g. with rows 6 to 9 visible the last
        // row is child 3.
        View last = getChildAt(lastPosition - getFirstVisiblePosition());
        return last != null && last.getBottom() <= getMeasuredHeight() - getPaddingBottom();
    }
}
