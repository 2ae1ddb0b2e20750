package com.common.widget.pulltorefresh;

/**
 * PullToRefreshLayout 的内容 View 实现此接口，告诉布局当前能否下拉刷新或上拉加载
 */
public interface Pullable {

    /**
     * 已滑到顶部，可以下拉
     */
    boolean canPullDown();

    /**
     * 已滑到底部，可以上拉
     */
    boolean canPullUp();
}
