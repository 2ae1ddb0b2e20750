/*
 * Shows one news column as a pull-to-refresh list, or, for one configured column, an exercise
 * pager in its place. The column arrives in the arguments bundle from newInstance.
 * onActivityCreated reads it, wires the list adapter and starts one request: the news list, or the
 * exercise columns when the id matches the column_id string resource. Both logic classes report
 * back through launchData or launchDataError, with the external argument telling the two requests
 * apart. Those callbacks stop the loading animation, switch which layout is visible, and merge or
 * replace the rows in mNewsList, which the adapter shares. The load_fail view retries the same
 * request.
 */
package com.news.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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
import com.common.activity.ImagePagerActivity;
import com.common.activity.LiveActivity;
import com.common.activity.TabActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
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
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.news.activity.NewsDetailActivity;
import com.news.activity.TopicActivity;
import com.news.activity.WeiboDetailActivity;
import com.news.adapter.NewsListAdapter;
import com.news.entity.ColumnEntity;
import com.news.entity.NewsEntity;
import com.news.logic.NewsLogicNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

public class NewsPagerFragment extends BaseFragment implements
        ViewSwitcher.ViewFactory, IListLaunchNew {

    private static String TAG = NewsFragment.class.getName();

    /**
     * 布局容器view
     */
    private LinearLayout linearLayout;
    /**
     * Container for the exercise pager; it is shown instead of mNewsListView when the column is
     * the exercise column.
     */
    @BindView(id = R.id.parent_layout)
    private LinearLayout excise_main_layout;
    /**
     * 展现新闻列表
     */
    @BindView(id = R.id.news_listview)
    private KJListViewExt mNewsListView;

    /**业务逻辑类**/
    private NewsLogicNew mLogic;

    /**
     * 列表数据集
     */
    private List<NewsEntity> mNewsList = null;

    /**
     * 增加翻页标志
     */
    private String mCurrentRecord = "0";

    /**
     * Column read from the "column" argument in onActivityCreated; null until then, and most
     * handlers skip their request while it is null.
     */
    private ColumnEntity mCurrentColumn;

    private int currentPosition = -1;

    /**
     * 新闻列表adapter
     */
    private NewsListAdapter listAdapter;

    /**
     * 水平滑动处理器
     */
    private GestureDetector mAdDetector = null;

    private boolean mHasLoadedOnce = false;

    private Activity aty;
    /**
     * 等待动画
     */
    private AnimationDrawable animationDrawable;
    @BindView(id = R.id.loading_Layout)
    private RelativeLayout loadingLayout;
    @BindView(id = R.id.load_fail, click = true)
    private RelativeLayout loadFail;
    @BindView(id = R.id.img)
    private ImageView img;
    private boolean isVisibleToUser = false;
    private int mStartIndex = 500;
    /**
     * True until the first list result or first error arrives; error toasts are suppressed while
     * it is true.
     */
    private boolean isFirstLoad = true;

    private ExerciseLogicNew exerciseLogicNew;

    /**
     * Set in onCreate so setUserVisibleHint, which can be called before creation, only touches the
     * activity afterwards.
     */
    private boolean isCreated = false;

    private TabActivity activity;
    private BaseViewPagerAdapter mBasePageAdapter;
    private boolean isLoadData = false;

    private ExerciseColumnDto dto;
    /**
     * Holds at most one exercise column, because launchData copies only the first column of the
     * response.
     */
    private List<ExerciseColumnEntity> mColumnList = new ArrayList<ExerciseColumnEntity>();
    private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

    private ViewPager viewPager01;

    /**
     * Called by BaseFragment to create the root view; the layout holds both the news list and the
     * exercise container.
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        View view = inflater.inflate(R.layout.news_page_layout, null);
        return view;
    }

    /**
     * Factory that puts the column into the arguments under "column", which onActivityCreated
     * reads; a fragment built another way has no arguments to read.
     */
    public static NewsPagerFragment newInstance(ColumnEntity column){
        NewsPagerFragment fragment = new NewsPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("column", column);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Runs after the bound views exist; img's background must be an AnimationDrawable for the
     * cast, and mNewsList is created here so initAdapter can hand the same list to the adapter.
     */
    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        aty = getActivity();
        animationDrawable = (AnimationDrawable) img.getBackground();
        mNewsList = new ArrayList<NewsEntity>();
    }

    /**
     * Builds the adapter over the shared mNewsList and wires refresh, load-more and item clicks;
     * it needs mCurrentColumn set first, because the column named 健康 gets a three-argument adapter
     * that also receives the column name.
     */
    private void initAdapter() {
        // 判断是否是健康栏目，传参不一样
        if (mCurrentColumn != null
                && "健康".equals(mCurrentColumn.getColumnName())) {
            listAdapter = new NewsListAdapter(aty, mNewsList, mCurrentColumn.getColumnName());
        } else {
            listAdapter = new NewsListAdapter(aty, mNewsList);
        }

        mNewsListView.setKJListViewListener(new NewsLoadDataListener());
        mNewsListView.setPullRefreshEnable(true);
        mNewsListView.setPullLoadEnable(true);
        mNewsListView.setOnItemClickListener(new DetailListItemClickListener());
        mNewsListView.setAdapter(listAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 根据可见状态设置加载标志
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated) {
            aty = getActivity();
            if (isVisibleToUser) {
                if (aty == null) {
                    isLoadData = true;
                }

                isLoadData = true;
            } else {
                isLoadData = false;
            }
        }
    }

    /**
     * launch操作执行之前
     *
     */
    private void beforeHandNewsList() {
        mNewsList.clear();
        listAdapter.notifyDataSetInvalidated();
    }

    /**
     * Listview点击事件
     */
    private class DetailListItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Header and footer rows of the pull-to-refresh list are ignored, so only real news rows
         * open a detail screen.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (!(view instanceof KJListViewHeader)
                    && !(view instanceof KJListViewFooter)) {
                // The list position counts the header row, so position 1 maps to mNewsList index
                // 0; the bound check stops an index past the data, and isDoubleClick drops rapid
                // repeat taps.
                if (!CommonUtil.isDoubleClick(aty) && (mNewsList.size() > 0)
                        && (position - 1) < mNewsList.size()) {
                    Intent intent = null;
                    NewsEntity entity = mNewsList.get(position - 1);

                    String contentType = entity.getContentType();

                    // contentType picks the screen: "1" topic, "2" image set, "3" live, "4" weibo,
                    // "5" web page with the news URL and an empty title, and any other value the
                    // news detail screen.
                    if ("1".equals(contentType)) {
                        intent = new Intent(aty, TopicActivity.class);
                    } else if ("2".equals(contentType)) {// 2：图集
                        intent = new Intent(aty, ImagePagerActivity.class);
                    } else if ("3".equals(contentType)) { // 3：直播
                        intent = new Intent(aty, LiveActivity.class);
                    } else if ("4".equals(contentType)) {// 4：微博
                        intent = new Intent(aty, WeiboDetailActivity.class);
                    } else if ("5".equals(contentType)) {
                        intent = new Intent(aty, WebViewDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", entity.getNewsUrl());
                        bundle.putString("title", "");
                        intent.putExtras(bundle);
                    } else {
                        intent = new Intent(aty, NewsDetailActivity.class);
                    }

                    // Every target screen also receives the whole entity under "ServiceEntity";
                    // for type "5" putExtras merges this with the url and title put above.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ServiceEntity", entity);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    aty.overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);

                    // With a network, the read is recorded through mLogic and a NEWS_BROWSE event
                    // is sent; a guest sends empty USER_ID and USER_NAME next to the device id and
                    // the news and store fields.
                    if (NetworkUtils.isNetworkAvailable(aty)) {
                        mLogic.saveReadRecord(entity,
                                UserLogicNew.getLoginUserInfo(aty));
                        // TA统计
                        Map<String, Object> attributes = new HashMap<String, Object>();

                        if (UserLogicNew.isLogin(aty)) {// 已登录
                            attributes.put("USER_ID",
                                    UserLogicNew.getLoginUserInfo(aty).getUserId());
                            attributes.put("USER_NAME",
                                    UserLogicNew.getLoginUserInfo(aty).getUserName());
                        } else {// 未登录
                            attributes.put("USER_ID", "");
                            attributes.put("USER_NAME", "");
                        }
                        attributes.put("UDID", CommonUtil.getMachineId(aty));
                        attributes.put("NEWS_ID", entity.getNewsId());
                        attributes.put("NEWS_TITLE", entity.getNewsTitle());
                        attributes.put("STORE_ID", entity.getStoreId());
                        attributes.put("STORE_NAME", entity.getStoreName());
                        NeuService.eventCustom("NEWS_BROWSE", attributes);
                    }

                }
            }
        }
    }

    /**
     * 监听器 1.下拉刷新 2.上拉加载更多
     */
    private class NewsLoadDataListener implements KJListView.KJListViewListener {

        /**
         * 下拉刷新
         */
        @Override
        public void onRefresh() {
            // Pull-down always asks for a first page of 20 with marker "0", and resets
            // mCurrentRecord so launchData replaces the rows instead of appending.
            if (mCurrentColumn != null) {
                // 开始等待动画
                animationDrawable.start();

                mCurrentRecord = "0";
                UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                mLogic.getNewsList(mCurrentColumn.getColumnId(), "0",
                        20, user);
            }
        }

        /**
         * 上拉加载更多
         */
        @Override
        public void onLoadMore() {
            // Load-more sends "1" and leaves mCurrentRecord as the server last set it, so
            // launchData appends unless the server had returned "0".
            if (mCurrentColumn != null) {
                animationDrawable.start();

                UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                mLogic.getNewsList(mCurrentColumn.getColumnId(), "1",
                        20, user);
            }
        }

    }

    /**
     * launch操作执行成功响应的回调函数
     *
     * @param dataList
     *            返回数据
     * @param external
     *            区分那个launch的回调（1.新闻列表数据加载 2.运动栏目数据加载）
     * @param serverRecord
     *            数据加载结束位置的标志（用于下拉刷新和上拉加载功能）
     */
    @Override
    @SuppressWarnings({"unused", "unchecked"})
    public void launchData(final Object dataList, final Object external,
                           final Object serverRecord) {

        // Stopped first, because both branches below end the wait the refresh, load-more or retry
        // started.
        animationDrawable.stop();

        // external is compared by reference with the status constant passed by the logic class,
        // which picks the news-list branch over the exercise branch.
        if (external == NewsLogicNew.NewsLoadStatus.StatusLoadList) {

            isFirstLoad = false;
            // 隐藏loading和loadfail状态
            if (loadingLayout.getVisibility() != View.GONE) {
                loadingLayout.setVisibility(View.GONE);
                loadFail.setVisibility(View.GONE);
            }
            // Rebuilds the list and adapter from the activity's view tree when either is null,
            // with the same listeners initAdapter sets.
            if (mNewsListView == null || mNewsList == null) {
                mNewsList = new ArrayList<NewsEntity>();
                listAdapter = new NewsListAdapter(aty, mNewsList);
                mNewsListView = (KJListViewExt) aty.findViewById(R.id.news_listview);
                mNewsListView.setKJListViewListener(new NewsLoadDataListener());
                mNewsListView.setPullRefreshEnable(true);
                mNewsListView.setPullLoadEnable(true);
                mNewsListView.setOnItemClickListener(new DetailListItemClickListener());
                mNewsListView.setAdapter(listAdapter);
            }
            // This fixed column id shows the exercise container with its search bar hidden, in
            // place of the news list.
            if("25611111111111111111111".equals(mCurrentColumn.getColumnId())){
                mNewsListView.setVisibility(View.GONE);
                excise_main_layout.setVisibility(View.VISIBLE);
                ((RelativeLayout)excise_main_layout.findViewById(R.id.layout_search)).setVisibility(View.GONE);
                loadFail.setVisibility(View.GONE);
            }else{
                mNewsListView.setVisibility(View.VISIBLE);
                excise_main_layout.setVisibility(View.GONE);
            }
            List<NewsEntity> newsList = (List<NewsEntity>) dataList;
            // An empty or null result leaves the current rows untouched. Example: after a refresh
            // the marker is "0", so 20 new rows replace the old ones; the server marker stored
            // below then makes the next load-more result append.
            if ((newsList != null) && (newsList.size() > 0)) {
                if (StringUtils.equals(mCurrentRecord, "0")) {
                    mNewsList.clear();
                }
                mNewsList.addAll(newsList);
                listAdapter.notifyDataSetChanged();
            }
            // Kept even when the result was empty, so the next load-more continues from the
            // server's position.
            mCurrentRecord = (String) serverRecord;
            mNewsListView.stopPullRefresh();
            mNewsListView.stopLoadMore();

        }else if(external ==  ExerciseLogicNew.EXERCISE_ALL_ACTCOLUMN_ACTION.LOADDATA){
            if(mCurrentColumn.getColumnId().equals(aty.getString(R.string.column_id))){

                mNewsListView.setVisibility(View.GONE);
                excise_main_layout.setVisibility(View.VISIBLE);

                RelativeLayout layout_search = (RelativeLayout) excise_main_layout.findViewById(R.id.layout_search);
                viewPager01 = (ViewPager) excise_main_layout.findViewById(R.id.viewPager01);
                RelativeLayout load_fail = (RelativeLayout) excise_main_layout.findViewById(R.id.load_fail);
                RelativeLayout loading_Layout  = (RelativeLayout) excise_main_layout.findViewById(R.id.loading_Layout);
                final RadioGroup rg_nav_content = (RadioGroup) excise_main_layout.findViewById(R.id.rg_nav_content);

                activity = (TabActivity) getActivity();

                // Both the exercise layout's own loading and failure views and this fragment's
                // views are hidden, so only the pager shows.
                layout_search.setVisibility(View.GONE);
                loading_Layout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                load_fail.setVisibility(View.GONE);
                loadFail.setVisibility(View.GONE);

                if (dataList == null) {
                    Log.w(TAG, "result is empty.");
                }else{
                    dto = (ExerciseColumnDto)dataList;
                    if(dto != null){
                        // Cleared before refilling so a retry does not add a second copy of the
                        // column or its page.
                        mColumnList.clear();
                        if (dto.getColumn() != null && dto.getColumn().size() > 0) {
                            mColumnList.add(dto.getColumn().get(0));
                        }
                        if (mColumnList != null && mColumnList.size() > 0) {
                            // 避免重复加载数据
                            mFragments.clear();
                            int columnCount = mColumnList.size();
                            ExercisePagerFragment organizationNewsPagerFragment = null;
                            ExerciseColumnEntity exerciseColumnEntity = mColumnList.get(0);
                            if (exerciseColumnEntity != null) {
                                organizationNewsPagerFragment = ExercisePagerFragment.newInstance(exerciseColumnEntity);
                                mFragments.add(organizationNewsPagerFragment);
                            }

                            // columnCount is 1 here because only the first column was added, so
                            // the offscreen page limit becomes 0.
                            mBasePageAdapter = new BaseViewPagerAdapter(activity, mFragments);
                            int pageLimit = columnCount - 1;
                            viewPager01.setOffscreenPageLimit(pageLimit);
                            viewPager01.setAdapter(mBasePageAdapter);
                            viewPager01.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                @Override
                                public void onPageScrolled(int position,
                                                           float positionOffset, int positionOffsetPixels) {
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // Keeps the navigation radio buttons in step with the pager by
                                    // clicking the button at the selected index, when such a
                                    // button exists.
                                    if (rg_nav_content != null
                                            && rg_nav_content.getChildCount() > position) {
                                        ((RadioButton) rg_nav_content
                                                .getChildAt(position)).performClick();
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }
                            });

                            // With more than one page, selecting page 1 and then 0 moves the
                            // selection; with a single page item 0 is selected twice.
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
            }else{
                // 新闻列表
                mNewsListView.setVisibility(View.VISIBLE);
                excise_main_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * launch操作执行失败响应的回调函数
     *
     * @param error
     *            错误信息
     * @param external
     *            区分那个launch的回调
     */
    @Override
    public void launchDataError(ErrorInfo error, Object external) {

        // Ends the animation and both list indicators, whichever request failed.
        animationDrawable.stop();

        mNewsListView.stopPullRefresh();
        mNewsListView.stopLoadMore();
        // The failure view only replaces content when a first page was requested; a failed
        // load-more keeps the rows already shown.
        if (StringUtils.equals(mCurrentRecord, "0")) {
            loadingLayout.setVisibility(View.GONE);
            loadFail.setVisibility(View.VISIBLE);
        }
        // A toast appears only while the fragment is attached and after the first response, and
        // never for error code 32001; the exercise column's message gets "~~~" added.
        if (isAdded() && !isFirstLoad) {
            if (32001 != error.getErrorCode().intValue()) {
                if (mCurrentColumn.getColumnId().equals(aty.getString(R.string.column_id))) {
                    Toast.makeText(aty, error.getErrorMsg() + "~~~",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(aty, error.getErrorMsg(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

        // Set after the check, so an error on the very first load stays silent, while later errors
        // can show a toast.
        isFirstLoad = false;

    }

    /**
     * widget点击处理函数
     *
     * @param v
     */
    @Override
    public void widgetClick(View v) {
        // Retry from the failure view: it shows the loading view and repeats the request
        // onActivityCreated chose, exercise columns or a first news page of 20.
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.load_fail:
                loadingLayout.setVisibility(View.VISIBLE);
                loadFail.setVisibility(View.GONE);
                if (mCurrentColumn != null) {
                    // 开始等待动画
                    animationDrawable.start();
                    mCurrentRecord = "0";
                    if (mCurrentColumn.getColumnId().equals(aty.getString(R.string.column_id))) {
                        exerciseLogicNew = new ExerciseLogicNew();
                        exerciseLogicNew.setDelegate(this);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
                        exerciseLogicNew.doGetAllActColumn(params);
                    } else {
                        UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                        mLogic.getNewsList(mCurrentColumn.getColumnId(),
                                "0", 20, user);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建可切换的图片View
     *
     * @return
     */
    @Override
    public View makeView() {
        ImageView i = new ImageView(aty);
        i.setBackgroundColor(0xFF000000);
        i.setScaleType(ImageView.ScaleType.CENTER_CROP);
        i.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return i;
    }

    /**
     * The order matters: mLogic and its delegate must exist before initAdapter and any request,
     * and mCurrentColumn must be read from the arguments before initAdapter picks the adapter
     * variant.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mLogic = new NewsLogicNew(aty);
        mLogic.setDelegate(this);

        Bundle bundle =getArguments();
        mCurrentColumn = (ColumnEntity) bundle.getSerializable("column");

        // 初始Adapter
        initAdapter();

        if (mCurrentColumn != null) {
            UserEntity user = UserLogicNew.getLoginUserInfo(aty);
            // 指定栏目加载运动栏目数据
            if (mCurrentColumn.getColumnId().equals(aty.getString(R.string.column_id))) {
                exerciseLogicNew = new ExerciseLogicNew();
                exerciseLogicNew.setDelegate(this);
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
                exerciseLogicNew.doGetAllActColumn(params);
            } else {
                // 清空原来的列表信息，重新加载数据
                if (mNewsList != null) {
                    // Clears rows kept from an earlier activity creation before a fresh first page
                    // of 20 is requested.
                    mNewsList.clear();
                }
                mLogic.getNewsList(mCurrentColumn.getColumnId(), "0",
                        20, user);
            }
        }
        isLoadData = false;
    }

}
