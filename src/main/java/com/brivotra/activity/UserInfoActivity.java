/*
 * Shows the logged-in user's profile header (role, follow, fan and point counts, name and avatar)
 * above a one-tab navigation bar and a ViewPager holding MineNewsFragment. initWidget builds the
 * image options and the loading dialog and binds the header views. initData sizes the tab
 * indicator and builds the tab and the pager, and onResume refills the header from the stored
 * login info each time the screen comes to the front. The tab RadioGroup and the ViewPager drive
 * each other: checking a tab moves the indicator and the pager, and selecting a page clicks the
 * matching tab. The buttons lead to the QR code, edit or login screens.
 */
package com.brivotra.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.callback.IListLaunch;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.SyncHorizontalScrollView;
import com.common.view.roundedimageview.SelectableRoundedImageView;
import com.exercise.adapter.BaseViewPagerAdapter;
import com.brivotra.fragments.MineNewsFragment;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * @ClassName: UserInfoActivity
 * @Description: 用户信息画面
 */
public class UserInfoActivity extends KJFragmentActivity implements
        IListLaunch {
    /**
     * 本页面
     */
    private UserInfoActivity self;

    /**
     * 用户头像
     */
    private SelectableRoundedImageView imageView_head;
    /**
     * 头像显示配置
     */
    private DisplayImageOptions options;
    /**
     * 日志标签
     */
    private String TAG = UserInfoActivity.class.getName();

    /**
     * 动态布局
     */
    private LayoutInflater mInflater;
    /**
     * 子页面操作适配器
     */
    private BaseViewPagerAdapter mBasePageAdapter;
    /**
     * 子fragment集合
     */
    private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

    /**
     * 当前窗口加载动画
     */
    private Dialog progressDialog = null;
    /**
     * 子内容刷新等待动画
     */
    private ImageView img_progress;

    /**
     * 新闻总标签
     */
    @BindView(id = R.id.rl_nav, click = true)
    private RelativeLayout rl_nav;

    /**
     * 导航左移动箭头
     */
    @BindView(id = R.id.iv_nav_left, click = true)
    private ImageView iv_nav_left;
    /**
     * 导航右移动箭头
     */
    @BindView(id = R.id.iv_nav_right, click = true)
    private ImageView iv_nav_right;
    /**
     * 新闻列表scrollView
     */
    @BindView(id = R.id.mHsv, click = true)
    private SyncHorizontalScrollView mHsv;
    /**
     * Each tab's id is set to its index, so the checked id serves both as the child index here and
     * as the ViewPager page index.
     */
    @BindView(id = R.id.rg_nav_content, click = true)
    private RadioGroup rg_nav_content;
    /**
     * 导航选中游标
     */
    @BindView(id = R.id.iv_nav_indicator, click = true)
    private ImageView iv_nav_indicator;

    /**
     * 新闻总子页面
     */
    @BindView(id = R.id.viewPager01, click = true)
    private ViewPager viewPager01;

    /**
     * 导航游标宽度
     */
    private int indicatorWidth;

    /**
     * 游标的当前左边距
     */
    private int currentIndicatorLeft = 0;
    /**
     * 选中的单选按钮ID
     */
    private int selectedRadioId = -1;

    /**
     * 个人详细标签
     */
    @BindView(id = R.id.tab_layout, click = false)
    private RelativeLayout tab_layout;
    /**
     * 个人详细分页标签
     */
    @BindView(id = R.id.rl_tab, click = false)
    private RelativeLayout rl_tab;
    /**
     * 返回按钮
     */
    @BindView(id = R.id.backBtn, click = true)
    private ImageButton backBtn;
    @BindView(id = R.id.txt_user_type, click = false)
    private TextView txt_user_type;
    @BindView(id = R.id.txt_user_edit, click = true)
    private TextView txt_user_edit;
    @BindView(id = R.id.txt_user_qrcode, click = true)
    private TextView txt_user_qrcode;
    @BindView(id = R.id.txt_user_name, click = false)
    private TextView txt_user_name;
    @BindView(id = R.id.txt_user_guanzhu, click = false)
    private TextView txt_user_guanzhu;
    @BindView(id = R.id.txt_user_fenshi, click = false)
    private TextView txt_user_fenshi;
    @BindView(id = R.id.txt_user_jifen, click = false)
    private TextView txt_user_jifen;

    /**
     * Tabs visible across the screen; the indicator width is the screen width divided by this, for
     * example 1080 px / 3 = 360 px.
     */
    private int screenColumnCount = 3;

    /**
     * 加载动画
     */
    private AnimationDrawable animationDrawable;

    @Override
    protected void setContent() {
        setContentView(R.layout.user_info_layout);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        this.self = this;
        // RGB_565 decodes at 2 bytes per pixel. resetViewBeforeLoading clears the old avatar
        // before a new one loads, and results are kept in both memory and disk caches.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build();
        // 初始化对话框
        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);
        // The progress image comes from the dialog's own layout; startProgressDialog checks it for
        // null before starting its animation.
        img_progress = (ImageView) progressDialog
                .findViewById(R.id.img_progress);
        // Binds the header views directly by id; the header fields are filled later in
        // getUserInfo.
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        txt_user_type = (TextView) findViewById(R.id.txt_user_type);
        txt_user_edit = (TextView) findViewById(R.id.txt_user_edit);
        txt_user_qrcode = (TextView) findViewById(R.id.txt_user_qrcode);
        txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        txt_user_guanzhu = (TextView) findViewById(R.id.txt_user_guanzhu);
        txt_user_fenshi = (TextView) findViewById(R.id.txt_user_fenshi);
        txt_user_jifen = (TextView) findViewById(R.id.txt_user_jifen);
        imageView_head = (SelectableRoundedImageView) this
                .findViewById(R.id.imageView_head);
    }


    @Override
    protected void initData() {
        super.initData();
        initControl();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header shows the current stored login info each time the
        // screen returns to the front.
        getUserInfo();
    }
    private void initControl() {

        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics to get the screen width for sizing the tabs.
        aty.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 游标宽度=总宽/屏幕栏目数
        indicatorWidth = dm.widthPixels / screenColumnCount;
        // Integer division, so any remainder pixels are dropped from the indicator width.
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
                .getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);

        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, aty, false);

        mInflater = (LayoutInflater) aty
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initNavigationHSV();
    }


    /***
     * 加载栏目导航
     */
    private void initNavigationHSV() {
        rg_nav_content.removeAllViews();
        // The loop runs once and creates only the tab at index 0, the user's article tab.
        for (int i = 0; i < 1; i++) {
            if (i == 0) {
                RadioButton rb_valid = (RadioButton) mInflater.inflate(
                        R.layout.nav_radiogroup_item2, null);
                rb_valid.setBackgroundColor(aty.getResources()
                        .getColor(R.color.white));
                rb_valid.setTextColor(aty.getResources()
                        .getColor(R.color.black));
                // Makes the button's id equal to its index, the rule onCheckedChanged and
                // onPageSelected depend on.
                rb_valid.setId(i);
                rb_valid.setText(aty.getResources().getString(
                        R.string.my_shop_article_top_hint));
                rb_valid.setTextSize(17);
                // Each tab is as wide as the indicator and fills the group's height.
                rb_valid.setLayoutParams(new ViewGroup.LayoutParams(
                        indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                rg_nav_content.addView(rb_valid);
            }
        }

        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // getChildAt with the checked id returns null when no tab has that index, and the
                // change is then ignored.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    selectedRadioId = checkedId;

                    // Slides the indicator from its last stored left to the tab's left plus 10 px,
                    // for example to 370 for a tab at 360; fillAfter keeps it drawn there after
                    // the 100 ms run.
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            ((RadioButton) rg_nav_content.getChildAt(checkedId))
                                    .getLeft() + 10, 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    setTabSelectStyle(checkedId);
                    // 执行动画
                    iv_nav_indicator.startAnimation(animation);

                    // 切换内容
                    viewPager01.setCurrentItem(checkedId);
                    // The stored left includes the 10 px offset, and the next animation starts
                    // from this value.
                    currentIndicatorLeft = ((RadioButton) rg_nav_content
                            .getChildAt(checkedId)).getLeft() + 10;
                    int nav_rg_left;
                    // Tabs past index 1 scroll the bar so the checked tab lands where tab 2 sits:
                    // dealX = left of the checked tab - left of tab 2, for example 1440 - 720 =
                    // 720. Tabs 0 and 1 give a negative target. Scrolling happens only when there
                    // are more than two tabs.
                    if (checkedId > 1) {
                        nav_rg_left = ((RadioButton) rg_nav_content
                                .getChildAt(checkedId)).getLeft();
                    } else {
                        nav_rg_left = 0;
                    }
                    if (rg_nav_content != null
                            && rg_nav_content.getChildCount() > 2) {
                        int goal_left = ((RadioButton) rg_nav_content
                                .getChildAt(2)).getLeft();
                        int dealX = nav_rg_left - goal_left;
                        mHsv.smoothScrollTo(dealX, 0);
                    }
                }
            }
        });
        // 主内容加载
        initViewPager();
    }
    /**
     * 设置导航选中样式
     */
    private void setTabSelectStyle(int checkedId) {

        // Sets every tab to black first, then only the checked tab to red, so exactly one tab is
        // highlighted.
        for (int i = 0; i < rg_nav_content.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rg_nav_content.getChildAt(i);
            if (rb != null) {
                rb.setTextColor(aty.getResources().getColor(R.color.black));
            }
        }
        RadioButton rb_selected = (RadioButton) rg_nav_content
                .getChildAt(checkedId);
        if (rb_selected != null) {
            rb_selected.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /***
     * 主内容初始化加载
     */
    private void initViewPager() {

        // Cleared first so a repeated call does not leave fragments from an earlier build.
        mFragments.clear();
        // 我的文章
        MineNewsFragment mineNewsFragment = MineNewsFragment.newInstance();
        mFragments.add(mineNewsFragment);
        mBasePageAdapter = new BaseViewPagerAdapter(self, mFragments);
        // 缓存页面的数量
        int pageLimit = 0;
        // ViewPager raises an offscreen limit below 1 to 1.
        viewPager01.setOffscreenPageLimit(pageLimit);
        viewPager01.setAdapter(mBasePageAdapter);
        // Page changes click the matching tab, which keeps the tab bar in step with swipes.
        viewPager01.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager01.setCurrentItem(0);
        viewPager01.setCurrentItem(0);
    }
    /***
     * 切换页面的响应事件监听器
     *
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {

            // performClick checks the tab, which fires onCheckedChanged; that sets the pager to
            // the same page and moves the indicator.
            if (rg_nav_content != null
                    && rg_nav_content.getChildCount() > position) {
                ((RadioButton) rg_nav_content.getChildAt(position))
                        .performClick();
            }
        }
    }

    @Override
    protected void changeFragment(BaseFragment targetFragment) {
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        boolean isLogin;
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.txt_user_qrcode:
                // Ignores a rapid second tap; a logged-out user is sent to the login screen
                // instead of the QR code.
                if (!CommonUtil.isDoubleClick(aty)) {

                    isLogin = UserLogicNew.isLogin(self);
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                        return;
                    } else {
                        ActivityUtils
                                .skipActivity(aty, UserQrCodeActivity.class);
                    }
                }
                break;
            case R.id.txt_user_edit:
                // The edit screen opens only for a logged-in user; otherwise the tap does nothing.
                boolean login = UserLogicNew.isLogin(self);
                if (login) {
                    ActivityUtils.skipActivity(self, UserEditActivity.class);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // When nobody is logged in, or no user info is stored, the header keeps whatever it showed
        // before.
        boolean login = UserLogicNew.isLogin(self);
        if (login) {
            UserEntity userEntity = UserLogicNew.getLoginUserInfo(self);
            if (userEntity != null) {
                txt_user_type.setText(userEntity.getRoleName());
                txt_user_guanzhu.setText(userEntity.getFollowNumber());
                txt_user_fenshi.setText(userEntity.getFanNumber());
                txt_user_jifen.setText(userEntity.getSource());
                txt_user_name.setText(userEntity.getUserName());
                // 用户头像
                if (userEntity.getAvatar() != null
                        && !userEntity.getAvatar().isEmpty()) {
                    ImageLoader.getInstance().displayImage(
                            userEntity.getAvatar(), imageView_head, options);
                    imageView_head.setOval(true);
                } else {
                    imageView_head.setImageResource(R.drawable.anonymous_user);
                    imageView_head.setOval(true);
                }
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key is consumed and routed to onBackPressed; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            ret = true;
        }
        return ret;
    }

    @Override
    public void launchData(Object result, Object external, Object record) {

    }

    @Override
    public void launchDataError(ErrorInfo error) {
        Log.d("debug.out", "进入失败进程");
        String msg = null;
        // -2: 网络错误
        if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
            msg = aty.getResources().getString(
                    R.string.common_msg_network_fail);

        } else {
            msg = String.valueOf(error.getErrorMsg());
        }
        showMsg(msg);
    }
    /**
     * 弹出msg对话框
     *
     * @param msg
     */
    private void showMsg(String msg) {
        Log.w(TAG, msg);
        // Logs the message at warning level, then shows it as a long toast.
        Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
    }

    private void startProgressDialog() {
        progressDialog.show();
        // The progress image's background is cast to AnimationDrawable and started once the dialog
        // is showing; if the image is missing, only the dialog appears.
        if (img_progress != null) {
            animationDrawable = (AnimationDrawable) img_progress
                    .getBackground();
            animationDrawable.start();
        }
    }

    private void stopProgressDialog() {
        // The animation is stopped only if it was started and is still running, then the dialog is
        // closed.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        progressDialog.dismiss();
    }

}
