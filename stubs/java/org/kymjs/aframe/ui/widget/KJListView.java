// Stand-in for KJFrame's KJListView, written for this app: only what the screens call.
package org.kymjs.aframe.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with a pull-to-refresh header (always at position 0) and a load-more footer (always
 * last). Pulling down past the header height while at the top calls onRefresh(); scrolling to the
 * footer, or clicking it, calls onLoadMore() while load-more is enabled.
 */
public class KJListView extends ListView implements AbsListView.OnScrollListener {

    /** Receives the refresh and load-more requests. */
    public interface KJListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Finger travel per pixel of header growth. */
    private static final float PULL_RATIO = 1.8f;
    private static final int RESET_DURATION_MS = 250;

    private KJListViewHeader header;
    private KJListViewFooter footer;
    private KJListViewListener listener;
    private ValueAnimator headerAnimator;

    private boolean refreshEnable = true;
    private boolean loadEnable = true;
    private boolean refreshing;
    private boolean loading;
    private float lastY = -1;
    private int scrollState = SCROLL_STATE_IDLE;

    public KJListView(Context context) {
        super(context);
        init(context);
    }

    public KJListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KJListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        header = new KJListViewHeader(context);
        addHeaderView(header, null, false);
        footer = new KJListViewFooter(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // The list registers itself through ListView's single scroll-listener slot, so a later
        // setOnScrollListener call on this view replaces it: scroll-driven load-more then stops,
        // and no outside scroll listener is passed these events.
        super.setOnScrollListener(this);
    }

    public void setKJListViewListener(KJListViewListener listener) {
        this.listener = listener;
    }

    /** Turns the pull-down gesture on or off; startPullRefresh() works either way. */
    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
        if (!enable && !refreshing) {
            animateHeaderTo(0);
        }
    }

    /** Shows or hides the footer and with it the load-more requests. */
    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        if (!enable) {
            footer.hide();
        } else if (loading) {
            footer.loading();
        } else {
            footer.normal();
        }
    }

    /** Shows the refreshing header and calls onRefresh(). */
    public void startPullRefresh() {
        refreshing = true;
        header.setState(KJListViewHeader.STATE_REFRESHING);
        setSelection(0);
        animateHeaderTo(header.getContentHeight());
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** Ends a refresh and folds the header away. */
    public void stopPullRefresh() {
        if (refreshing) {
            refreshing = false;
            header.setState(KJListViewHeader.STATE_NORMAL);
            animateHeaderTo(0);
        }
    }

    /** Ends a load-more and resets the footer text. */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            if (loadEnable) {
                footer.normal();
            }
        }
    }

    private void startLoadMore() {
        if (!loadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        footer.loading();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (lastY == -1) {
                lastY = ev.getRawY();
            }
            float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            if (refreshEnable && getFirstVisiblePosition() == 0
                    && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                pullHeader(deltaY / PULL_RATIO);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            lastY = -1;
            if (header.getVisibleHeight() > 0) {
                releaseHeader();
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void pullHeader(float delta) {
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        header.setVisibleHeight((int) (header.getVisibleHeight() + delta));
        if (!refreshing) {
            header.setState(header.getVisibleHeight() > header.getContentHeight()
                    ? KJListViewHeader.STATE_READY : KJListViewHeader.STATE_NORMAL);
        }
        setSelection(0);
    }

    private void releaseHeader() {
        if (refreshEnable && !refreshing
                && header.getVisibleHeight() > header.getContentHeight()) {
            refreshing = true;
            header.setState(KJListViewHeader.STATE_REFRESHING);
            if (listener != null) {
                listener.onRefresh();
            }
        }
        animateHeaderTo(refreshing ? header.getContentHeight() : 0);
    }

    private void animateHeaderTo(int height) {
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        headerAnimator = ValueAnimator.ofInt(header.getVisibleHeight(), height);
        headerAnimator.setDuration(RESET_DURATION_MS);
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                header.setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        headerAnimator.start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Only a user scroll that reaches the footer, past at least one data row, loads more.
        boolean atEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (scrollState != SCROLL_STATE_IDLE && atEnd && hasRows) {
            startLoadMore();
        }
    }
}
