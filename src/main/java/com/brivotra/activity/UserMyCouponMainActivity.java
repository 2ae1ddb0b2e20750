/*
 * Builds a screen with a three-tab strip over a ViewPager of three fragments and keeps the strip
 * and pager in step. setContent loads the layout and, on API 19 and up, makes the status bar
 * translucent; initData then sizes the tabs, fills the strip and pager, and pads the top by the
 * status bar height. Checking a tab animates the indicator, styles the tabs, switches the page and
 * scrolls the strip. Swiping to a page clicks the matching tab, which runs the same path. Load
 * errors passed to launchDataError are logged and shown as an alert message.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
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
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class UserMyCouponMainActivity extends KJFragmentActivity implements IListLaunchNew {
	private String TAG = UserMyCouponMainActivity.class.getName();
	private UserMyCouponMainActivity aty;
	
	@BindView(id = R.id.parent_layout, click = false)
	private LinearLayout parent_layout; // 获取主布局
	
	@BindView(id = R.id.titleText, click = false)
	private TextView titleText; // 标题
	@BindView(id = R.id.imageview_gohome, click = true)
	private ImageView imageview_gohome; // 回主页
	@BindView(id = R.id.back, click = true)
	private ImageView back; // 返回按钮
	@BindView(id = R.id.imageview_more, click = true)
	private ImageView imageview_more; // 更多按钮
	
	@BindView(id = R.id.paddingView, click = false)
	private View paddingView; // 状态栏占位VIEW
	@BindView(id = R.id.tab_layout, click = false)
	private RelativeLayout tab_layout;
	
	/** ViewPager */
	@BindView(id = R.id.viewPager01, click = true)
	private ViewPager viewPager01; // 卷类tab内容装载viewpager

	@BindView(id = R.id.rl_tab, click = false)
	private RelativeLayout rl_tab;

	/** 导航rl */
	@BindView(id = R.id.rl_nav, click = true)
	private RelativeLayout rl_nav; // 卷类Tab容器

	/** 滚动条 */
	@BindView(id = R.id.iv_nav_indicator, click = true)
	private ImageView iv_nav_indicator; // 游标

	@BindView(id = R.id.mHsv, click = true)
	private SyncHorizontalScrollView mHsv; // 容器

	@BindView(id = R.id.rg_nav_content, click = true)
	private RadioGroup rg_nav_content; // 单选组

	@BindView(id = R.id.iv_nav_left, click = true)
	private ImageView iv_nav_left; // 导航向左滚动按钮

	@BindView(id = R.id.iv_nav_right, click = true)
	private ImageView iv_nav_right; // 导航向右滚动按钮

	/** 当前tab指示游标长度 */
	private int indicatorWidth;
	/** 当前游标移动距离 */
	private int currentIndicatorLeft = 0;
	/** 选中的tab */
	private int selectedRadioId = -1;

	/** adapter */
	private BaseViewPagerAdapter mBasePageAdapter;
	/** fragments */
	private List<BaseFragment> mFragments = new ArrayList<BaseFragment>(); // Fragment容器
	/** 屏幕上同时显示的栏目的数量 */
	private int screenColumnCount = 3;

	private LayoutInflater mInflater;
	
	@Override
	protected void setContent() {
		setContentView(R.layout.user_mycoupon_main_layout);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		aty = this;
	}
	
	/**
	 * On API 19 and up the translucent status bar covers the top of the layout, so paddingView is
	 * shown with the bar's height to push the content below it.
	 */
	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= 19) {
			this.paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = this.paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}

	/**
	 * Reads the platform's status_bar_height dimension by name; if the resource lookup gives no
	 * id, the method returns 0 and the padding view gets no height.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = aty.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	@Override
	protected void initData() {
		super.initData();
		// initControl runs before initStatusBar; it builds the tabs and pages, while initStatusBar
		// only sizes the padding view.
		initControl();
		initStatusBar();
	}

	/** 初始化子控件 */
	private void initControl() {
		DisplayMetrics dm = new DisplayMetrics();
		aty.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab and the indicator take an equal share of the screen width, so all three fit at
		// once; for example, 1080 px / 3 gives 360 px per tab.
		indicatorWidth = dm.widthPixels / screenColumnCount;

		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
				.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);

		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, aty, false);
		mInflater = (LayoutInflater) aty
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initNavigationHSV();
		initViewPager();
	}

	/** 初始化head头部HorizontalScrollView组件 */
	private void initNavigationHSV() {
		rg_nav_content.removeAllViews();

		for (int i = 0; i < 3; i++) {
			if (i == 0) {
				// Inflating with a null parent drops the item layout's own layout params, so
				// explicit width and height are set on each button before it is added.
				RadioButton rb_valid = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item2, null);
				rb_valid.setBackgroundColor(aty.getResources().getColor(R.color.white));
				rb_valid.setTextColor(aty.getResources().getColor(R.color.black));
				// Ids 0 to 2 equal each button's child index, and the check listener relies on
				// this when it calls getChildAt(checkedId).
				rb_valid.setId(i);
				rb_valid.setText(aty.getResources().getString(R.string.mycoupon_tab_valid));
				rb_valid.setTextSize(17);
				rb_valid.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,ViewGroup.LayoutParams.MATCH_PARENT));
				rg_nav_content.addView(rb_valid);
			} else if (i == 1) {	
				RadioButton rb_used = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item2, null);
				rb_used.setBackgroundColor(aty.getResources().getColor(R.color.white));
				rb_used.setTextColor(aty.getResources().getColor(R.color.black));
				rb_used.setId(i);
				rb_used.setText(aty.getResources().getString(R.string.mycoupon_tab_used));
				rb_used.setTextSize(17);
				rb_used.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,ViewGroup.LayoutParams.MATCH_PARENT));
				rg_nav_content.addView(rb_used);
			} else if (i == 2) {
				RadioButton rb_invalid = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item2, null);
				rb_invalid.setBackgroundColor(aty.getResources().getColor(R.color.white));
				rb_invalid.setTextColor(aty.getResources().getColor(R.color.black));
				rb_invalid.setId(i);
				rb_invalid.setText(aty.getResources().getString(R.string.mycoupon_tab_invalid));
				rb_invalid.setTextSize(17);
				rb_invalid.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,ViewGroup.LayoutParams.MATCH_PARENT));
				rg_nav_content.addView(rb_invalid);
			}
		}

		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Ignores ids with no matching child, such as -1 when the group's check is
						// cleared.
						if (rg_nav_content.getChildAt(checkedId) != null) {
							selectedRadioId = checkedId;
							// Slides the indicator from where the last animation left it to 10 px
							// past the checked tab's left edge; with 360 px tabs, checking the
							// second tab ends at 370.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) rg_nav_content.getChildAt(checkedId))
											.getLeft() + 10, 0f, 0f);
							// 补间动画 开始位置 结束位置 在x轴和y轴的其实结束坐标
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true); // 动画结束后是否固定在结束的状态
							setTabSelectStyle(checkedId);
							iv_nav_indicator.startAnimation(animation);
							viewPager01.setCurrentItem(checkedId);

							// Saved as the start point for the next animation, because
							// setFillAfter only changes where the indicator is drawn and leaves
							// its layout position unchanged.
							currentIndicatorLeft = ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft() + 10;
							
							int targetLeft = 0;
							// With three tabs, tabs 0 and 1 give scrollX = 0 - thirdLeft, for
							// example 0 - 720 = -720, and tab 2 gives 720 - 720 = 0, so the strip
							// is asked to scroll to its start in every case.
							if(checkedId > 1) {
								targetLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
							} else {
								targetLeft = 0;
							}
							if (rg_nav_content != null && rg_nav_content.getChildCount() > 2) {
								int thirdLeft = ((RadioButton) rg_nav_content.getChildAt(2)).getLeft();
								int scrollX = targetLeft - thirdLeft;
								mHsv.smoothScrollTo(scrollX, 0);
							}
						}
					}
				});
	}
	
	/**
	 * Resets every tab's text to black, then colours only the checked tab red, so a single tab is
	 * highlighted; an out-of-range id leaves them all black.
	 */
	private void setTabSelectStyle(int checkedId) {
		for(int i = 0; i < rg_nav_content.getChildCount(); i++) {
			RadioButton rb = (RadioButton)rg_nav_content.getChildAt(i);
			if(rb != null) {
				rb.setTextColor(aty.getResources().getColor(R.color.black));
			}
		}
		RadioButton rb_selected = (RadioButton) rg_nav_content.getChildAt(checkedId);
		if (rb_selected != null) {
			rb_selected.setTextColor(getResources().getColor(R.color.red));
		}
	}

	/** 初始化ViewPager组件 */
	private void initViewPager() {
		// Clearing the list first means a second call will not append a duplicate set of
		// fragments.
		mFragments.clear();// 清空
		ExerciseValidFragment exercisevalidFragment = new ExerciseValidFragment();
		ExerciseUsedFragment exerciseUsedFragment = new ExerciseUsedFragment();
		ExerciseInvalidFragment exerciseInvalidFragment = new ExerciseInvalidFragment();

		mFragments.add(exercisevalidFragment);
		mFragments.add(exerciseUsedFragment);
		mFragments.add(exerciseInvalidFragment);

		mBasePageAdapter = new BaseViewPagerAdapter(aty, mFragments);
		int pageLimit = 2;
		// A limit of 2 pages on each side keeps all three fragments alive, so switching tabs never
		// recreates a page.
		viewPager01.setOffscreenPageLimit(pageLimit); // 左右两侧
		viewPager01.setAdapter(mBasePageAdapter);
		viewPager01.setOnPageChangeListener(new MyOnPageChangeListener()); // 页面变化时的监听器
		// ViewPager reports a selection only when the current item changes, so stepping to page 1
		// and back to 0 makes onPageSelected(0) fire, clicking the first tab so it is styled and
		// the indicator moves.
		viewPager01.setCurrentItem(1);
		viewPager01.setCurrentItem(0);
	}

	/** 页卡切换监听 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// performClick checks the tab, whose listener calls setCurrentItem with the page that
			// is already shown, so no second selection event follows and the two listeners don't
			// loop.
			if (rg_nav_content != null
					&& rg_nav_content.getChildCount() > position) {
				((RadioButton) rg_nav_content.getChildAt(position))
						.performClick();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imageview_gohome: // 回主菜单
			onBackPressed();
			break;
		case R.id.back: // 返回
			finish();
			
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key presses are consumed and handed to onBackPressed; other keys return false
		// without calling the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) { // 监控返回键
			onBackPressed();
			return true;
		}
		return false;
	}
	
	@Override
	public void launchData(Object objInfo, Object objListExtra, Object objListData) {
			
	}
	
	@Override
	public void launchDataError(ErrorInfo te, Object objE) {
		Log.d("debug.out", "进入失败进程");
		String errMsg = "";// 返回错误信息
		// Error code -2 maps to the network-failure string resource; any other code shows the
		// message carried by the error object.
		if (Integer.parseInt(String.valueOf(te.getErrorCode())) == -2) {// 网络数据请求失败错误
			errMsg = aty.getResources().getString(R.string.common_msg_network_fail);
		} else {
			errMsg = String.valueOf(te.getErrorMsg());
		}
		showMsg(errMsg);
	}

	@Override
	protected void changeFragment(
			BaseFragment targetFragment) {

	}
	
	/**
	 * Logs the text as a warning, then displays it with the alert style.
	 */
	private void showMsg(String msg) {
		Log.w(TAG, msg);
		CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
	}

}
