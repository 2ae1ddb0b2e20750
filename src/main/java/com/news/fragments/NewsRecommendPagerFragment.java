/*
 * Shows a recommended-news tab: an ad carousel header with shortcut buttons above a
 * pull-to-refresh, paged news list or, for one configured column, an embedded exercise pager
 * instead. initWidget requests the ad list and onActivityCreated requests either exercise columns
 * or the first news page. Each logic object reports back through launchData, which dispatches on
 * the external tag, or through launchDataError. The ad response stores picture and link URLs and
 * calls init(), which builds the header, the carousel and its auto-scroll thread before attaching
 * the list adapter. mCurrentRecord is the paging cursor shared by refresh, load-more, retry and
 * the list handler, and onDestroyView stops the scroll thread and drops its pending page changes.
 */
package com.news.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.H5CommonActivity;
import com.common.activity.ImagePagerActivity;
import com.common.activity.LiveActivity;
import com.common.activity.TabActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.AdEntity;
import com.common.entity.UserEntity;
import com.common.logic.SplashLogicNew;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.NetworkUtils;
import com.common.view.KJListViewExt;
import com.exercise.activity.WebViewDetailActivity;
import com.exercise.adapter.BaseViewPagerAdapter;
import com.exercise.dto.ExerciseColumnDto;
import com.exercise.entity.ExerciseColumnEntity;
import com.exercise.fragments.ExercisePagerFragment;
import com.exercise.logic.ExerciseLogicNew;
import com.brivotra.activity.LoginActivity;
import com.brivotra.activity.MineH5WebActivity;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.news.activity.H5WebActivity;
import com.news.activity.NewsDetailActivity;
import com.news.activity.TopicActivity;
import com.news.activity.WeiboDetailActivity;
import com.news.adapter.NewsListAdapter;
import com.news.entity.ColumnEntity;
import com.news.entity.NewsEntity;
import com.news.logic.NewsLogicNew;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

/**
 * news fragment
 */
public class NewsRecommendPagerFragment extends BaseFragment implements ViewSwitcher.ViewFactory,IListLaunchNew {

    private final static String TAG = NewsFragment.class.getName();
    private View adView;
    private NewsLogicNew mLogic;
    @BindView(id = R.id.news_listview)
    private KJListViewExt mNewsListView;
    private ColumnEntity mCurrentColumn;
    /**
     * Paging cursor sent with each news request. "0" asks for the first page and makes the next
     * list response replace the list rather than append to it. Each list response overwrites it
     * with the server's returned record.
     */
    private String mCurrentRecord = "0";
    private NewsListAdapter listAdapter;
    /**
     * Stays null until init() or the list response creates it. init() reuses an existing instance,
     * and listAdapter is built on this same list, so notifyDataSetChanged sees the items appended
     * in launchData.
     */
    private List<NewsEntity> mNewsList = null;
    private int currentPosition = -1;
    private GestureDetector mAdDetector = null;
    private boolean mHasLoadedOnce = false;
    private boolean isVisibleToUser = false;
    private int mStartIndex = 500;
    /**
     * Cleared by the first list response or the first error. While it is true, launchDataError
     * shows no toast.
     */
    private boolean isFirstLoad = true;
    private boolean isCreated = false;// 页面是否已经创建
    /**
     * Set true by setUserVisibleHint when the page becomes visible after onCreate, false when it
     * is hidden, and reset to false at the end of onActivityCreated.
     */
    private boolean isLoadData = false;
    @BindView(id = R.id.loading_Layout)
    private RelativeLayout loadingLayout;
    @BindView(click = true, id = R.id.load_fail)
    private RelativeLayout loadFail;
    @BindView(id = R.id.img)
    private ImageView img;
    /**
     * Loading spinner taken from img's background in initWidget. It is started before refresh,
     * load-more and retry requests and stopped by every response and error.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Host activity, set in initWidget and re-read in setUserVisibleHint. Most click handlers and
     * requests use it as their Context, so it must be set before they run.
     */
    private Activity aty;
    private TabActivity activity;
    @BindView(id = R.id.parent_layout)
    private LinearLayout excise_main_layout;
    private ViewPager viewPager01;
    private ExerciseColumnDto dto;
    private LinearLayout linearLayout;
    private ExerciseLogicNew exerciseLogicNew;
    private BaseViewPagerAdapter mBasePageAdapter;
    /**
     * Exercise columns and the pager fragments built from them; both lists are cleared and rebuilt
     * on each exercise response.
     */
    private List<ExerciseColumnEntity> mColumnList = new ArrayList<>();
    private List<BaseFragment> mFragments = new ArrayList<>();
    private List<ImageView> mImageViewList;
    private ArrayList<ImageView> imageViewList;



    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {
        // The ad header is inflated here but is attached to the list only in init(), after the ad
        // response arrives.
        View view = inflater.inflate(R.layout.news_page_layout, null);
        adView = inflater.inflate(R.layout.item_recommend, null);
        return view;
    }

    /**
     * Stores the column in the arguments under "column", where onActivityCreated reads it back. A
     * null column skips all initial requests.
     */
    public static NewsRecommendPagerFragment newInstance(ColumnEntity column) {
        NewsRecommendPagerFragment f = new NewsRecommendPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("column", column);
        f.setArguments(args);
        return f;
    }

    /**
     * Caches the activity and spinner, then starts the ad request; the carousel and list are built
     * later, when that response comes back.
     */
    @Override
    protected void initWidget(View parentView) {
        aty = getActivity();
        animationDrawable = (AnimationDrawable) img.getBackground();
        getAdUrl();
    }


    private SplashLogicNew splashLogic;
    private List<String> urlList;//广告图片的url
    /**
     * Click-through URLs, index-aligned with urlList: the ad at index i shows urlList[i] and opens
     * herfList[i].
     */
    private List<String> herfList;

    /**
     * 获取广告url
     */
    private void getAdUrl() {
        // The new SplashLogicNew delivers its result to this fragment's launchData or
        // launchDataError.
        splashLogic = new SplashLogicNew();
        splashLogic.setDelegate(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", "applist");
        // The "ad" tag is the value launchData compares against to route this response to the
        // branch that fills urlList and herfList.
        splashLogic.getAd(params, "ad");
        Log.e("示例商城-------------->", "广告二加载完毕");
    }

    /**
     * Builds the ad header before the adapter, so the carousel and shortcut buttons are wired
     * before the header is shown.
     */
    private void init() {
        initHreadeView();
        // 列表回应先于广告到达时，保留已显示的新闻
        mNewsList = mNewsList == null ? new ArrayList<NewsEntity>() : mNewsList;
        listAdapter = new NewsListAdapter(aty, mNewsList);

        mNewsListView.setKJListViewListener(new NewsLoadDataListener());
        mNewsListView.setPullRefreshEnable(true);
        mNewsListView.setPullLoadEnable(true);
        mNewsListView.setOnItemClickListener(new DetailListItemClickListener());
        mNewsListView.setAdapter(listAdapter);
        // Adding the header with selectable false keeps its row out of
        // DetailListItemClickListener. The header still counts in getHeaderViewsCount, which the
        // click handler subtracts.
        mNewsListView.addHeaderView(adView, null, false);
    }

    /**
     * Looks up the carousel and dot strip in adView, wires the five shortcut buttons and the page
     * listener, then builds the pages and starts auto-scrolling. It needs urlList already filled
     * by the ad response.
     */
    private void initHreadeView() {
        viewPager = (ViewPager)adView.findViewById(R.id.home_viewpager);
        navLayout = (LinearLayout)adView.findViewById(R.id.home_layout);

        // Opens its H5 page without any login check.
        adView.findViewById(R.id.h5_xjqd).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),
                        H5WebActivity.class);
                intent.putExtra("webH5Flag",
                        "webH5xjqd");
                startActivity(intent);
                aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        adView.findViewById(R.id.h5_mshy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The double-click guard drops a repeated tap, so a burst of taps opens only one
                // page.
                if (!CommonUtil.isDoubleClick(aty)) {
                    boolean isLogin = UserLogicNew.isLogin(aty);
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        UserEntity userEntity = UserLogicNew
                                .getLoginUserInfo(aty);
                        // A user who reports as logged in but has no stored user info is still
                        // sent to login.
                        if (userEntity == null) {
                            ActivityUtils
                                    .skipActivity(aty, LoginActivity.class);
                        } else {
                            // The binding flag chooses the page: 0 sends the registration flag and
                            // any other value the card flag. For example, isBindOy 1 opens
                            // "webH5membercaed".
                            isBindOy = userEntity.getIsBindOy();
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), MineH5WebActivity.class);
                            if (isBindOy == 0) {
                                intent.putExtra("webH5Flag","webH5memberresister");
                            } else {
                                intent.putExtra("webH5Flag","webH5membercaed");

                            }
                            startActivity(intent);
                            aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }
                }
            }
        });

        adView.findViewById(R.id.h5_zplxj).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Requires login; a logged-out user is redirected to LoginActivity instead.
                boolean isLogin = UserLogicNew.isLogin(aty);
                if (!isLogin) {
                    ActivityUtils.skipActivity(aty, LoginActivity.class);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), H5WebActivity.class);
                    intent.putExtra("webH5Flag",
                            "webH5zplxj");
                    startActivity(intent);
                    aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }

            }
        });

        adView.findViewById(R.id.h5_yfcdj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens H5CommonActivity with no login check and, unlike the other shortcuts, no
                // slide transition.
                Intent intent = new Intent();
                intent.setClass(getActivity(),
                        H5CommonActivity.class);
                intent.putExtra("webH5Flag",
                        "webH5yfcdg");
                startActivity(intent);
            }
        });
        adView.findViewById(R.id.h5_yqhy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uses the same login gate as the other member shortcuts.
                boolean isLogin = UserLogicNew.isLogin(aty);
                if (!isLogin) {
                    ActivityUtils.skipActivity(aty, LoginActivity.class);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            H5WebActivity.class);
                    intent.putExtra("webH5Flag",
                            "webH5yqhy");

                    startActivity(intent);
                    aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot strip in step with both swipes and auto-scroll page changes.
                selectNovImage(position);
            }

            @Override
            public void onPageScrolled(int position, float offset,
                                       int offsetPixrels) {

            }

            @Override
            public void onPageScrollStateChanged(int stat) {
                switch (stat) {
                    case ViewPager.SCROLL_STATE_IDLE:

                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:

                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:

                        break;
                }
            }
        });

        // Pages and dots must exist before the adapter is set, because getCount reads
        // views.size().
        initDataImg();
        adapter = new MyPagerAdpter();
        viewPager.setAdapter(adapter);
        viewpagercol(2000);
    }

    /**
     * Next page index for auto-scroll. The scroll thread reads it, and the posted Runnable
     * increments it on the main thread.
     */
    private   int postion = 0;
    /**
     * Declared volatile so that the loop sees the null written by onDestroyView on the main thread
     * and exits.
     */
    private volatile Thread scrollThread;
    private   Handler mHandler = new Handler();
    // PagerAdapter适配器
    private MyPagerAdpter adapter;

    private DisplayImageOptions options;

    /**
     * Builds one carousel page and one dot per ad URL. Dot i carries i as its tag, so tapping it
     * jumps the pager to page i.
     */
    private void initDataImg() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
        views = new ArrayList<ImageView>();
        // urlList is filled by the ad response before init() runs, so it is non-null here.
        for (int i = 0; i < urlList.size(); i++) {
            ImageView imgView = NewsRecommendPagerFragment.getImageView(getActivity(),urlList.get(i));
            views.add(imgView);
            ImageView ima = new ImageView(getActivity().getApplicationContext());
            // Dot 0 starts with the normal drawable and the rest with the selected one, matching
            // what selectNovImage produces for page 0.
            if (i == 0) {
                ima.setImageResource(R.drawable.bqmm_point_normal);
            } else {
                ima.setImageResource(R.drawable.bqmm_point_selected);
            }
            ima.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ima.setTag(i);
            ima.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int postion = (Integer) v.getTag();
                    viewPager.setCurrentItem(postion);
                    selectNovImage(postion);
                }
            });

            // Each dot is 20×20 px. setMargins is then partly overwritten, leaving left 10, top
            // 100, right 10 and bottom 0.
            params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(0, 100, 100, 0);
            params.leftMargin = 10;
            params.rightMargin = 10;
            navLayout.addView(ima, params);
        }
    }

    private LinearLayout.LayoutParams params;
    private ViewPager viewPager;
    private List<ImageView> views;
    private LinearLayout  navLayout;
    /**
     * Gives the dot at position the normal drawable and every other dot the selected drawable. For
     * example, position 1 of 3 makes dot 1 normal and dots 0 and 2 selected. Dot i matches page i
     * because both are added in the same loop.
     */
    private void selectNovImage(int position) {
        for (int i = 0; i < navLayout.getChildCount(); i++) {
            ImageView imageview = (ImageView) navLayout.getChildAt(i);
            if (i == position) {
                imageview.setImageResource(R.drawable.bqmm_point_normal);
            } else {
                imageview.setImageResource(R.drawable.bqmm_point_selected);
            }
        }
    }

    /**
     * Opens the ad link at position in H5CommonActivity using the loadurl flag. A position outside
     * herfList makes List.get throw.
     */
    private void gotoUrl(int position) {
        String url = herfList.get(position);
        Intent intent = new Intent();
        intent.setClass(getActivity(), H5CommonActivity.class);
        intent.putExtra("webH5Flag", "webH5loadurl");
        intent.putExtra("url", url);
        getActivity().startActivity(intent);

    }
    /**
     * Creates a bare ImageView and hands it to Universal Image Loader, which fills it
     * asynchronously, so the view is returned before the picture appears.
     */
    public static ImageView getImageView(Context context, String url) {
        ImageView view = new ImageView(context);
        ImageLoader.getInstance().displayImage(url, view);
        return view;
    }
    public void viewpagercol(int ms) {

        // The background loop sleeps 3000 ms per tick and keeps posting page changes while it is
        // this fragment's scroll thread. Only the posted Runnable touches the ViewPager, so every page change runs on
        // the main thread through mHandler.
        scrollThread = new Thread() {
            @Override
            public void run() {
                // The loop condition is checked once per tick, so it ends at the first check after
                // scrollThread changes, up to one 3000 ms sleep later.
                while (scrollThread == this) {
                    // Wraps around after the last page. For example, with 3 ads the posted pages
                    // run 0, 1, 2; postion then reaches 3 and is reset to 0.
                    if (postion == views.size()) {
                        postion = 0;
                    }
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Page 0 is set without animation, so the wrap from the last page
                            // jumps straight back instead of sliding across every page.
                            if (postion == 0) {
                                viewPager.setCurrentItem(postion++, false);
                            } else {
                                viewPager.setCurrentItem(postion++, true);
                            }
                        }
                    });
                    // An interrupt only cuts the current sleep short; the loop keeps going while
                    // scrollThread still points to this thread.
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        };
        scrollThread.start();

    }

    /**
     * ViewPagerAdapter
     */
   class MyPagerAdpter extends PagerAdapter {

        /**
         * The page count equals the number of ad images, so views must be built before this
         * adapter is attached.
         */
        @Override
        public int getCount() {

            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        /**
         * Reuses the prebuilt ImageView for position, adds it to the pager and wires a click that
         * opens MineH5WebActivity with herfList[position] as the url.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            ((ImageView) views.get(position)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intentad = new Intent();
                    intentad.setClass(getActivity(), MineH5WebActivity.class);
                    intentad.putExtra("webH5Flag", "webH5ad1");
                    intentad.putExtra("url",herfList.get(position));
                    startActivity(intentad);
                    aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
            return views.get(position);
        }

        /**
         * Removes the same prebuilt view from the pager; the view stays in views and is reused
         * when the page comes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This flag lets setUserVisibleHint ignore calls that arrive before onCreate.
        isCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Nulling the field ends the scroll loop. Clearing the handler then drops Runnables that
        // are already posted, so they do not change pages after the view is destroyed.
        scrollThread = null;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility calls before onCreate are ignored. After it, the activity is re-read and
        // isLoadData follows the visibility.
        if (isCreated) {
            aty = getActivity();
            if (isVisibleToUser) {
                if (aty == null){
                    isLoadData = true;
                }
                isLoadData = true;
            } else {
                isLoadData = false;
            }
        }
    }
    /**
     * Copied from the logged-in user on each tap of the membership shortcut.
     */
    private int isBindOy = 0;
    /**
     * Routes each response by its external tag: the news-list status, the exercise column action,
     * or the "ad" string set in getAdUrl. Every branch runs after the spinner has been stopped.
     */
    @Override
    public void launchData(Object dataList, Object external, Object serverRecord) {
        // 用户已离开本页（页面视图已销毁）时，迟到的回应不再刷新页面
        if (!isAdded() || getView() == null) {
            return;
        }
        animationDrawable.stop();

        // A list response hides the loading and failure panels and clears isFirstLoad, so later
        // errors show a toast.
        if (external == NewsLogicNew.NewsLoadStatus.StatusLoadList) {
            isFirstLoad = false;
            if (loadingLayout.getVisibility() != RelativeLayout.GONE) {
                loadingLayout.setVisibility(RelativeLayout.GONE);
                loadFail.setVisibility(RelativeLayout.GONE);
            }
            // This branch runs when a list response arrives before the ad response has called
            // init(). The list is then built on this page's own list view without the ad header,
            // which init() adds when the ad arrives.
            if (mNewsListView == null || mNewsList == null) {
                mNewsList = new ArrayList<NewsEntity>();
                listAdapter = new NewsListAdapter(aty, mNewsList);
                mNewsListView = (KJListViewExt) getView().findViewById(R.id.news_listview);
                mNewsListView.setKJListViewListener(new NewsLoadDataListener());
                mNewsListView.setPullRefreshEnable(true);
                mNewsListView.setPullLoadEnable(true);
                mNewsListView.setOnItemClickListener(new DetailListItemClickListener());
                mNewsListView.setAdapter(listAdapter);
            }
            // For the column whose id equals this fixed literal, the list is hidden and the
            // exercise layout is shown without its search bar.
            if ("25611111111111111111111".equals(mCurrentColumn.getColumnId())) {
                mNewsListView.setVisibility(View.GONE);
                excise_main_layout.setVisibility(RelativeLayout.VISIBLE);
                RelativeLayout layout_search = (RelativeLayout)excise_main_layout.findViewById(R.id.layout_search);
                layout_search.setVisibility(View.GONE);
                loadFail.setVisibility(RelativeLayout.GONE);
            } else {
                mNewsListView.setVisibility(View.VISIBLE);
                excise_main_layout.setVisibility(View.GONE);
            }
            List<NewsEntity> newsList = (List<NewsEntity>) dataList;
            if (newsList != null && newsList.size() > 0) {
                // After a refresh (cursor "0"), the new items replace the list; after a load-more
                // (any other cursor), they are appended. An empty or null page changes nothing,
                // but the cursor is still overwritten with serverRecord.
                if (StringUtils.equals(mCurrentRecord, "0")) {
                    mNewsList.clear();
                }
                mNewsList.addAll(newsList);
                listAdapter.notifyDataSetChanged();
            }
            mCurrentRecord = (String) serverRecord;
            // Both indicators are stopped on every list response, so a pull or load-more spinner
            // is cleared even when the page came back empty.
            mNewsListView.stopPullRefresh();
            mNewsListView.stopLoadMore();
        } else if (external == ExerciseLogicNew.EXERCISE_ALL_ACTCOLUMN_ACTION.LOADDATA) {



            // Only the column matching R.string.column_id shows the exercise pager; any other
            // column shows the news list instead.
            if (mCurrentColumn.getColumnId().equals(aty.getString(R.string.column_id))) {
                mNewsListView.setVisibility(View.GONE);
                excise_main_layout.setVisibility(RelativeLayout.VISIBLE);

                RelativeLayout layout_search = (RelativeLayout)excise_main_layout.findViewById(R.id.layout_search);
                viewPager01 = (ViewPager)excise_main_layout.findViewById(R.id.viewPager01);
                RelativeLayout load_fail = (RelativeLayout)excise_main_layout.findViewById(R.id.load_fail);
                RelativeLayout loading_Layout = (RelativeLayout)excise_main_layout.findViewById(R.id.loading_Layout);
                RadioGroup rg_nav_content = (RadioGroup)excise_main_layout.findViewById(R.id.rg_nav_content);

                // The host is cast to TabActivity, which then serves as the Context for
                // BaseViewPagerAdapter.
                activity = (TabActivity) getActivity();
                layout_search.setVisibility(View.GONE);
                // Hides both the embedded layout's loading and failure panels and this page's own
                // ones.
                loading_Layout.setVisibility(View.GONE);
                loadingLayout.setVisibility(RelativeLayout.GONE);
                load_fail.setVisibility(RelativeLayout.GONE);
                loadFail.setVisibility(RelativeLayout.GONE);



                if (dataList == null) {
                    Log.w(TAG, "result is empty.");
                } else {
                    dto = (ExerciseColumnDto)dataList;
                    if (dto != null) {
                        // The column list is cleared and then receives at most the first column
                        // from the response, so one ExercisePagerFragment is built from it.
                        mColumnList.clear();
                        if (dto.getColumn() != null && dto.getColumn().size() > 0) {
                            mColumnList.add(dto.getColumn().get(0));
                        }
                        if (mColumnList != null && mColumnList.size() > 0) {
                            mFragments.clear();
                            int columnCount = mColumnList.size();

                            ExerciseColumnEntity exerciseColumnEntity = mColumnList.get(0);
                            if (exerciseColumnEntity != null) {
                                ExercisePagerFragment organizationNewsPagerFragment = ExercisePagerFragment.newInstance(exerciseColumnEntity);
                                mFragments.add(organizationNewsPagerFragment);
                            }

                            mBasePageAdapter = new BaseViewPagerAdapter(
                                    activity, mFragments);
                            // The offscreen limit is one less than the column count. With a single
                            // column that is 0, which ViewPager raises to its default of 1.
                            int pageLimit = columnCount-1;
                            viewPager01.setOffscreenPageLimit(pageLimit);// 多缓存
                            viewPager01.setAdapter(mBasePageAdapter);
                            viewPager01.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int i, float v, int i1) {

                                }

                                // Selecting page i clicks RadioButton i in rg_nav_content so the
                                // tab strip follows swipes. The child-count check skips pages that
                                // have no button.
                                @Override
                                public void onPageSelected(int i) {
                                    if (rg_nav_content != null
                                            && rg_nav_content.getChildCount() > i) {
                                        ((RadioButton) rg_nav_content
                                                .getChildAt(i)).performClick();
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(int i) {

                                }
                            });
                            if (columnCount > 1) {
                                viewPager01.setCurrentItem(1);
                                viewPager01.setCurrentItem(0);
                            } else {
                                viewPager01.setCurrentItem(0);
                                viewPager01.setCurrentItem(0);
                            }
                        }
                    }

                }




            } else{
                mNewsListView.setVisibility(View.VISIBLE);
                excise_main_layout.setVisibility(View.GONE);
            }


        } else if (external == "ad") {
                // A null ad result only logs a warning; init() is not called, so no header or
                // carousel is built.
                if (dataList == null) {
                    Log.w(TAG, "result is empty.");
                } else {
                    List<AdEntity> adEntities = (List<AdEntity>) dataList;
                    if (adEntities != null && adEntities.size() != 0) {
                        // Fresh lists are created on each ad response, so a repeated response
                        // replaces the old URLs.
                        urlList = new ArrayList<String>();
                        herfList = new ArrayList<String>();
                        for (int i = 0;i < adEntities.size(); i++) {
                            String picUrl = adEntities.get(i).getPicUrl();
                            String newsUrl = adEntities.get(i).getNewsUrl();
                            urlList.add(picUrl);
                            herfList.add(newsUrl);
                        }
                        // This is where init() is called, once urlList is known to be non-empty.
                        init();
                    } else {
                        Log.w(TAG, "adEntities is empty.");
                    }
                }
        }
    }
    /**
     * Stops the spinner and both list indicators, and shows the failure panel only while on the
     * first page (cursor "0"). It shows the server message as a toast unless this is the first
     * load or the error code is 32001. For example, a failed initial request shows the panel with
     * no toast, while a later failed load-more shows a toast with no panel.
     */
    @Override
    public void launchDataError(ErrorInfo error, Object external) {
        animationDrawable.stop();
        mNewsListView.stopPullRefresh();
        mNewsListView.stopLoadMore();
        if (StringUtils.equals(mCurrentRecord, "0")) {
            loadingLayout.setVisibility(RelativeLayout.GONE);
            loadFail.setVisibility(RelativeLayout.VISIBLE);
        }
        if (isAdded() && !isFirstLoad && 32001 != error.getErrorCode().intValue()) {
            if (mCurrentColumn.getColumnId().equals(aty.getString(R.string.column_id))) {
                Toast.makeText(aty, error.getErrorMsg()+"~~~", Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(aty, error.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        }
        // Cleared after the first error, so later failures show a toast.
        isFirstLoad = false;
    }
    /**
     * A tap on the failure panel shows loading again and resets the cursor to "0" so the response
     * replaces the list. It then repeats the same initial request that onActivityCreated made for
     * this column.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.load_fail:
                loadingLayout.setVisibility(RelativeLayout.VISIBLE);
                loadFail.setVisibility(RelativeLayout.GONE);
                if (mCurrentColumn != null) {
                    animationDrawable.start();
                    mCurrentRecord = "0";
                    if (mCurrentColumn.getColumnId().equals(aty.getString(R.string.column_id))) {
                        exerciseLogicNew = new ExerciseLogicNew();
                        exerciseLogicNew.setDelegate(this);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put(Constant.KEY_UDID,CommonUtil.getMachineId(aty));
                        exerciseLogicNew.doGetAllActColumn(params);
                    } else {
                        UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                        mLogic.getNewsList(mCurrentColumn.getColumnId(), "0",
                                20, user);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Pull-down and load-more handlers. Both request 20 items for the current column, passing the
     * logged-in user, if any.
     */
    private class NewsLoadDataListener implements KJListView.KJListViewListener {

        /**
         * Refresh resets the cursor to "0" first, so launchData replaces the list with the
         * response.
         */
        @Override
        public void onRefresh() {
            if (mCurrentColumn != null) {
                animationDrawable.start();
                mCurrentRecord = "0";
                UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                mLogic
                        .getNewsList(mCurrentColumn.getColumnId(),
                                mCurrentRecord, 20, user);
            }
        }

        /**
         * Load-more keeps the cursor from the previous response so the server returns the next
         * page, which launchData appends.
         */
        @Override
        public void onLoadMore() {
            if (mCurrentColumn != null) {
                animationDrawable.start();
                UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                mLogic
                        .getNewsList(mCurrentColumn.getColumnId(),
                                mCurrentRecord, 20, user);
            }
        }

    }

    /**
     * View factory for a ViewSwitcher: each view is a black, center-cropped ImageView that fills
     * its parent.
     */
    @Override
    public View makeView() {
        ImageView i = new ImageView(aty);
        i.setBackgroundColor(0xff000000);
        i.setScaleType(ImageView.ScaleType.CENTER_CROP);
        i.setLayoutParams(new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        return i;
    }

    /**
     * Needs aty already set, because NewsLogicNew and the column-id check use it. The configured
     * exercise column asks ExerciseLogicNew for all columns, passing the device id. Any other
     * column clears the existing list and asks for page "0" of 20 news items.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLogic = new NewsLogicNew(aty);
        mLogic.setDelegate(this);
        mCurrentColumn = (ColumnEntity) getArguments().getSerializable(
                "column");
        if (mCurrentColumn != null) {
            UserEntity user = UserLogicNew.getLoginUserInfo(aty);
            if (mCurrentColumn.getColumnId().equals(aty.getString(R.string.column_id))) {
                exerciseLogicNew = new ExerciseLogicNew();
                exerciseLogicNew.setDelegate(this);
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constant.KEY_UDID,CommonUtil.getMachineId(aty));
                exerciseLogicNew.doGetAllActColumn(params);
            } else {
                if (mNewsList != null) {
                    mNewsList.clear();
                }
                mLogic.getNewsList(mCurrentColumn.getColumnId(), "0",
                        20, user);
            }


        }
        // Resets the visibility flag once the initial request has been issued.
        isLoadData = false;

    }

    /**
     * Opens the detail screen chosen by the item's content type. When online, it also saves the
     * read and sends a NEWS_BROWSE analytics event.
     */
    private class DetailListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int lines,
                                long arg3) {
            // Header and footer rows of the pull list are ignored.
            if (view instanceof KJListViewHeader
                    || view instanceof KJListViewFooter) {

            } else {
                // Double taps are dropped, so only one detail screen opens.
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (mNewsList.size() > 0) {
                        // list headers take the first positions
                        int index = lines - mNewsListView.getHeaderViewsCount();
                        if (index < mNewsList.size()) {
                            // With two headers, position 2 maps to news index 0, and position 5 maps to index 3.
                            final NewsEntity entity = mNewsList.get(index);
                            Intent intent = null;

                            // Type "1" opens TopicActivity, "2" ImagePagerActivity, "3"
                            // LiveActivity and "4" WeiboDetailActivity. Type "5" opens
                            // WebViewDetailActivity with the news URL and an empty title, and
                            // anything else opens NewsDetailActivity.
                            String contentType = entity.getContentType();
                            switch (contentType) {
                                case "1":
                                    intent = new Intent(aty,
                                            TopicActivity.class);
                                    break;
                                case "2":
                                    intent = new Intent(aty,
                                            ImagePagerActivity.class);
                                    break;
                                case "3":
                                    intent = new Intent(aty,
                                            LiveActivity.class);
                                    break;
                                case "4":
                                    intent = new Intent(aty,
                                            WeiboDetailActivity.class);
                                    break;
                                case "5":
                                    intent = new Intent(aty,
                                            WebViewDetailActivity.class);
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putString("url", entity.getNewsUrl());
                                    bundle2.putString("title", "");
                                    intent.putExtras(bundle2); // 将Bundle对象放入到intent中
                                    break;
                                default:
                                    intent = new Intent(aty,
                                            NewsDetailActivity.class);
                                    break;

                            }
                            // Every target receives the entity under "ServiceEntity", including
                            // type "5", which also carries the url and title extras.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ServiceEntity", entity);
                            intent.putExtras(bundle); // 将Bundle对象放入到intent中
                            startActivity(intent);
                            aty.overridePendingTransition(
                                    R.anim.in_from_right, R.anim.out_to_left);
                            // The read record and the analytics event are sent only when the
                            // network is available; an offline tap just opens the screen.
                            if (NetworkUtils.isNetworkAvailable(aty)) {
                                mLogic.saveReadRecord(entity,
                                        UserLogicNew.getLoginUserInfo(aty));
                                Map<String, Object> attributes = new HashMap<String, Object>();
                                if (UserLogicNew.isLogin(aty)) {
                                    attributes.put("USER_ID", UserLogicNew
                                            .getLoginUserInfo(aty).getUserId());
                                    attributes.put("USER_NAME", UserLogicNew
                                            .getLoginUserInfo(aty)
                                            .getUserName());
                                } else {
                                    // Anonymous taps send an empty user id and name, so the event
                                    // always carries the same keys.
                                    attributes.put("USER_ID", "");
                                    attributes.put("USER_NAME", "");
                                }
                                attributes.put("UDID",
                                        CommonUtil.getMachineId(aty));
                                attributes.put("NEWS_ID", entity.getNewsId());
                                attributes.put("NEWS_TITLE",
                                        entity.getNewsTitle());
                                attributes.put("STORE_ID", entity.getStoreId());
                                attributes.put("STORE_NAME",
                                        entity.getStoreName());
                                NeuService.eventCustom(
                                        "NEWS_BROWSE",
                                        attributes);
                            }
                        }
                    }
                }
            }
        }
    }
}
