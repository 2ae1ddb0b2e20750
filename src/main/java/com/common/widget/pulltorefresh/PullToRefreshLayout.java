/*
 * Moves its Pullable child up or down by the offsets in pullDownY and pullUpY, with generated
 * header and footer text views laid out directly above and below it. dispatchTouchEvent turns
 * finger movement into those offsets and drives a state machine: INIT, RELEASE_TO_REFRESH or
 * RELEASE_TO_LOAD while dragging, REFRESHING or LOADING after release, DONE while a result shows,
 * then INIT again. onLayout reads the offsets on every pass, so each change to them is followed by
 * requestLayout. Every settling move goes through animateTo, which owns the single backAnimator.
 */
package com.common.widget.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载布局。唯一的内容子 View 须实现 Pullable：
 * 在顶部下拉超过头部高度后松手刷新（onRefresh），在底部上拉超过尾部高度后松手加载（onLoadMore）；
 * 完成后调用 refreshFinish / loadmoreFinish 显示结果并收起。头部、尾部为代码生成的 TextView。
 */
public class PullToRefreshLayout extends RelativeLayout {

    /** 刷新/加载成功 */
    public static final int SUCCEED = 0;
    /** 刷新/加载失败 */
    public static final int FAIL = 1;

    // 状态
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** 手指滑动距离与布局移动距离的比例 */
    private static final float RADIO = 2f;
    /** 头部、尾部高度（dp），也是触发刷新/加载的距离 */
    private static final int STATE_VIEW_HEIGHT_DP = 60;
    /** 结果显示时间 */
    private static final long RESULT_SHOW_TIME = 800;
    /** 回弹动画时间 */
    private static final long BACK_DURATION = 200;

    private int state = INIT;
    private OnRefreshListener mListener;

    private View pullableView;
    private TextView refreshView;
    private TextView loadmoreView;

    /** 下拉距离，>= 0 */
    private float pullDownY = 0;
    /** 上拉距离，<= 0 */
    private float pullUpY = 0;
    /**
     * Trigger distances in px, equal to the header and footer height; at display density 2, 60 dp
     * gives 120 px.
     */
    private float refreshDist;
    private float loadmoreDist;

    /**
     * Y of the last handled event; each move's delta is measured from it.
     */
    private float lastY;
    /** 多点触控时跳过一次移动，避免跳动 */
    private boolean skipNextMove;
    /** 本次手势是否在拖动布局（已向子 View 发送 CANCEL） */
    private boolean pulling;

    private ValueAnimator backAnimator;

    /**
     * Posted RESULT_SHOW_TIME after a finish call. It collapses to rest with finish true, so the
     * state and texts are reset when the animation ends.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animateTo(0, 0, true);
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 刷新、加载回调
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    private void initView(Context context) {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STATE_VIEW_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        refreshDist = height;
        loadmoreDist = height;
        refreshView = createStateView(context, height);
        loadmoreView = createStateView(context, height);
        resetText();
    }

    private TextView createStateView(Context context, int height) {
        TextView view = new TextView(context);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.GRAY);
        return view;
    }

    private void resetText() {
        refreshView.setText("下拉刷新");
        loadmoreView.setText("上拉加载更多");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated layouts find their content child here, and onAttachedToWindow covers layouts
        // built in code. attachStateViews returns early once a child is found, so the header and
        // footer are added only once.
        attachStateViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachStateViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideRunnable);
        if (backAnimator != null) {
            backAnimator.cancel();
        }
        // REFRESHING and LOADING are kept so a later refreshFinish or loadmoreFinish is still
        // accepted. A cancelled animator skips its end handler, so every other state is reset here
        // by hand.
        if (state != REFRESHING && state != LOADING) {
            // 回弹或结果提示还没结束就离开了窗口，直接复位
            state = INIT;
            pullDownY = 0;
            pullUpY = 0;
            resetText();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 找到内容 View，加入头部和尾部
     */
    private void attachStateViews() {
        if (pullableView != null) {
            return;
        }
        // The first Pullable child is used. Without one the layout acts as a plain RelativeLayout
        // and adds no header or footer.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Pullable) {
                pullableView = child;
                break;
            }
        }
        if (pullableView != null) {
            // Added after the content child, with MATCH_PARENT by header-height params. Their
            // positions are set in onLayout, not by RelativeLayout rules.
            addView(refreshView);
            addView(loadmoreView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pullableView == null) {
            return;
        }
        // At most one offset is non-zero, so their sum is the shift. For example, pullDownY 90
        // moves the content 90 px down and reveals 90 px of the header placed just above it.
        int offset = (int) (pullDownY + pullUpY);
        int left = pullableView.getLeft();
        int right = pullableView.getRight();
        // The base top comes from the normal RelativeLayout pass in super.onLayout, so the shift
        // is applied on top of that position on every pass.
        int top = pullableView.getTop() + offset;
        int bottom = top + pullableView.getMeasuredHeight();
        pullableView.layout(left, top, right, bottom);
        refreshView.layout(left, top - refreshView.getMeasuredHeight(), right, top);
        loadmoreView.layout(left, bottom, right, bottom + loadmoreView.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pullableView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                skipNextMove = false;
                pulling = false;
                // 正在回弹时按下，从当前位置接着拖
                if (state == INIT && backAnimator != null && backAnimator.isRunning()) {
                    backAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A finger going down or up can change which pointer getY reports. The next move
                // therefore only resets lastY instead of producing a jump.
                skipNextMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (skipNextMove) {
                    skipNextMove = false;
                    lastY = y;
                    break;
                }
                float dy = y - lastY;
                lastY = y;
                // During REFRESHING, LOADING and DONE the offsets stay fixed and events pass
                // straight to the child.
                if (canPull()) {
                    Pullable pullable = (Pullable) pullableView;
                    boolean moved = false;
                    // A pull continues in whichever direction already has an offset. A new pull
                    // needs the other offset at zero and the child at its edge, so the down and up
                    // offsets are never both non-zero. Dividing by RADIO halves the finger motion:
                    // 40 px down adds 20 px, kept between 0 and the layout height.
                    if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && pullable.canPullDown())) {
                        pullDownY = Math.min(Math.max(0, pullDownY + dy / RADIO), getMeasuredHeight());
                        moved = true;
                    } else if (pullUpY < 0 || (pullDownY == 0 && dy < 0 && pullable.canPullUp())) {
                        pullUpY = Math.max(Math.min(0, pullUpY + dy / RADIO), -getMeasuredHeight());
                        moved = true;
                    }
                    if (moved) {
                        if (!pulling) {
                            pulling = true;
                            // 布局开始移动，取消子 View 的本次触摸（不滚动、不触发点击）
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        updatePullState();
                        requestLayout();
                    }
                }
                // While pulling, moves are consumed here and never reach the child, which has
                // already been cancelled.
                if (pulling) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The child already got CANCEL, so this layout alone handles the release and
                // consumes the event.
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                } else if (state == INIT && (pullDownY != 0 || pullUpY != 0)) {
                    // 按下时停下的回弹没有被拖动接管，继续回弹
                    animateTo(0, 0, false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canPull() {
        // Dragging is allowed only in INIT and the two RELEASE_TO states.
        return state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD;
    }

    private void updatePullState() {
        if (pullDownY > 0) {
            // The state is recomputed on every move. Dragging back below the distance after
            // passing it returns to INIT and restores the prompt text.
            if (pullDownY >= refreshDist) {
                state = RELEASE_TO_REFRESH;
                refreshView.setText("释放立即刷新");
            } else {
                state = INIT;
                refreshView.setText("下拉刷新");
            }
        } else if (pullUpY < 0) {
            if (-pullUpY >= loadmoreDist) {
                state = RELEASE_TO_LOAD;
                loadmoreView.setText("释放立即加载");
            } else {
                state = INIT;
                loadmoreView.setText("上拉加载更多");
            }
        } else {
            state = INIT;
        }
    }

    /**
     * 松手：超过距离则刷新/加载并停在头部/尾部高度，否则回弹
     */
    private void release() {
        // Without a listener the content springs back, even past the trigger distance.
        if (state == RELEASE_TO_REFRESH && mListener != null) {
            state = REFRESHING;
            refreshView.setText("正在刷新...");
            // The content settles at the header height, so the refreshing text stays visible until
            // refreshFinish.
            animateTo(refreshDist, 0, false);
            // The state is already REFRESHING here, so a listener that calls refreshFinish at once
            // is still accepted.
            mListener.onRefresh(this);
        } else if (state == RELEASE_TO_LOAD && mListener != null) {
            state = LOADING;
            loadmoreView.setText("正在加载...");
            animateTo(0, -loadmoreDist, false);
            mListener.onLoadMore(this);
        } else {
            state = INIT;
            animateTo(0, 0, false);
        }
    }

    /**
     * 刷新结束，显示结果后收起头部。不在刷新中时忽略。
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void refreshFinish(int refreshResult) {
        if (state != REFRESHING) {
            return;
        }
        refreshView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        state = DONE;
        // DONE blocks new pulls until hideRunnable's animation ends and sets INIT.
        postDelayed(hideRunnable, RESULT_SHOW_TIME);
    }

    /**
     * 加载结束，显示结果后收起尾部。不在加载中时忽略。
     *
     * @param loadmoreResult SUCCEED 或 FAIL
     */
    public void loadmoreFinish(int loadmoreResult) {
        if (state != LOADING) {
            return;
        }
        loadmoreView.setText(loadmoreResult == SUCCEED ? "加载成功" : "加载失败");
        state = DONE;
        postDelayed(hideRunnable, RESULT_SHOW_TIME);
    }

    /**
     * 动画移动到指定的下拉/上拉距离；finish 为 true 时结束后复位到初始状态
     */
    private void animateTo(final float targetDown, final float targetUp, final boolean finish) {
        if (backAnimator != null) {
            // Only one animator runs at a time; the old one's cancel flag keeps its end handler
            // from overwriting the offsets.
            backAnimator.cancel();
        }
        final float startDown = pullDownY;
        final float startUp = pullUpY;
        backAnimator = ValueAnimator.ofFloat(0f, 1f);
        backAnimator.setDuration(BACK_DURATION);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Linear blend from the offsets captured at start, e.g. from pullDownY 150 to 120,
                // fraction 0.5 gives 135.
                float fraction = (Float) animation.getAnimatedValue();
                pullDownY = startDown + (targetDown - startDown) * fraction;
                pullUpY = startUp + (targetUp - startUp) * fraction;
                requestLayout();
            }
        });
        backAnimator.addListener(new AnimatorListenerAdapter() {
            // Kept per animator, because ValueAnimator also calls onAnimationEnd after
            // onAnimationCancel.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // The targets are set exactly, whatever the last fraction delivered was.
                pullDownY = targetDown;
                pullUpY = targetUp;
                if (finish) {
                    state = INIT;
                    resetText();
                }
                requestLayout();
            }
        });
        backAnimator.start();
    }
}
