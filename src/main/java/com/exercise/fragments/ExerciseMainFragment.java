/*
 * Shows a loading overlay, asks ExerciseLogicNew for the exercise columns with the device id, and
 * builds the screen from the reply in launchData. That screen is a horizontal strip of
 * radio-button tabs plus a ViewPager with one ExercisePagerFragment per column. Only the first
 * returned column is kept, so at most one tab and page appear. Tabs and pages drive each other: a
 * page change clicks the matching radio button, and its check listener moves the indicator,
 * restyles the tabs, sets the pager item and scrolls the strip. A failed load shows the failure
 * view, and tapping it runs the load again.
 */
package com.exercise.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.TabActivity;
import com.common.callback.IListLaunchNew;
import com.common.utils.CommonUtil;
import com.common.view.SyncHorizontalScrollView;
import com.exercise.adapter.BaseViewPagerAdapter;
import com.exercise.dto.ExerciseColumnDto;
import com.exercise.entity.ExerciseColumnEntity;
import com.exercise.logic.ExerciseLogicNew;
import com.neusoft.oyahui.R;
import com.news.activity.NewsSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class ExerciseMainFragment extends BaseFragment implements IListLaunchNew {

    private static String TAG = ExerciseMainFragment.class.getName();

    /**
     * Taken from the img background in initWidget; loadingLayout starts it, and the success and
     * failure helpers stop it.
     */
    private AnimationDrawable animationDrawable_list;

    @BindView(id = R.id.rl_nav, click = true)
    private RelativeLayout rl_nav;

    @BindView(id = R.id.rg_nav_content, click = true)
    private RadioGroup rg_nav_content;

    @BindView(id = R.id.iv_nav_left, click = true)
    private ImageView iv_nav_left;

    @BindView(id = R.id.iv_nav_right, click = true)
    private ImageView iv_nav_right;

    @BindView(id = R.id.mHsv, click = true)
    private SyncHorizontalScrollView mHsv;

    @BindView(id = R.id.loading_Layout, click = true)
    private RelativeLayout loading_Layout;

    @BindView(id = R.id.load_fail, click = true)
    private RelativeLayout load_fail;

    @BindView(id = R.id.iv_nav_indicator, click = true)
    private ImageView iv_nav_indicator;

    @BindView(id = R.id.viewPager01, click = true)
    private ViewPager viewPager01;

    @BindView(id = R.id.paddingView, click = false)
    private View paddingView;

    @BindView(id = R.id.rl_tab, click = false)
    private RelativeLayout rl_tab;

    @BindView(id = R.id.tab_layout, click = false)
    private RelativeLayout tab_layout;

    @BindView(id = R.id.parent_layout, click = false)
    private LinearLayout parent_layout;

    @BindView(id = R.id.img)
    private ImageView img;

    @BindView(id = R.id.layout_search, click = true)
    private RelativeLayout layoutSearch;

    /**
     * Set by casting the host activity in initWidget, so hosting this fragment in any other
     * activity type throws ClassCastException.
     */
    private TabActivity aty;

    /**
     * Screen width divided by screenColumnCount, for example 1080 / 3 = 360 px; it is used as the
     * width of both the indicator and each tab.
     */
    private int indicatorWidth;

    private List<BaseFragment> mFragments = new ArrayList<>();

    /**
     * The x position where the next indicator animation starts: the checked tab's left edge plus
     * 10 px.
     */
    private int currentIndicatorLeft = 0;

    private LayoutInflater mInflater;

    private BaseViewPagerAdapter mBasePageAdapter;

    /**
     * Binds the same ids as loading_Layout and load_fail above; the overlay helpers at the bottom
     * use these two fields.
     */
    @BindView(id = R.id.loading_Layout)
    private RelativeLayout loadingLayout;

    @BindView(id = R.id.load_fail, click = true)
    private RelativeLayout loadFail;

    private List<ExerciseColumnEntity> mColumnList = new ArrayList<>();

    /**
     * Set to the checked id on each valid tab change; that id is also the column index.
     */
    private int selectedRadioId = -1;

    /**
     * The number of tabs that fit across one screen width.
     */
    private int screenColumnCount = 3;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {
        View view = inflater.inflate(R.layout.exercise_main_layout, null);
        return view;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The logic object and its delegate are set before startLoad, so the reply reaches
        // launchData.
        aty = (TabActivity) getActivity();
        exerciseLogicNew = new ExerciseLogicNew();
        exerciseLogicNew.setDelegate(this);
        // The image background must be an AnimationDrawable, or this cast throws; it is fetched
        // before loadingLayout so the spinner can start.
        animationDrawable_list = (AnimationDrawable) img.getBackground();

        loadingLayout();

        startLoad();
        initStatusBar();
    }

    private void initStatusBar() {
        // From KitKat on, the padding view is shown and given the status bar's height, so the
        // layout leaves room for the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            paddingView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
            params.height = getStatusBarHeight();
        }

    }

    /**
     * Reads the system dimension resource status_bar_height; returns 0 when the fragment is not
     * attached or the resource is missing.
     */
    public int getStatusBarHeight() {
        int result = 0;
        if (isAdded()) {
            int resourceId = getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private ExerciseLogicNew exerciseLogicNew;

    /**
     * Sends the device id under KEY_UDID. The reply arrives in launchData, or in launchDataError
     * on failure.
     */
    private void startLoad() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
        exerciseLogicNew.doGetAllActColumn(params);
    }

    /**
     * Runs after each successful load and before initViewPager, because it sets indicatorWidth and
     * mInflater and creates the tab buttons that page selection later clicks.
     */
    private void initControl() {
        // 导航条宽度
        DisplayMetrics dm = new DisplayMetrics();
        aty.getWindowManager().getDefaultDisplay().getMetrics(dm);
        indicatorWidth = dm.widthPixels / screenColumnCount;

        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
                .getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);
        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, aty, false);
        mInflater = (LayoutInflater) aty
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initNavigationHSV();

    }

    /**
     * Rebuilds the tab strip from mColumnList. Each button's id is its column index, which matches
     * its child position and page index only while no null entry is skipped.
     */
    private void initNavigationHSV() {
        rg_nav_content.removeAllViews();
        for (int i = 0; i < mColumnList.size(); i++) {
            ExerciseColumnEntity exerciseColumnEntity = mColumnList.get(i);
            if (exerciseColumnEntity != null) {
                RadioButton rb = (RadioButton) mInflater
                        .inflate(R.layout.nav_radiogroup_item2, null);
                if (isAdded()) {
                    rb.setBackgroundColor(
                            getResources().getColor(R.color.org_background_color));
                    rb.setTextColor(getResources().getColor(R.color.black));
                }
                rb.setId(i);
                rb.setText(exerciseColumnEntity.getActColumnName());
                rb.setTextSize(19);
                // Each tab is one indicator width wide; -1 is MATCH_PARENT, so it fills the
                // strip's height.
                rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, -1));
                rg_nav_content.addView(rb);
            }

            
        }

        rg_nav_content.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                            int checkedId) {
                        // The checked id is used as a child index, so ids with no matching button
                        // are ignored.
                        if (rg_nav_content.getChildAt(checkedId) != null) {
                            selectedRadioId = checkedId;
                            // Slides the indicator from its last position to the new tab's left
                            // edge plus 10 px in 100 ms; fillAfter keeps it at the end point.
                            TranslateAnimation animation = new TranslateAnimation(
                                    currentIndicatorLeft,
                                    ((RadioButton) rg_nav_content
                                            .getChildAt(checkedId)).getLeft()
                                    + 10, 0f, 0f);
                            animation.setInterpolator(new LinearInterpolator());
                            animation.setDuration(100);
                            animation.setFillAfter(true);
                            setTabSelectStyle(checkedId);
                            // 执行位移动画
                            iv_nav_indicator.startAnimation(animation);
                            viewPager01.setCurrentItem(checkedId); // ViewPager 装载相应Fragment

                            // 记录当前 下标的距最左侧的 距离
                            currentIndicatorLeft = ((RadioButton) rg_nav_content
                                    .getChildAt(checkedId)).getLeft() + 10;
                            int selectedLeft = 0;

                            // Tabs 0 and 1 count as left 0. Later tabs scroll so the selected tab
                            // lands in the third slot. With 360 px tabs, tab 3 has left 1080 and
                            // the third tab has left 720, so the strip scrolls to 360. For tabs 0
                            // and 1 the target is negative, and smoothScrollTo stops at the start.
                            if (checkedId > 1) {// 控制滚动
                                selectedLeft = ((RadioButton) rg_nav_content
                                        .getChildAt(checkedId)).getLeft();
                            } else {
                                selectedLeft = 0;
                            }
                            // Scrolling needs a third tab as its reference, so strips of one or
                            // two tabs never scroll.
                            if (rg_nav_content != null && rg_nav_content.getChildCount() > 2) {
                                int thirdLeft = ((RadioButton) rg_nav_content
                                        .getChildAt(2)).getLeft();
                                int scrollX = selectedLeft - thirdLeft;
                                mHsv.smoothScrollTo(scrollX, 0);
                            }

                        }
                    }
                });
    }

    /**
     * First resets every tab to black text on the default background, then marks the selected tab
     * with red text on white; isAdded guards each getResources call.
     */
    private void setTabSelectStyle(int checkedId) {
        for (int i = 0; i < rg_nav_content.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rg_nav_content.getChildAt(i);
            if (rb != null && isAdded()) {
                rb.setTextColor(getResources().getColor(R.color.black));
                rb.setBackgroundColor(
                        getResources().getColor(R.color.org_background_color));
            }
        }
        RadioButton rb_selected = (RadioButton) rg_nav_content.getChildAt(checkedId);
        if (rb_selected != null && isAdded()) {
            rb_selected.setTextColor(getResources().getColor(R.color.red));
            rb_selected.setBackgroundColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * Builds one pager fragment per non-null column and a new adapter on each load.
     */
    private void initViewPager() {
        mFragments.clear();
        int columnCount = mColumnList.size();
        for (int i = 0; i < mColumnList.size(); i++) {
            ExerciseColumnEntity exerciseColumnEntity = mColumnList.get(i);
            if (exerciseColumnEntity != null) {
                ExercisePagerFragment organizationNewsPagerFragment = ExercisePagerFragment
                        .newInstance(exerciseColumnEntity);
                mFragments.add(organizationNewsPagerFragment);
            }
        }
        mBasePageAdapter = new BaseViewPagerAdapter(aty, mFragments);
        // Keeping columnCount - 1 pages offscreen holds every page in memory. With one column the
        // limit is 0, which ViewPager raises to its minimum of 1.
        int pageLimit = columnCount - 1;
        viewPager01.setOffscreenPageLimit(pageLimit);
        viewPager01.setAdapter(mBasePageAdapter);
        viewPager01.setOnPageChangeListener(new MyOnPageChangeListener());
        // 先切到第二页再回到第一页
        if (columnCount > 1) {
            viewPager01.setCurrentItem(1);
            viewPager01.setCurrentItem(0);
        } else {
            viewPager01.setCurrentItem(0);
            viewPager01.setCurrentItem(0);
        }

    }

    /**
     * Holds the last response cast in launchData.
     */
    private ExerciseColumnDto dto;

    /**
     * Only onPageSelected acts: it routes a swipe into the tab strip, and the tab listener does
     * the rest of the work.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Clicking the radio button checks it, which fires the check listener that restyles
            // the tabs and moves the indicator.
            if (rg_nav_content != null
                    && rg_nav_content.getChildCount() > position) {
                ((RadioButton) rg_nav_content.getChildAt(position)).performClick();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * 返回返回数据
     *
     * @param result   action返回的结果
     * @param external 返回上下文状态值
     */
    @Override
    public void launchData(Object result, Object external, Object record) {
        // The spinner is hidden before the result is checked. A null result shows the failure
        // view; an empty column list leaves both overlays hidden and builds no pages.
        dispalyLayoutSuccess();
        // Only replies tagged with the LOADDATA action are handled; any other tag leaves the
        // screen with both overlays hidden.
        if (external == ExerciseLogicNew.EXERCISE_ALL_ACTCOLUMN_ACTION.LOADDATA) {
            if (result == null) {
                Log.w(TAG, "result is empty.");
                dispalyPaperListFail();
            } else {
                dto = (ExerciseColumnDto) result;
                if (dto != null) {
                    mColumnList.clear();
                    // Only the first column is kept, so the strip and pager each get at most one
                    // entry.
                    if (dto.getColumn() != null && dto.getColumn().size() > 0) {
                        //只需要第一条
                        mColumnList.add(dto.getColumn().get(0));
                    }
                    if (mColumnList != null && mColumnList.size() > 0) {
                        initControl();
                        initViewPager();
                    }
                } else {
                    dispalyPaperListFail();
                }
            }
        }
    }

    /**
     * 错误处理
     *
     * @param error    任务异常信息
     * @param external 上下文状态值
     */
    @Override
    public void launchDataError(ErrorInfo error, Object external) {
        // The error code is parsed through its string form, so a code that is not an integer
        // throws NumberFormatException.
        int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
        String msg = "";
        // Code -2 shows the local network-failure text; any other code shows the server's message.
        // When the fragment is not attached, msg stays empty and showMsg skips the toast, but the
        // failure view is still shown.
        if (code == -2) {
            if (isAdded()) {
                msg = getResources().getString(R.string.common_msg_network_fail);
            }
        } else {
            msg = String.valueOf(error.getErrorMsg());
        }
        showMsg(msg);
        dispalyPaperListFail();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 控件点击处理
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int btnId = v.getId();
        switch (btnId) {
        case R.id.layout_search:
            Intent intent = new Intent();
            intent.setClass(aty, NewsSearchActivity.class);
            aty.startActivity(intent);
            aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            break;
        case R.id.load_fail:
            loadingLayout();
            startLoad();
            break;

        default:
            break;
        }
    }

    /**
     * Loading state: the spinner is shown and animating, and the failure view is hidden.
     */
    private void loadingLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
        if (animationDrawable_list != null) {
            animationDrawable_list.start();
        }
        loadFail.setVisibility(View.GONE);
    }

    /**
     * Success state: both overlays are hidden and the spinner animation is stopped.
     */
    private void dispalyLayoutSuccess() {
        if (animationDrawable_list != null) {
            animationDrawable_list.stop();
        }
        loadingLayout.setVisibility(View.GONE);
        loadFail.setVisibility(View.GONE);
    }

    /**
     * Failure state: the spinner is hidden and stopped, and the failure view is shown so the user
     * can tap to retry.
     */
    private void dispalyPaperListFail() {
        if (animationDrawable_list != null) {
            animationDrawable_list.stop();
        }
        loadingLayout.setVisibility(View.GONE);
        loadFail.setVisibility(View.VISIBLE);
    }

    /**
     * Skips null or empty messages and detached fragments, then re-reads the host activity to use
     * as the toast context.
     */
    private void showMsg(String msg) {
        if (msg != null && !"".equals(msg) && isAdded()) {
            aty = (TabActivity) getActivity();
            Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
        }
    }

}
