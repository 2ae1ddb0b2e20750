/*
 * Shows one store's profile header and a tabbed pager of store news, and gives store members a
 * menu of management actions. initWidget reads the flag and storeId extras and the logged-in user,
 * then asks UserLogicNew for the store detail. Every network reply comes back through launchData,
 * which tells the request kinds apart by the external action constant. showInfo fills the header
 * from the reply and, for flag "1", asks for member permissions before genMenuInfo builds the
 * pager once. The RadioGroup tabs and the ViewPager drive each other, and a QR scan feeds the
 * coupon verify request.
 */
package com.brivotra.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.SyncHorizontalScrollView;
import com.common.view.actionSheetMenu.ActionSheet;
import com.common.view.actionSheetMenu.entity.ActionSheetEntity;
import com.common.view.expandabletextview.ExpandableTextView;
import com.common.view.roundedimageview.SelectableRoundedImageView;
import com.exercise.activity.WebViewDetailWithCookieActivity;
import com.exercise.adapter.BaseViewPagerAdapter;
import com.google.zxing.CaptureActivity;
import com.brivotra.entity.StoreInfoEntity;
import com.brivotra.entity.StoreMemberPermissionEntity;
import com.brivotra.fragments.StoreNewsFragment;
import com.brivotra.fragments.StoreNewsFragment_n;
import com.brivotra.fragments.StoreNewsFragment_u;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * As the UserLogicNew delegate, results arrive in launchData and launchDataError. As the
 * ActionSheet listener, menu choices arrive in onClick(String).
 */
public class UserMyShopActivity extends KJFragmentActivity
		implements IListLaunchNew, ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {

	/**
	 * Serves two uses: the base of the statistic page URL, and the host that a scanned coupon link
	 * must match in isCouponVerifyUrl.
	 */
	private static final String STORE_APP_URL = "https://app.shop-sample.example/index.php";

	/**
	 * A scanned string is taken as a coupon link only if it contains this text after its first
	 * character.
	 */
	private static final String COUPON_VERIFY_MARK = "m=app&c=member&a=couponVerify&myCouponId";

	private String TAG = UserMyShopActivity.class.getName();
	/**
	 * Set to this in initWidget, so code that uses it must run after initWidget.
	 */
	private UserMyShopActivity aty; // 上下文引用
	private Dialog progressDialog = null;
	private ImageView img_progress;
	private UserLogicNew userLogicNew;
	private AnimationDrawable animationDrawable;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private BaseViewPagerAdapter mBasePageAdapter;
	private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
	/**
	 * Screen width divided by screenColumnCount, for example 1080 / 3 = 360 px. It sizes both the
	 * indicator and each tab.
	 */
	private int indicatorWidth; // 顶部滑动页按钮宽度
	/**
	 * Start x of the next indicator TranslateAnimation. It is updated after each tab change so the
	 * next slide starts where the last one ended.
	 */
	private int currentIndicatorLeft = 0; // 顶部滑动指示器某时刻距离左边的距离
	private int selectedRadioId = -1;
	private int screenColumnCount = 3;
	private String flag = "";
	private String groupName = "";
	private String storeId = "";
	/**
	 * True only when the stored login user's isAdmin is "1". Together with flag "1", it decides
	 * whether the more menu replaces the follow button.
	 */
	private boolean isAdimin = false;
	/**
	 * Mirrors the server's isfollow value from the last detail reply. It decides whether the
	 * follow button sends a follow or an unfollow.
	 */
	private boolean isFollow = false;
	private StoreInfoEntity storeInfoEntity;
	private StoreMemberPermissionEntity storeMemberPermissionEntity;
	private ToastShow toast;
	/**
	 * Keeps the pager from being rebuilt, since the store detail is requested again on every
	 * resume and after each follow change.
	 */
	private boolean isTabCreated = false;

	@BindView(id = R.id.rl_tab, click = false)
	private RelativeLayout rl_tab; // 总体的layout

	@BindView(id = R.id.rl_nav, click = true)
	private RelativeLayout rl_nav;

	@BindView(id = R.id.mHsv, click = true)
	private SyncHorizontalScrollView mHsv;

	@BindView(id = R.id.iv_nav_left, click = true)
	private ImageView iv_nav_left;

	@BindView(id = R.id.iv_nav_right, click = true)
	private ImageView iv_nav_right;

	@BindView(id = R.id.rg_nav_content, click = true)
	private RadioGroup rg_nav_content;

	@BindView(id = R.id.iv_nav_indicator, click = true)
	private ImageView iv_nav_indicator;

	@BindView(id = R.id.viewPager01, click = true)
	private ViewPager viewPager01;

	@BindView(id = R.id.imageview_gohome, click = true)
	private ImageView imageview_gohome;

	@BindView(id = R.id.imageview_more, click = true)
	private ImageView imageview_more;

	@BindView(id = R.id.txt_store_name, click = false)
	private TextView txt_store_name;

	@BindView(id = R.id.txt_user_guanzhu, click = false)
	private TextView txt_user_guanzhu;

	@BindView(id = R.id.txt_user_fenshi, click = false)
	private TextView txt_user_fenshi;

	@BindView(id = R.id.txt_address, click = false)
	private TextView txt_address;

	@BindView(id = R.id.txt_phone, click = true)
	private TextView txt_phone;

	@BindView(id = R.id.imageView_store, click = false)
	private SelectableRoundedImageView imageView_store;

	@BindView(id = R.id.txt_focuse, click = true)
	private TextView txt_focuse;

	@BindView(id = R.id.txt_group, click = false)
	private TextView txt_group;

	@BindView(id = R.id.expand_text_view, click = false)
	private ExpandableTextView expandableTextView;

	@BindView(id = R.id.details_textview_title, click = false)
	private TextView details_textview_title;

	@BindView(id = R.id.parent_layout, click = false)
	private LinearLayout parent_layout;

	@BindView(id = R.id.imageview_bg, click = false)
	private ImageView imageview_bg;

	@BindView(id = R.id.frameLayout_address, click = true)
	private FrameLayout frameLayout_address;

	@BindView(id = R.id.frameLayout_phone, click = false)
	private FrameLayout frameLayout_phone;

	@BindView(id = R.id.tab_layout, click = false)
	private RelativeLayout tab_layout;

	@Override
	protected void setContent() {
		setContentView(R.layout.user_my_shop_layout);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the normal status
		// bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Only the translucent-status bit is set or cleared; the window's other flags stay as they
		// were.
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
		// Images are cached on disk but not in memory. RGB_565 uses 2 bytes per pixel instead of
		// 4, halving bitmap memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
		toast = new ToastShow(aty);
		// Must run before initSendRequest, because the detail request sends the storeId read here.
		initGetIntent();
		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		// The user cannot dismiss the loading dialog; only stopProgressDialog closes it, when a
		// reply or error arrives.
		progressDialog.setCancelable(false);
		img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
		userLogicNew = new UserLogicNew();
		// Without the delegate, replies from userLogicNew would never reach launchData.
		userLogicNew.setDelegate(UserMyShopActivity.this);
		UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		if (user != null) {
			groupName = user.getGroupName();
			// Values other than "0" and "1" leave isAdimin at its default of false.
			if ("0".equals(user.getIsAdmin())) {
				isAdimin = false;
			} else if ("1".equals(user.getIsAdmin())) {
				isAdimin = true;
			}
		}
		initSendRequest();
	}

	@Override
	protected void initData() {
		super.initData();
		initControl();
		// showControl needs flag, which initGetIntent set during initWidget, so initWidget must
		// run before initData.
		showControl();
	}

	private void showControl() {
		// Admins on flag "1" get the more menu and their group name. Everyone else gets the follow
		// button. A flag other than "1" or "2" leaves the layout's own visibility.
		if ("1".equals(flag)) {
			if (isAdimin) {
				imageview_more.setVisibility(View.VISIBLE);
				txt_focuse.setVisibility(View.INVISIBLE);
				txt_group.setVisibility(View.VISIBLE);
				txt_group.setText(groupName);
			} else {
				imageview_more.setVisibility(View.INVISIBLE);
				txt_focuse.setVisibility(View.VISIBLE);
				txt_group.setVisibility(View.INVISIBLE);
			}
		} else if ("2".equals(flag)) {
			imageview_more.setVisibility(View.INVISIBLE);
			txt_focuse.setVisibility(View.VISIBLE);
			txt_group.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The reply is handled in launchData under USER_STORE_DETAIL_ACTION.LOADDATA. The token is
	 * sent only when a user is logged in, so guests get the detail without it.
	 */
	private void initSendRequest() {
		startProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
		params.put("storeId", storeId);
		UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
		if (userEntity != null) {
			params.put("token", userEntity.getToken());
		}
		userLogicNew.getStoreDetail(params);
	}

	/**
	 * Both extras must be present and non-empty; otherwise a hint is shown and the activity is
	 * finished.
	 */
	private void initGetIntent() {
		String msg = getResources().getString(R.string.exercise_noinfo_hint);
		Intent intent = getIntent();
		if (intent.hasExtra("flag")) {
			flag = intent.getStringExtra("flag");
			if (TextUtils.isEmpty(flag)) {
				Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
				finish();
			}
		} else {
			Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
			finish();
		}
		if (intent.hasExtra("storeId")) {
			storeId = intent.getStringExtra("storeId");
			if (TextUtils.isEmpty(storeId)) {
				Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
				finish();
			}
		} else {
			Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void initControl() {
		DisplayMetrics dm = new DisplayMetrics();
		aty.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division, so a 1080 px screen gives 360 px per tab and a 1081 px screen also
		// gives 360.
		indicatorWidth = dm.widthPixels / screenColumnCount;
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		// Hands the scroll view the nav layout and the two arrow images, which it controls as the
		// tabs scroll.
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, aty, false);
		mInflater = (LayoutInflater) aty.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();
	}

	private void initNavigationHSV() {
		// Clears old buttons so a repeated call does not add a second set of tabs.
		rg_nav_content.removeAllViews();
		if ("1".equals(flag)) {
			for (int i = 0; i < 3; i++) {
				if (i == 0) {
					RadioButton rb_valid = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item2, null);
					rb_valid.setBackgroundColor(aty.getResources().getColor(R.color.white));
					rb_valid.setTextColor(aty.getResources().getColor(R.color.black));
					// Each tab's id equals its index, 0 to 2. The check listener relies on this to
					// use checkedId as both the child index and the pager position.
					rb_valid.setId(i);
					rb_valid.setText(aty.getResources().getString(R.string.my_shop_article_hint));
					rb_valid.setTextSize(17);
					// Every tab is indicatorWidth wide, so three tabs fill the screen exactly and
					// line up with the indicator.
					rb_valid.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
					rg_nav_content.addView(rb_valid);
				} else if (i == 1) {
					RadioButton rb_used = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item2, null);
					rb_used.setBackgroundColor(aty.getResources().getColor(R.color.white));
					rb_used.setTextColor(aty.getResources().getColor(R.color.black));
					rb_used.setId(i);
					rb_used.setText(aty.getResources().getString(R.string.my_shop_article_hint0));
					rb_used.setTextSize(17);
					rb_used.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
					rg_nav_content.addView(rb_used);
				} else if (i == 2) {
					RadioButton rb_invalid = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item2, null);
					rb_invalid.setBackgroundColor(aty.getResources().getColor(R.color.white));
					rb_invalid.setTextColor(aty.getResources().getColor(R.color.black));
					rb_invalid.setId(i);
					rb_invalid.setText(aty.getResources().getString(R.string.my_shop_article_hint2));
					rb_invalid.setTextSize(17);
					rb_invalid.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
					rg_nav_content.addView(rb_invalid);
				}
			}
		} else if ("2".equals(flag)) {
			// The flag "2" screen has a single tab whose id is 0, matching the single fragment
			// built in initViewPager.
			for (int i = 0; i < 1; i++) {
				if (i == 0) {
					RadioButton rb_valid = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item2, null);
					rb_valid.setBackgroundColor(aty.getResources().getColor(R.color.white));
					rb_valid.setTextColor(aty.getResources().getColor(R.color.black));
					rb_valid.setId(i);
					rb_valid.setText(aty.getResources().getString(R.string.my_shop_article_top_hint));
					rb_valid.setTextSize(17);
					rb_valid.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
					rg_nav_content.addView(rb_valid);
				}
			}
		}
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			@SuppressLint("ResourceType")
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A null child means an id with no tab, and the event is ignored.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					selectedRadioId = checkedId;
					// The indicator slides from its last position to the checked tab's left plus
					// 10 px in 100 ms. setFillAfter keeps it drawn at the end position.
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
							((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() + 10, 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					setTabSelectStyle(checkedId);
					iv_nav_indicator.startAnimation(animation);
					viewPager01.setCurrentItem(checkedId);
					currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() + 10;
					int leftOffset = 0;
					// Only tabs past index 1 add an offset. For example, with 360 px tabs, tab 2
					// gives 720 - 720 = 0. Tabs 0 and 1 give 0 - 720 = -720, which
					// HorizontalScrollView clamps to the start.
					if (checkedId > 1) {
						leftOffset = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
					}
					// Needs a third tab to measure from, so the single-tab flag "2" screen never
					// scrolls.
					if (rg_nav_content != null && rg_nav_content.getChildCount() > 2) {
						int firstLeft = (((RadioButton) rg_nav_content.getChildAt(2)).getLeft());
						int scrollX = leftOffset - firstLeft;
						mHsv.smoothScrollTo(scrollX, 0);
					}
				}
			}
		});
	}

	/**
	 * Turns every tab black and then the checked one red, so exactly one tab is red after each
	 * change.
	 */
	private void setTabSelectStyle(int checkedId) {
		for (int i = 0; i < rg_nav_content.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rg_nav_content.getChildAt(i);
			if (rb != null) {
				rb.setTextColor(aty.getResources().getColor(R.color.black));
			}
		}
		RadioButton rb_selected = (RadioButton) rg_nav_content.getChildAt(checkedId);
		if (rb_selected != null) {
			rb_selected.setTextColor(getResources().getColor(R.color.red));
		}
	}

	/**
	 * Runs only through genMenuInfo, after the store detail and, for flag "1", the permissions
	 * have arrived, because the fragments take permission values.
	 */
	private void initViewPager() {
		mFragments.clear();
		if ("1".equals(flag)) {
			// Permission values default to "0" when no permissions loaded. The first and third
			// fragments share the same canDeleteNews value.
			String canDeleteNews = "0";
			if (storeMemberPermissionEntity != null) {
				canDeleteNews = storeMemberPermissionEntity.getCanDeleteNews();
			}
			StoreNewsFragment storeNewsFragment = StoreNewsFragment.newInstance(storeId, flag, canDeleteNews);
			String canPassNews = "0";
			if (storeMemberPermissionEntity != null) {
				canPassNews = storeMemberPermissionEntity.getCanPassNews();
			}
			StoreNewsFragment_u storeNewsFragment_u = StoreNewsFragment_u.newInstance(storeId, canPassNews);
			StoreNewsFragment_n storeNewsFragment_n = StoreNewsFragment_n.newInstance(storeId, flag, canDeleteNews);
			mFragments.add(storeNewsFragment);
			mFragments.add(storeNewsFragment_u);
			mFragments.add(storeNewsFragment_n);
			mBasePageAdapter = new BaseViewPagerAdapter(aty, mFragments);
			// A limit of 2 keeps all three pages alive, so switching tabs does not recreate the
			// fragments.
			int pageLimit = 2;
			viewPager01.setOffscreenPageLimit(pageLimit);
			viewPager01.setAdapter(mBasePageAdapter);
			viewPager01.setOnPageChangeListener(new MyOnPageChangeListener());
			// Right after setAdapter the pager is at 0, so setCurrentItem(0) alone would not fire
			// onPageSelected. Going to 1 and then 0 does fire it, which checks tab 0 and places
			// the indicator.
			viewPager01.setCurrentItem(1);
			viewPager01.setCurrentItem(0);
		} else if ("2".equals(flag)) {
			StoreNewsFragment storeNewsFragment = StoreNewsFragment.newInstance(storeId, flag, "0");
			mFragments.add(storeNewsFragment);
			mBasePageAdapter = new BaseViewPagerAdapter(aty, mFragments);
			// ViewPager raises a limit below 1 to 1, so this behaves as a limit of 1.
			int pageLimit = 0;
			viewPager01.setOffscreenPageLimit(pageLimit);
			viewPager01.setAdapter(mBasePageAdapter);
			viewPager01.setOnPageChangeListener(new MyOnPageChangeListener());
			viewPager01.setCurrentItem(0);
			viewPager01.setCurrentItem(0);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imageview_gohome:
			onBackPressed();
			break;
		case R.id.imageview_more:
			showBottomMenu();
			break;
		case R.id.txt_focuse:
			UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
			if (userEntity != null) {
				Map<String, String> params = new HashMap<String, String>();
				startProgressDialog();
				params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
				params.put("storeId", storeId);
				params.put("token", userEntity.getToken());
				// Sends "0" to unfollow when already following, and "1" to follow otherwise. The
				// reply is handled in launchData under USER_STORE_FOLLOW_ACTION.LOADDATA.
				if (isFollow) {
					params.put("isFollow", "0");
				} else {
					params.put("isFollow", "1");
				}
				userLogicNew.doStoreFollow(params);
			} else {
				// Guests are sent to the login screen instead of following.
				ActivityUtils.skipActivity(aty, LoginActivity.class);
			}
			break;
		case R.id.frameLayout_address:
			// The map opens only after the store detail has loaded. flag "1" is passed to
			// UserRMapActivity.
			if (storeInfoEntity != null) {
				Intent intent = new Intent(aty, UserRMapActivity.class);
				intent.putExtra("storeName", storeInfoEntity.getStoreName());
				intent.putExtra("navigationCoordinates", storeInfoEntity.getNavigationCoordinates());
				intent.putExtra("mapx", storeInfoEntity.getMapX());
				intent.putExtra("mapy", storeInfoEntity.getMapY());
				intent.putExtra("mapz", storeInfoEntity.getMapZ());
				intent.putExtra("flag", "1");
				aty.startActivity(intent);
				aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case R.id.txt_phone:
			if (storeInfoEntity != null) {
				if (!TextUtils.isEmpty(storeInfoEntity.getPhoneNumber())) {
					String phoneNumber = storeInfoEntity.getPhoneNumber();
					// ACTION_DIAL only opens the dialer with the number filled in, so no call
					// permission is needed.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + phoneNumber));
					startActivity(intent);
				}
			}
			break;
		}
	}

	private void showBottomMenu() {
		// The sheet is built only from loaded permissions. On the flag "2" screen, permissions are
		// never requested, so the menu shows nothing.
		if (storeMemberPermissionEntity != null) {
			String canCouponVerify = storeMemberPermissionEntity.getCanCouponVerify();
			String canAntiCouponVerify = storeMemberPermissionEntity.getCanAntiCouponVerify();
			String canMakeActivity = storeMemberPermissionEntity.getCanMakeActivity();
			String canShowMemberList = storeMemberPermissionEntity.getCanShowMemberList();
			String canManageStore = storeMemberPermissionEntity.getCanManageStore();
			String canPublishNews = storeMemberPermissionEntity.getCanPublishNews();
			String canStatContent = storeMemberPermissionEntity.getCanStatContent();
			String canStatCoupon = storeMemberPermissionEntity.getCanStatCoupon();
			String canStatData = storeMemberPermissionEntity.getCanStatData();
			String canBonusesInfo = storeMemberPermissionEntity.getCanBonusesInfo();

			List<ActionSheetEntity> list_data = new ArrayList<ActionSheetEntity>();
			// Each permission value must be exactly "1". The ids "6", "7", "5", "8", "3" and "9"
			// are the keys onClick switches on.
			if ("1".equals(canCouponVerify)) {// 验券
				list_data.add(new ActionSheetEntity("6",
						aty.getResources().getString(R.string.my_shop_action_lexiao_hint)));
			}
			if ("1".equals(canAntiCouponVerify)) {// 反核销
				list_data.add(new ActionSheetEntity("7",
						aty.getResources().getString(R.string.my_shop_action_fhexiao_hint)));
			}
			if ("1".equals(canManageStore)) {// 编辑店铺信息
				list_data
						.add(new ActionSheetEntity("5", aty.getResources().getString(R.string.my_shop_action_dpxxbj_hint)));
			}
			// One statistic entry appears if any of the three statistic permissions is "1".
			if ("1".equals(canStatContent) || "1".equals(canStatCoupon) || "1".equals(canStatData)) {// 统计
				list_data.add(new ActionSheetEntity("8", aty.getResources().getString(R.string.my_shop_statistic_menu1)));
			}
			if ("1".equals(canShowMemberList)) {// 成员管理
				list_data
						.add(new ActionSheetEntity("3", aty.getResources().getString(R.string.my_shop_action_diuanguan_hint)));
			}
			if ("1".equals(canMakeActivity)) {// 发布活动
			}
			if ("1".equals(canPublishNews)) {// 发表话题
			}
			if ("1".equals(canBonusesInfo)) {
				list_data
						.add(new ActionSheetEntity("9", aty.getResources().getString(R.string.my_shop_action_bonuses_hint)));
			}
			// An empty list shows no sheet at all.
			if (list_data != null && list_data.size() > 0) {
				ActionSheet.showSheet(aty, aty, aty, list_data);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to onBackPressed. Other keys return false and are
		// not passed to the superclass.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			flag = true;
		}
		return flag;
	}

	@Override
	public void launchData(Object result, Object external, Object record) {
		// The dialog is closed for every kind of reply before the result is handled.
		stopProgressDialog();
		// external is compared by reference against the action constants to tell which request
		// this reply belongs to.
		if (external == UserLogicNew.USER_STORE_DETAIL_ACTION.LOADDATA) {
			if (result == null) {
				String msg = aty.getResources().getString(R.string.my_shop_get_fail_hint);
				showMsg(msg);
			} else {
				storeInfoEntity = (StoreInfoEntity) result;
				if (storeInfoEntity != null) {
					showInfo();
				} else {
					String msg = aty.getResources().getString(R.string.my_shop_get_fail_hint);
					showMsg(msg);
				}
			}
		} else if (external == UserLogicNew.USER_STORE_FOLLOW_ACTION.LOADDATA) {
			if (result == null) {
				String msg = aty.getResources().getString(R.string.common_msg_network_fail);
				showMsg(msg);
			} else {
				// The server's msg is shown through the reusable toast. Its code value is read but
				// no branch depends on it.
				Map<String, String> data = (Map<String, String>) result;
				String s = data.get(Constant.KEY_CODE);
				String msg = data.get(Constant.KEY_MSG);
				toast.toastShow(msg);
				// 日志
				Map<String, Object> attributes = new HashMap<String, Object>();
				if (storeInfoEntity != null) {
					attributes.put("STORE_ID", storeInfoEntity.getStoreId());
					attributes.put("STORE_NAME", storeInfoEntity.getStoreName());
				}
				UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
				if (userEntity != null) {
					attributes.put("USER_ID", userEntity.getUserId());
					attributes.put("USER_NAME", userEntity.getUserName());
				}
				// isFollow still holds the state from before the request, so false here means the
				// user just followed.
				if (!isFollow) {
					// 自定义事件（加关注）
					NeuService.eventCustom("STORE_FOCUS", attributes);
					// 收藏事件
					if (storeInfoEntity != null) {
						// The item id is "STORE" followed by the store id; for example, id 12
						// gives "STORE12".
						String itemId = "STORE" + storeInfoEntity.getStoreId();
						NeuService.eventFavorite(itemId, attributes, 4.0);
					}
				} else {
					// 自定义事件（取消关注）
					NeuService.eventCustom("STORE_UNFOCUS", attributes);
				}
				// Requests the detail again so showInfo refreshes isFollow, the button text and
				// the fan count.
				initSendRequest();
			}
		} else if (external == UserLogicNew.USER_STORE_PERMISSION_ACTION.LOADDATA) {
			if (result == null) {
				String msg = aty.getResources().getString(R.string.my_shop_get_fail_hint);
				showMsg(msg);
			} else {
				// Permissions are stored before genMenuInfo so initViewPager and showBottomMenu
				// can read them.
				storeMemberPermissionEntity = (StoreMemberPermissionEntity) result;
				if (storeMemberPermissionEntity != null) {
					genMenuInfo();
				} else {
					String msg = aty.getResources().getString(R.string.my_shop_get_permission_fail_hint);
					showMsg(msg);
				}
			}
		} else if (external == UserLogicNew.USER_COUPON.COUPON_VERIFY) {
			if (result == null) {
				String msg = aty.getResources().getString(R.string.my_shop_get_lexiaofail_hint);
				showMsg(msg);
			} else {
				// The reply map supplies the message shown to the user and the fields logged with
				// the event.
				Map<String, String> data = (Map<String, String>) result;
				String strMsg = data.get("result");
				String storeMemberId = data.get("storeMemberId");
				String storeMemberName = data.get("storeMemberName");
				String storeId = data.get("storeId");
				String storeName = data.get("storeName");
				String couponId = data.get("couponId");
				String myCouponId = data.get("myCouponId");
				String customerId = data.get("customerId");
				String actId = data.get("actId");
				showMsg(strMsg);
				// 日志
				Map<String, Object> attributes = new HashMap<String, Object>();
				attributes.put("COUPON_ID", couponId);
				attributes.put("USER_ID", customerId);
				attributes.put("STORE_MEMBER_ID", storeMemberId);
				attributes.put("STORE_ID", storeId);
				attributes.put("STORE_NAME", storeName);
				attributes.put("MYCOUPON_ID", myCouponId);
				attributes.put("ACT_ID", actId);
				attributes.put("STORE_MEMBER_NAME", storeMemberName);
				// verifyFlag was set in onActivityResult before the request, and picks the verify
				// or anti-verify event name.
				if (verifyFlag == 0) {
					// 自定义
					NeuService.eventCustom("COUPON_VERIFY", attributes);
				} else if (verifyFlag == 1) {
					// 自定义
					NeuService.eventCustom("COUPON_ANTIVERIFY", attributes);
				}
			}
		}
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		stopProgressDialog();
		String msg = null;
		// Error code -2 shows the generic network message. Any other code shows the error's own
		// message, which String.valueOf turns into "null" when absent.
		if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
			msg = aty.getResources().getString(R.string.common_msg_network_fail);
		} else {
			msg = String.valueOf(error.getErrorMsg());
		}
		showMsg(msg);
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}

	/**
	 * Logs the message as a warning and shows it as a long toast.
	 */
	private void showMsg(String msg) {
		Log.w(TAG, msg);
		Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * The spinner is the background AnimationDrawable of img_progress and is restarted each time
	 * the dialog shows.
	 */
	private void startProgressDialog() {
		progressDialog.show();
		if (img_progress != null) {
			animationDrawable = (AnimationDrawable) img_progress.getBackground();
			animationDrawable.start();
		}
	}

	/**
	 * 关闭dialog.
	 */
	private void stopProgressDialog() {
		// Both checks let this be called when nothing is showing, as happens when several replies
		// arrive.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(String whichButton) {
		if ("1".equals(whichButton)) {// 发表话题
			if (!TextUtils.isEmpty(storeId)) {
				Intent intent = new Intent(aty, UserAddTopicActivity.class);
				intent.putExtra("storeId", storeId);
				aty.startActivity(intent);
				aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		} else if ("3".equals(whichButton)) {
			Intent intent = new Intent(aty, UserMyShopMemberActivity.class);
			intent.putExtra("storeId", storeId);
			aty.startActivity(intent);
			aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else if ("4".equals(whichButton)) {
			String msg = aty.getResources().getString(R.string.report_action_doing_hint);
			Toast.makeText(aty, msg, Toast.LENGTH_SHORT).show();
		} else if ("5".equals(whichButton)) {// 编辑店铺信息
			if (storeInfoEntity != null) {
				// Editing is refused while the store's isChecking is "1".
				if ("1".equals(storeInfoEntity.getIsChecking())) {// 1审核中
					String msg = aty.getResources().getString(R.string.store_edit_checking_refuse_hint);
					Toast.makeText(aty, msg, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(aty, StoreEditActivity.class);
					intent.putExtra("storeId", storeInfoEntity.getStoreId());
					aty.startActivity(intent);
					aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		} else if ("6".equals(whichButton)) {// 验券
			// currentType decides the type parameter, "1" or "2", that couponVerify sends. The
			// argument becomes the request code that onActivityResult matches.
			currentType = USER_STORE_SELECT_ACTION.COUPON_VERIFY;
			qrcodeScan(0);
		} else if ("7".equals(whichButton)) {// 反核销
			currentType = USER_STORE_SELECT_ACTION.COUPON_ANTIVERIFY;
			qrcodeScan(1);
		} else if ("8".equals(whichButton)) {// 统计
			UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
			if (storeInfoEntity != null && userEntity != null) {
				String title = aty.getResources().getString(R.string.my_shop_statistic_menu1);
				// For store id 12, this gives STORE_APP_URL +
				// "?m=app&c=store&a=statistic&storeId=12". The token travels separately in the
				// bundle.
				String url = STORE_APP_URL + "?m=app&c=store&a=statistic&storeId="
						+ storeInfoEntity.getStoreId();
				Intent intent = new Intent(aty, WebViewDetailWithCookieActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("url", url);
				bundle.putString("token", userEntity.getToken());
				intent.putExtras(bundle);
				startActivity(intent);
				aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}

		} else if ("9".equals(whichButton)) {
			UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
			// Requires both the loaded store and a logged-in user, although the H5 screen is given
			// only the webH5Flag extra.
			if (storeInfoEntity != null && userEntity != null) {
				Intent h5Intent = new Intent();
				h5Intent.setClass(this, MineH5WebActivity.class);
				h5Intent.putExtra("webH5Flag", "webH5Reward");
				startActivity(h5Intent);
				aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * type is used as the request code, 0 for verify and 1 for anti-verify.
	 */
	public void qrcodeScan(int type) {
		startActivityForResult(new Intent(UserMyShopActivity.this, CaptureActivity.class), type);
	}

	private void showInfo() {
		// From here on, requests use the store id returned by the server instead of the one from
		// the intent.
		storeId = storeInfoEntity.getStoreId();
		if (!TextUtils.isEmpty(storeInfoEntity.getStoreName())) {
			txt_store_name.setText(storeInfoEntity.getStoreName());
		}
		if (!TextUtils.isEmpty(storeInfoEntity.getFansCount())) {
			txt_user_fenshi.setText(storeInfoEntity.getFansCount());
		}
		if (!TextUtils.isEmpty(storeInfoEntity.getAddress())) {
			txt_address.setVisibility(View.VISIBLE);
			String address_hint = aty.getResources().getString(R.string.my_shop_address_hint);
			txt_address.setText(address_hint + storeInfoEntity.getAddress());
		} else {
			txt_address.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(storeInfoEntity.getPhoneNumber())) {
			txt_phone.setVisibility(View.VISIBLE);
			String phone_hint = aty.getResources().getString(R.string.my_shop_phone_hint);
			txt_phone.setText(phone_hint + storeInfoEntity.getPhoneNumber());
			frameLayout_phone.setVisibility(View.VISIBLE);
		} else {
			txt_phone.setVisibility(View.INVISIBLE);
			frameLayout_phone.setVisibility(View.GONE);
		}
		// Both images fall back to drawables when the URL is null or empty; the avatar is drawn
		// oval either way.
		if (storeInfoEntity.getThumb() != null && !storeInfoEntity.getThumb().isEmpty()) {
			ImageLoader.getInstance().displayImage(storeInfoEntity.getThumb(), imageView_store, options);
			imageView_store.setOval(true);
		} else {
			imageView_store.setImageResource(R.drawable.default_shop_headpicture);
			imageView_store.setOval(true);
		}
		if (!TextUtils.isEmpty(storeInfoEntity.getIsfollow())) {
			// Values other than "0" and "1" leave the button and isFollow unchanged.
			if ("0".equals(storeInfoEntity.getIsfollow())) {// 0为未加关注
				txt_focuse.setText(aty.getResources().getString(R.string.my_shop_focuse_text_hint));
				txt_focuse.setBackgroundResource(R.drawable.border_white);
				isFollow = false;
			} else if ("1".equals(storeInfoEntity.getIsfollow())) {// 1为已加关注
				txt_focuse.setText(aty.getResources().getString(R.string.my_shop_unfocuse_text_hint));
				txt_focuse.setBackgroundResource(R.drawable.border_white);
				isFollow = true;
			}
		}
		if (!TextUtils.isEmpty(storeInfoEntity.getStoreDescription())) {
			expandableTextView.setText(storeInfoEntity.getStoreDescription());
		}
		if (storeInfoEntity.getStoreBackground() != null && !storeInfoEntity.getStoreBackground().isEmpty()) {
			ImageLoader.getInstance().displayImage(storeInfoEntity.getStoreBackground(), imageview_bg, options);
		} else {
			imageview_bg.setImageResource(R.drawable.default_shop_background);
		}
		// On flag "1", the pager waits for the permission reply, which calls genMenuInfo.
		// Otherwise it is built right away.
		if ("1".equals(flag)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
			params.put("storeId", storeId);
			UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
			if (userEntity != null) {
				params.put("token", userEntity.getToken());
				params.put("phone_number", userEntity.getTelephone());
			}
			userLogicNew.getMemberPermission(params);
		} else {
			genMenuInfo();
		}
	}

	private void genMenuInfo() {
		// The guard is set before the id check. If the first call finds an empty store id, no
		// later call builds the pager.
		if (!isTabCreated) {
			isTabCreated = true;
			if (!TextUtils.isEmpty(storeInfoEntity.getStoreId())) {
				initViewPager();
			}
		}
	}

	/**
	 * Chosen from the menu before scanning, and read by couponVerify to set the request type.
	 */
	public enum USER_STORE_SELECT_ACTION {
		COUPON_VERIFY, COUPON_ANTIVERIFY;
	}

	private USER_STORE_SELECT_ACTION currentType;

	/**
	 * These two codes match the types passed to qrcodeScan from the verify and anti-verify menu
	 * entries.
	 */
	public static final int GET_VERIFY_CODE = 0;

	private static final int GET_ANTIVERIFY_CODE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == GET_VERIFY_CODE) {
			// The scanner returns its decoded text under the "result" extra. An empty result is
			// ignored silently.
			String result = data.getExtras().getString("result");
			if (!TextUtils.isEmpty(result)) {
				if (isCouponVerifyUrl(result)) {
					verifyFlag = 0;
					couponVerify(result);
				} else {
					String msg = getResources().getString(R.string.coupon_qrcode_verify_fail);
					showMsg(msg);
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == GET_ANTIVERIFY_CODE) {
			String result = data.getExtras().getString("result");
			if (!TextUtils.isEmpty(result)) {
				if (isCouponVerifyUrl(result)) {
					verifyFlag = 1;
					couponVerify(result);
				} else {
					String msg = getResources().getString(R.string.coupon_qrcode_verify_fail);
					showMsg(msg);
				}
			}
		}
	}

	private boolean isCouponVerifyUrl(String url) {
		// indexOf returns -1 when the text is missing and 0 when it starts the string, and both
		// are rejected.
		if (url.indexOf(COUPON_VERIFY_MARK) <= 0) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		// The verify request carries the login token and phone, so only an https link is taken.
		if (!"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		String authority = Uri.parse(STORE_APP_URL).getEncodedAuthority();
		return authority != null && authority.equalsIgnoreCase(uri.getEncodedAuthority());
	}

	/**
	 * 验券
	 */
	public void couponVerify(String url) {
		boolean isLogin = UserLogicNew.isLogin(aty);
		// Guests are sent to login, and the scanned link is dropped.
		if (!isLogin) {
			ActivityUtils.skipActivity(aty, LoginActivity.class);
		} else {
			startProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			if (user != null) {
				params.put("token", user.getToken());
				params.put("phone_number", user.getTelephone());
				// If currentType was never set, no type parameter is sent.
				if (currentType == USER_STORE_SELECT_ACTION.COUPON_VERIFY) {
					params.put(Constant.KEY_TYEP, "1");
				} else if (currentType == USER_STORE_SELECT_ACTION.COUPON_ANTIVERIFY) {
					params.put(Constant.KEY_TYEP, "2");
				}
				userLogicNew.doGetCouponVerifyFromNet(url, params);
			}
		}
	}

	/**
	 * 0 for verify and 1 for anti-verify. It is set in onActivityResult and read in launchData's
	 * coupon branch.
	 */
	private int verifyFlag = 0;

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the header refreshes after returning from the edit, member or
		// map screens.
		initSendRequest();
	}

	/*
	 * Toast提示框
	 */
	class ToastShow {
		/**
		 * One Toast is kept and its text replaced, so quick repeated messages update the shown
		 * toast instead of queuing new ones.
		 */
		private Toast toast = null;
		private Context context;

		public ToastShow(Context context) {
			this.context = context;
		}

		public void toastShow(String text) {
			if (toast == null) {
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}

	/**
	 * 头标点击监听 必须继承OnPageChangeListener
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 实现OnPageChangeListener接口,页面切换后调用 position 新的页面位置
		 */
		@Override
		public void onPageSelected(int position) {
			// The child-count check skips positions that have no tab. performClick checks the
			// radio, which fires onCheckedChanged; its setCurrentItem then targets the page
			// already shown and changes nothing.
			if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
				((RadioButton) rg_nav_content.getChildAt(position)).performClick();
			}
		}

		/**
		 * 当页面正在滑动的时候，回调这个方法
		 * 
		 * @param position
		 *            当前页面
		 * @param positionOffset
		 *            页面偏移百分比
		 * @param positionOffsetPixels
		 *            页面滑动像素
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * 状态改变时，回调这个方法。比如，从滑动变成闲置。
		 * 
		 * @param state
		 *            0--->闲置，1--->正在拖动，2--->自动滑动到位中
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
