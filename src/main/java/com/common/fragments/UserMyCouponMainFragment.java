/*
 * Shows a three-tab coupon screen: a row of radio buttons acts as tabs above a ViewPager holding
 * three pages (valid, used and invalid coupons). initData runs initControl, which sizes each tab
 * to a third of the screen width and builds the tab buttons and then the pager, and then runs
 * initStatusBar, which sizes a placeholder view to the status bar height. Tabs and pages drive
 * each other: checking a tab slides the indicator, recolors tab text and sets the pager page, and
 * selecting a page performs a click on the matching tab. Radio ids, child indexes and pager
 * positions are the same numbers, so all three must stay aligned. Load errors that arrive through
 * launchDataError are shown as an alert message.
 */
package com.common.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.utils.CommonUtil;
import com.common.view.SyncHorizontalScrollView;
import com.devspark.appmsg.AppMsg;
import com.exercise.adapter.BaseViewPagerAdapter;
import com.brivotra.fragments.ExerciseInvalidFragment;
import com.brivotra.fragments.ExerciseUsedFragment;
import com.brivotra.fragments.ExerciseValidFragment;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class UserMyCouponMainFragment extends BaseFragment implements IListLaunchNew
{
    /**
     * Host activity, assigned in initWidget; every method here that reads resources, the window or
     * system services goes through it, so it is null until initWidget has run.
     */
    private FragmentActivity aty;
    //标签
    private String TAG = UserMyCouponMainFragment.class.getName();

    //导航与分页控件
    @BindView(click = true, id = R.id.rl_nav)
    private RelativeLayout rl_nav;
    @BindView(click = true, id = R.id.imageview_more)
    private ImageView imageview_more;
    @BindView(click = true, id = R.id.iv_nav_left)
    private ImageView iv_nav_left;
    @BindView(click = true, id = R.id.mHsv)
    private SyncHorizontalScrollView mHsv;
    @BindView(click = true, id = R.id.rg_nav_content)
    private RadioGroup rg_nav_content;
    @BindView(click = true, id = R.id.iv_nav_right)
    private ImageView iv_nav_right;
    @BindView(click = true, id = R.id.imageview_gohome)
    private ImageView imageview_gohome;
    @BindView(click = false, id = R.id.paddingView)
    private View paddingView;
    @BindView(click = false, id = R.id.rl_tab)
    private RelativeLayout rl_tab;
    @BindView(click = false, id = R.id.parent_layout)
    private LinearLayout parent_layout;
    @BindView(click = false, id = R.id.tab_layout)
    private RelativeLayout tab_layout;
    @BindView(click = true, id = R.id.viewPager01)
    private ViewPager viewPager01;

    /**
     * Moved only by TranslateAnimation with fillAfter, so its layout position never changes and
     * only the drawn offset follows the selected tab.
     */
    @BindView(click = true, id = R.id.iv_nav_indicator)
    private ImageView iv_nav_indicator;
    //滑动指示器的宽
    private int indicatorWidth;

    /**
     * Pager pages in tab order: index 0 valid, 1 used, 2 invalid, matching the radio ids set in
     * initNavigationHSV.
     */
    private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
    /**
     * Drawn x offset where the last indicator animation ended, used as the start of the next one
     * so the indicator slides from where it was; 0 before any tab is checked.
     */
    private int currentIndicatorLeft = 0;
    //页标题Layout
    private LayoutInflater mInflater;
    //页适配器
    private BaseViewPagerAdapter mBasePageAdapter;
    //记录当前选中的Id
    private int selectedRadioId = -1;
    @BindView(click = false, id = R.id.titleText)
    private TextView titleText;
    //导航窗口可见数量
    private int screenColumnCount = 3;

    /**
     * 设置状态栏是否透明
     * @param on
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = aty.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent status flag is set or cleared, leaving all other window flags as
        // they were; the attributes must be written back for the change to apply.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Captures the activity here so later setup steps can reach resources and the window.
        aty=getActivity();

    }

    /**
     * 按状态栏高度设置占位视图
     */
    private void initStatusBar()
    {
        // The placeholder is shown and given the status bar height only from KitKat on; on older
        // versions it keeps its layout state.
        if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.KITKAT ){
            paddingView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
            params.height = getStatusBarHeight();
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status bar dimension by name; an id of 0 means it was not found,
        // and the method then returns 0.
        int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        View view = inflater.inflate(R.layout.user_mycoupon_main_layout, null);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        //初始化控件与样式
        initControl();
        initStatusBar();
    }

    /**
     * 初始化控件与样式
     */
    private void initControl() {
        //计算导航条单个宽度
        DisplayMetrics dm = new DisplayMetrics();
        aty.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division, e.g. 1080 px / 3 = 360 px per tab, and 1081 px also gives 360,
        // dropping the remainder.
        indicatorWidth = dm.widthPixels / screenColumnCount;
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        //控制页标题滑动窗口宽度
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);
        // Hands the nav container, both arrow images and the activity to the scroll view.
        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, aty, false);

        // Must be set before initNavigationHSV, which inflates every tab button with it.
        mInflater = (LayoutInflater) aty.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //初始化滑页标题
        initNavigationHSV();
        //初始化滑页
        initViewPager();
    }
    /**
     * 初始化导航条
     */
    private void initNavigationHSV() {
        // Clears earlier buttons so a repeated call does not append a second set.
        rg_nav_content.removeAllViews();
        RadioButton rb_valid;
        RadioButton rb_used;
        RadioButton rb_invalid;
        // Builds three identically styled buttons; each gets id i, so its id equals its child
        // index and its pager position, which the listener below relies on when it calls
        // getChildAt(checkedId).
        for (int i = 0; i < 3; i++) {
            if(i==0) {
                rb_valid = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item2, null);
                rb_valid.setBackgroundColor(aty.getResources().getColor(R.color.white));
                rb_valid.setTextColor(aty.getResources().getColor(R.color.black));
                //动态设置ID
                rb_valid.setId(i);
                rb_valid.setText(aty.getResources().getString(R.string.mycoupon_tab_valid));
                rb_valid.setTextSize(17f);
                //控制宽度
                rb_valid.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                rg_nav_content.addView(rb_valid);
            }else  if(i==1)
            {
                rb_used = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item2, null);
                rb_used.setBackgroundColor(aty.getResources().getColor(R.color.white));
                rb_used.setTextColor(aty.getResources().getColor(R.color.black));
                //动态设置ID
                rb_used.setId(i);
                rb_used.setText(aty.getResources().getString(R.string.mycoupon_tab_used));
                rb_used.setTextSize(17f);
                //控制宽度
                rb_used.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                rg_nav_content.addView(rb_used);
            }else if(i==2)
            {
                rb_invalid = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item2, null);
                rb_invalid.setBackgroundColor(aty.getResources().getColor(R.color.white));
                rb_invalid.setTextColor(aty.getResources().getColor(R.color.black));
                //动态设置ID
                rb_invalid.setId(i);
                rb_invalid.setText(aty.getResources().getString(R.string.mycoupon_tab_invalid));
                rb_invalid.setTextSize(17f);
                //控制宽度
                rb_invalid.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                rg_nav_content.addView(rb_invalid);
            }
        }

        //处理导航点击事件
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is used as a child index; getChildAt returns null for out-of-range
                // values such as -1, which a RadioGroup reports when its check is cleared, so
                // those are ignored.
                if (rg_nav_content.getChildAt(checkedId) != null)
                {
                    selectedRadioId=checkedId;
                    // Slides from the previous end point to the button's left edge plus 10 px;
                    // e.g. with 360 px tabs, moving from tab 1 to tab 2 animates from 370 to 730,
                    // and tab 0 ends at 10.
                    TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft()+10, 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);

                    //设置文字选中状态
                    setTabSelectStyle(checkedId);
                    //执行动画
                    iv_nav_indicator.startAnimation(animation);
                    // Changing the page fires onPageSelected, which clicks this already checked
                    // button; a checked RadioButton does not uncheck on click, so no second change
                    // event follows, and selecting the current page again does not fire
                    // onPageSelected.
                    viewPager01.setCurrentItem(checkedId);

                    //更改指示器当前选中位置
                    currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft()+10;

                    //滑动导航窗口到指定位置

                    int d1 = 0;
                    // Only tabs beyond index 1 produce a scroll offset; tabs 0 and 1 leave d1 at
                    // 0.
                    if (checkedId > 1) {
                        d1 = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
                    }

                    if (rg_nav_content != null && rg_nav_content.getChildCount() > 2) {
                        // The offset is measured against the third button, e.g. with 360 px tabs
                        // checking tab 2 gives 720 - 720 = 0 and tabs 0 or 1 give 0 - 720 = -720,
                        // so with these three tabs the target is never positive.
                        int d2 = ((RadioButton) rg_nav_content.getChildAt(2)).getLeft();
                        int d3 = d1 - d2;
                        mHsv.smoothScrollTo(d3, 0);
                    }
                }
            }
        });

    }

    /**
     * 设置选中之后的状态
     * @param checkedId
     */
    private void setTabSelectStyle(int checkedId){
        //设置文字选中状态
        for (int i = 0; i < rg_nav_content.getChildCount(); i++)
        {
            // Every tab is reset to black before the chosen one turns red, so at most one tab is
            // red at a time.
            RadioButton rb = (RadioButton) rg_nav_content.getChildAt(i);
            if (rb != null)
            {
                //默认颜色
                rb.setTextColor(aty.getResources().getColor(R.color.black));
            }
        }
        RadioButton rb_selected = (RadioButton) rg_nav_content.getChildAt(checkedId);
        if (rb_selected != null) {rb_selected.setTextColor(getResources().getColor(R.color.red));}
    }
    /**
     * 初始化ViewPager - 内容
     */
    private void initViewPager()
    {
        // Clears the list first so a repeated call does not feed the adapter duplicate pages.
        mFragments.clear();
        ExerciseValidFragment exercisevalidFragment = new ExerciseValidFragment();
        ExerciseUsedFragment exerciseUsedFragment=new ExerciseUsedFragment();
        ExerciseInvalidFragment exerciseInvalidFragment=new ExerciseInvalidFragment();
        mFragments.add(exercisevalidFragment);
        mFragments.add(exerciseUsedFragment);
        mFragments.add(exerciseInvalidFragment);
        mBasePageAdapter = new BaseViewPagerAdapter(aty, mFragments);
        // With three pages a limit of 2 keeps both neighbours alive, so no page is torn down while
        // swiping.
        viewPager01.setOffscreenPageLimit(2);
        viewPager01.setAdapter(mBasePageAdapter);
        //滑页状态监听
        viewPager01.setOnPageChangeListener(new MyOnPageChangeListener());
        // A new adapter already starts on page 0, so setting 0 alone would not fire
        // onPageSelected; moving to 1 first makes the next call fire onPageSelected(0), which
        // clicks tab 0 to check it, color it red and place the indicator.
        viewPager01.setCurrentItem(1);
        viewPager01.setCurrentItem(0);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // No view id has a case here, so clicks on bound views only reach the base class handling.
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void launchData(Object result, Object external, Object record) {
    }

    @Override
    public void launchDataError(ErrorInfo error, Object external) {
        Log.d("debug.out", "进入失败进程");
        String msg;
        // The error code goes through its text form before parsing, so a code whose text is not an
        // integer makes parseInt throw; -2 maps to the network failure string, and every other
        // code shows the error message.
        if (Integer.parseInt(String.valueOf(error
                .getErrorCode())) == -2) {
            msg = aty.getResources().getString(
                    R.string.common_msg_network_fail);
        } else {
            msg = String.valueOf(error.getErrorMsg());
        }
        showMsg(msg);
    }
    /**
     * 提示消息
     *
     * @param msg
     */
    private void showMsg(String msg) {
        Log.w(TAG, msg);
        // Logs the text as a warning and then shows it as an alert-style AppMsg over the activity.
        CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
    }

    /**
     * Syncs pager to tabs: a selected page performs a click on the button at the same index, which
     * checks it and runs the tab listener.
     */
    public class MyOnPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            /** 用于虚拟点击 */
            if (rg_nav_content != null
                    && rg_nav_content.getChildCount() > position) {
                //切换到当前tab
                ((RadioButton) rg_nav_content.getChildAt(position))
                        .performClick();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
}
