/*
 * Shows the news list for one column, or an embedded exercise pager when the column id matches
 * R.string.column_id. newInstance stores the column in the arguments, and onActivityCreated reads
 * it and starts the first load. Items come from one of two sources: a plain paged list from
 * NewsLogicNew, or Realsight recommendations. For the second source, NeuService.queryRec returns
 * item ids to recCallBack, which asks NewsLogicNew for those items. Results and errors come back
 * through launchData and launchDataError, told apart by the external status, and mCurrentRecord is
 * the paging cursor they share with the refresh and load-more listeners.
 */
package com.news.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.google.gson.Gson;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.neusoft.sdk.RecResultCallback;
import com.news.activity.NewsDetailActivity;
import com.news.activity.TopicActivity;
import com.news.activity.WeiboDetailActivity;
import com.news.adapter.NewsListAdapter;
import com.news.dto.RealsightRecommendNewsDto;
import com.news.entity.ColumnEntity;
import com.news.entity.NewsEntity;
import com.news.entity.RealsightRecommendNewsEntity;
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

public class NewsPagerFragmentRealsight extends BaseFragment implements ViewSwitcher.ViewFactory, IListLaunchNew {
	private static String TAG = NewsFragment.class.getName();

	/**
	 * Passed as the count to getlocalNewsList whenever a load leaves the list empty and cached
	 * items are used instead.
	 */
	private final static int LOCAL_DATA_COUNT = 50;

	private ExerciseColumnDto dto;

	/**
	 * Pages for the exercise ViewPager; cleared and refilled on each exercise-column result.
	 */
	private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

	@BindView(id = R.id.loading_Layout)
	private RelativeLayout loadingLayout;

	@BindView(id = R.id.load_fail, click = true)
	private RelativeLayout loadFail;

	@BindView(id = R.id.img)
	private ImageView img;

	private BaseViewPagerAdapter mBasePageAdapter;

	private TabActivity activity;

	/** 当前频道 */
	private ColumnEntity mCurrentColumn;

	/** 查询分页的起始页 */
	private String mCurrentRecord = "0";

	private NewsListAdapter listAdapter;

	/**
	 * Backing list shared with listAdapter, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<NewsEntity> mNewsList = null;

	/**
	 * Created in onActivityCreated; the fallback paths in launchData, launchDataError and mHandler
	 * dereference it, so results must not arrive earlier.
	 */
	private NewsLogicNew mLogic;

	private Activity aty;

	@BindView(id = R.id.news_listview)
	private KJListViewExt mNewsListView;

	private int currentPosition = -1;

	@SuppressWarnings("unused")
	private GestureDetector mAdDetector = null;

	/** 是否已经加载过一次数据 */
	private boolean mHasLoadedOnce = false;

	/** 是否对用户可见 */
	@SuppressWarnings("unused")
	private boolean isVisibleToUser = false;

	private int mStartIndex = 500;

	/** 是否是首次加载数据 */
	private boolean isFirstLoad = true;

	private AnimationDrawable animationDrawable;

	@SuppressWarnings("unused")
	private boolean isCreated = false;

	private boolean isLoadData = false;

	@BindView(id = R.id.parent_layout)
	private LinearLayout excise_main_layout;

	private ViewPager viewPager01;

	private ExerciseLogicNew exerciseLogicNew;

	private List<ExerciseColumnEntity> mColumnList = new ArrayList<ExerciseColumnEntity>();

	@Override
	protected View inflaterView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		View view = arg0.inflate(R.layout.news_page_layout, null);
		return view;
	}

	/**
	 * 是否从Realsight获取推荐数据
	 */
	private boolean isGetRealsightData = false;

	/**
	 * 获取实例化对象
	 */
	public static NewsPagerFragmentRealsight newInstance(ColumnEntity column) {
		final NewsPagerFragmentRealsight f = new NewsPagerFragmentRealsight();
		Bundle args = new Bundle();
		args.putSerializable("column", column);
		f.setArguments(args);
		return f;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		this.aty = this.getActivity();
		// The img view's background must be an AnimationDrawable, or this cast throws; the
		// animation is started on each request and stopped on each result or error.
		this.animationDrawable = (AnimationDrawable) img.getBackground();

		mNewsList = new ArrayList<NewsEntity>();
		listAdapter = new NewsListAdapter(aty, mNewsList);
		mNewsListView.setKJListViewListener(new NewsLoadDataListener());
		mNewsListView.setPullRefreshEnable(true);
		mNewsListView.setPullLoadEnable(true);
		mNewsListView.setOnItemClickListener(new DetailListItemClickListener());
		mNewsListView.setAdapter(listAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isCreated = true;

	}

	@SuppressWarnings("unchecked")
	@Override
	public void launchData(Object apiResult, Object external, Object addInfo) {
		animationDrawable.stop();
		if (external == NewsLogicNew.NewsLoadStatus.StatusLoadList) {
			// 设置已经加载过第一次
			isFirstLoad = false;
			// 数据加载完成，首先隐藏加载中按钮，然后更新数据列表
			if (loadingLayout.getVisibility() != View.GONE) {
				loadingLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.GONE);
			}
			// If the list or view fields are null, the adapter is rebuilt against the activity's
			// news_listview before new items are used.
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
			List<NewsEntity> mListNewsList = (List<NewsEntity>) apiResult;
			if (mListNewsList != null && mListNewsList.size() > 0) {
				// On the first page ("0") the plain list is replaced wholesale; later pages are
				// appended without any duplicate check.
				if (StringUtils.equals(mCurrentRecord, "0")) {
					mNewsList.clear();
				}

				mNewsList.addAll(mListNewsList);
				listAdapter.notifyDataSetChanged();
			}

			// The cursor becomes whatever the logic passes back in addInfo, so the next onLoadMore
			// sends exactly that value.
			mCurrentRecord = (String) addInfo;
			mNewsListView.stopPullRefresh();
			mNewsListView.stopLoadMore();
		}else if(external == NewsLogicNew.NewsLoadStatus.StatusLoadRealsightRecommendNewsList){
			// 设置已经加载过第一次
			isFirstLoad = false;
			// 数据加载完成，首先隐藏加载中按钮，然后更新数据列表
			if (loadingLayout.getVisibility() != View.GONE) {
				loadingLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.GONE);
			}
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
			List<NewsEntity> mListNewsList = (List<NewsEntity>) apiResult;
			if (mListNewsList != null && mListNewsList.size() > 0) {
				// A first page merges new items in front of the old ones; later pages append only
				// ids not yet shown. See setDataListFront and setDataList.
				if (StringUtils.equals(mCurrentRecord, "0")) {
					setDataListFront(mListNewsList);
				} else {
					setDataList(mListNewsList);
				}
				listAdapter.notifyDataSetChanged();
			} else {// 如果是下拉加载更多没数据依旧需要给用户提示加载失败
				// An empty recommendation result on an empty list falls back to local items, and
				// load_fail appears only if those are also empty.
				if (mNewsList.size() == 0) {
					mNewsList.addAll(mLogic.getlocalNewsList(mCurrentColumn.getColumnId(), LOCAL_DATA_COUNT));
				}
				listAdapter.notifyDataSetChanged();
				if (mNewsList.size() == 0) {
					loadFail.setVisibility(View.VISIBLE);
				}
			}
			// The Realsight cursor is a page counter: "0" becomes "1" after the first page, and
			// recCallBack sends it as pageNo on the next query.
			mCurrentRecord = String.valueOf(Integer.parseInt(mCurrentRecord) + 1);
			mNewsListView.stopPullRefresh();
			mNewsListView.stopLoadMore();
		}else if(external == ExerciseLogicNew.EXERCISE_ALL_ACTCOLUMN_ACTION.LOADDATA) {

			// The exercise column hides the news list and shows the pager instead; any other
			// column does the reverse.
			if (mCurrentColumn.getColumnId().equals(aty.getString(R.string.column_id))) {
				mNewsListView.setVisibility(View.GONE);
				excise_main_layout.setVisibility(View.VISIBLE);
				RelativeLayout layout_search = (RelativeLayout)excise_main_layout.findViewById(R.id.layout_search);
				viewPager01 = (ViewPager) excise_main_layout.findViewById(R.id.viewPager01);
				RelativeLayout load_fail = (RelativeLayout)excise_main_layout.findViewById(R.id.load_fail);
				RelativeLayout loading_Layout = (RelativeLayout) excise_main_layout.findViewById(R.id.loading_Layout);
				final RadioGroup rg_nav_content = (RadioGroup) excise_main_layout.findViewById(R.id.rg_nav_content);
				activity = (TabActivity) getActivity();
				layout_search.setVisibility(View.GONE);
				loading_Layout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				load_fail.setVisibility(View.GONE);
				loadFail.setVisibility(View.GONE);
				if (apiResult == null) {
					Log.w(TAG, "result is empty.");
				} else {
					dto = (ExerciseColumnDto) apiResult;
					if (dto != null) {
						// mColumnList keeps at most the first column of the result, so the pager
						// gets a single ExercisePagerFragment.
						mColumnList.clear();
						if (dto.getColumn() != null && dto.getColumn().size() > 0) {
							mColumnList.add(dto.getColumn().get(0));
						}
						if(mColumnList != null
								&& mColumnList.size() > 0) {
							mFragments.clear();
							//首先取出栏目的数据
							int size = mColumnList.size();
							//新建一个Fragment展示ListView
							ExerciseColumnEntity ml = mColumnList.get(0);
							if(ml!=null){
								ExercisePagerFragment organizationNewsPagerFragment=ExercisePagerFragment.newInstance(ml);
								mFragments.add(organizationNewsPagerFragment);
							}

							mBasePageAdapter= new BaseViewPagerAdapter(activity,mFragments);
							viewPager01.setOffscreenPageLimit(size-1);
							viewPager01.setAdapter(mBasePageAdapter);
							viewPager01.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
								@Override
								public void onPageSelected(int arg0) {


									// Clicking the radio button at the selected index keeps the
									// tab strip in step with swipes; the child-count check skips
									// indexes that have no button.
									if(rg_nav_content!=null&&rg_nav_content.getChildCount()>arg0){
										((RadioButton)rg_nav_content.getChildAt(arg0)).performClick();
									}
								}
								@Override
								public void onPageScrolled(int arg0, float arg1, int arg2) {
								}
								@Override
								public void onPageScrollStateChanged(int arg0) {
								}
							});
							if(size>1)
							{
								viewPager01.setCurrentItem(1);
								viewPager01.setCurrentItem(0);
							}else
							{
								viewPager01.setCurrentItem(0);
								viewPager01.setCurrentItem(0);
							}
						}
					}
				}

			}else {
				mNewsListView.setVisibility(View.VISIBLE);
				excise_main_layout.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void launchDataError(ErrorInfo errorInfo, Object external) {
		// Every failure ends the spinner and both pull states before deciding what to show.
		animationDrawable.stop();
		mNewsListView.stopPullRefresh();
		mNewsListView.stopLoadMore();
		/** 首次加载不会是下拉加载更多类型 */
		if (StringUtils.equals(mCurrentRecord, "0")
				&& (mNewsList == null || mNewsList.size() == 0)) {

			// 首页加载失败，將加载按钮更改为重新加载
			loadingLayout.setVisibility(View.GONE);
			loadFail.setVisibility(View.VISIBLE);
		}
		// Toasts appear only while the fragment is attached and after the first load has finished,
		// and never for error code 32001. The exercise column's message gets a "~~~" suffix.
		if (isAdded() && !isFirstLoad) {
			if (32001 != errorInfo.getErrorCode()) {
				if(mCurrentColumn.getColumnId().equals(aty.getString(R.string.column_id))){
					Toast.makeText(aty, errorInfo.getErrorMsg() + "~~~", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(aty, errorInfo.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
		// 设置已经加载过第一次
		isFirstLoad = false;

		// A failed Realsight page still advances the cursor, just as a successful one does. An
		// empty list first tries local items before load_fail is shown.
		if(external == NewsLogicNew.NewsLoadStatus.StatusLoadRealsightRecommendNewsList){
			loadingLayout.setVisibility(View.GONE);
			loadFail.setVisibility(View.GONE);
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
			if(mNewsList.size() == 0 ) {
				mNewsList.addAll(mLogic.getlocalNewsList(mCurrentColumn.getColumnId(), LOCAL_DATA_COUNT));
				listAdapter.notifyDataSetChanged();
				if(mNewsList.size() == 0 ) {
					//首页加载失败，將加载按钮更改为重新加载
					loadingLayout.setVisibility(View.GONE);
					loadFail.setVisibility(View.VISIBLE);
				}
			}
			mCurrentRecord = String.valueOf(Integer.parseInt(mCurrentRecord) + 1);
		}
	}

	/**
	 * Failures from recCallBack are posted here, so the view updates run on the thread whose
	 * looper was current when the fragment was constructed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is the only one handled. It ends the spinner and pull states. When the first
			// page failed it falls back to local items, and shows load_fail only if the list stays empty.
			if (msg.what == 0) {
				animationDrawable.stop();
				mNewsListView.stopPullRefresh();
				mNewsListView.stopLoadMore();
				// 首页加载失败，將加载按钮更改为重新加载
				if (StringUtils.equals(mCurrentRecord, "0")) {
					loadingLayout.setVisibility(View.GONE);
					if (mNewsList.size() == 0) {
						mNewsList.addAll(mLogic.getlocalNewsList(mCurrentColumn.getColumnId(), LOCAL_DATA_COUNT));
						listAdapter.notifyDataSetChanged();
					}
					if (mNewsList.size() == 0) {
						loadFail.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};

	RecResultCallback recCallBack = new RecResultCallback() {

		@Override
		public void resultHandle(String result) {
			try{
				Gson gson = new Gson();
				RealsightRecommendNewsDto dto = gson.fromJson(result, RealsightRecommendNewsDto.class);
				if(dto == null || dto.getResultList() == null || dto.getResultList().size() == 0) {
					mHandler.sendEmptyMessage(0);
				}else {
					List<RealsightRecommendNewsEntity> resultList = dto.getResultList();
					StringBuffer stringBuffer = new StringBuffer();
					// Each item id loses its first "NEWS" and gains a trailing comma. For example,
					// "NEWS12" and "NEWS34" give "12,34,", and the substring below drops the last
					// comma to leave "12,34".
					for (RealsightRecommendNewsEntity recommendNewsEntity : resultList) {
						stringBuffer.append(recommendNewsEntity.getItemId().replaceFirst("NEWS","")).append(",");
					}
					Map<String,String> params = new HashMap<String,String>();
					params.put("newsIds",stringBuffer.toString().substring(0, stringBuffer.toString().length()-1));
					params.put("pageNo",mCurrentRecord);
					params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
					// Logged-in users send their token; anonymous users send an empty string under
					// the same key.
					if (UserLogicNew.isLogin(aty)) {
						UserEntity loginUserInfo = UserLogicNew.getLoginUserInfo(aty);
						params.put("token", loginUserInfo.getToken());
					} else {
						params.put("token","");
					}
					params.put("colId",mCurrentColumn.getColumnId());
					mLogic.getRealsightRecommendNewsList(params);
				}
			}catch(Exception e){
				e.printStackTrace();
				mHandler.sendEmptyMessage(0);
			}
		}
	};

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			// Retry after a failed load. It resets the cursor to "0" and repeats the same source
			// choice as onActivityCreated.
			case R.id.load_fail:
				loadingLayout.setVisibility(View.VISIBLE);
				loadFail.setVisibility(View.GONE);
				if (mCurrentColumn != null) {
					animationDrawable.start();
					mCurrentRecord = "0";
					if (mCurrentColumn.getColumnId().equals(aty.getString(R.string.column_id))) {
						exerciseLogicNew = new ExerciseLogicNew();
						exerciseLogicNew.setDelegate(NewsPagerFragmentRealsight.this);
						Map<String, String> params = new HashMap<String, String>();
						params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
						exerciseLogicNew.doGetAllActColumn(params);
					}else {
						if(isGetRealsightData){
							NeuService.queryRec(mCurrentColumn.getSceneId(), recCallBack);
						}else {
							UserEntity userEntity =  UserLogicNew.getLoginUserInfo(aty);
							// The plain retry always asks for page "0" with 20 items.
							mLogic.getNewsList(mCurrentColumn.getColumnId(), "0", 20, userEntity);

						}
					}
				}
				break;
		}
	}

	@Override
	public View makeView() {
		// Supplies the ViewSwitcher's views: a full-size, black-backed, centre-cropped ImageView.
		// It uses aty, so it works only after initWidget.
		ImageView mIv = new ImageView(aty);
		mIv.setBackgroundColor(0xff000000);
		mIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mIv.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return mIv;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The delegate must be set before any request, because results are delivered through
		// launchData and launchDataError.
		mLogic = new NewsLogicNew(aty);
		mLogic.setDelegate(this);

		// 从父窗体获取当前所请求频道对象
		mCurrentColumn = (ColumnEntity) getArguments().getSerializable("column");

		if(mCurrentColumn != null) {
			// A scene id that is empty or "0" means the plain list is used. For example, "7"
			// selects Realsight, while "" and "0" do not.
			if(!StringUtils.isEmpty(mCurrentColumn.getSceneId()) && !"0".equals(mCurrentColumn.getSceneId())) {
				isGetRealsightData = true;
			}else {
				isGetRealsightData = false;
			}

			// A null column skips every load, so the loading layout stays as the layout declares
			// it.
			UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
			if(mCurrentColumn.getColumnId().equals(aty.getString(R.string.column_id))){
				exerciseLogicNew = new ExerciseLogicNew();
				exerciseLogicNew.setDelegate(NewsPagerFragmentRealsight.this);
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
				exerciseLogicNew.doGetAllActColumn(params);
			}else {
				if (mNewsList != null) {
					mNewsList.clear();
				}
				if(isGetRealsightData){
					NeuService.queryRec(mCurrentColumn.getSceneId(), recCallBack);
				}else {
					mLogic.getNewsList(mCurrentColumn.getColumnId(), "0", 20, userEntity);
				}
			}


		}
		isLoadData = false;
	}

	/**
	 * 点击后进入详情界面
	 */
	private class DetailListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Header and footer rows belong to the pull-to-refresh list, not to the data. They
			// shift data rows by one, so position 1 maps to mNewsList.get(0).
			if (view instanceof KJListViewHeader
					|| view instanceof KJListViewFooter) {
				return;
			}
			// 防止重复点击详情
			if (!CommonUtil.isDoubleClick(aty) && mNewsList.size() > 0
					&& (position - 1) < mNewsList.size()) {
				Intent intent;
				NewsEntity entity = mNewsList.get(position - 1);
				String contentType = entity.getContentType();
				// 根据不同的内容类型跳转不同的界面。
				switch (contentType) {
				case "1": // 专题
					intent = new Intent(aty, TopicActivity.class);
					break;
				case "2": // 组图
					intent = new Intent(aty, ImagePagerActivity.class);
					break;
				case "3": // 直播
					intent = new Intent(aty, LiveActivity.class);
					break;
				case "4": // 微博
					intent = new Intent(aty, WeiboDetailActivity.class);
					break;
				case "5": {// 外链
					// External links also carry the url and an empty title. putExtras below merges
					// "ServiceEntity" into the same extras rather than replacing them.
					intent = new Intent(aty, WebViewDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", entity.getNewsUrl());
					bundle.putString("title", "");
					intent.putExtras(bundle);
				}
					break;
				default:// 新闻
					intent = new Intent(aty, NewsDetailActivity.class);
					break;
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("ServiceEntity", entity);
				intent.putExtras(bundle);
				startActivity(intent);
				aty.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				// 保存阅读记录
				if (NetworkUtils.isNetworkAvailable(aty)) {
					mLogic.saveReadRecord(entity, UserLogicNew.getLoginUserInfo(aty));
					Map<String, Object> customParams = new HashMap<String, Object>();
					if (UserLogicNew.isLogin(aty)) {
						UserEntity loginUserInfo = UserLogicNew.getLoginUserInfo(aty);
						customParams.put("USER_ID", loginUserInfo.getUserId());
						customParams.put("USER_NAME", loginUserInfo.getUserName());
					} else {
						customParams.put("USER_ID", "");
						customParams.put("USER_NAME", "");
					}
					customParams.put("UDID", CommonUtil.getMachineId(aty));
					customParams.put("NEWS_ID", entity.getNewsId());
					customParams.put("NEWS_TITLE", entity.getNewsTitle());
					customParams.put("STORE_ID", entity.getStoreId());
					customParams.put("STORE_NAME", entity.getStoreName());
					NeuService.eventCustom("NEWS_BROWSE", customParams);
				}

			}

		}
	}

	/**
	 * 分页刷新监听
	 */
	private class NewsLoadDataListener implements KJListView.KJListViewListener {

		public NewsLoadDataListener() {
		}

		// 下拉刷新
		@Override
		public void onRefresh() {
			// Pull-down restarts from cursor "0" from either source, so launchData treats the
			// result as a first page.
			if (mCurrentColumn != null) {
				animationDrawable.start();
				mCurrentRecord = "0";
				if(isGetRealsightData) {
					NeuService.queryRec(mCurrentColumn.getSceneId(), recCallBack);
				}else {
					UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
					mLogic.getNewsList(mCurrentColumn.getColumnId(), "0", 20, userEntity);
				}
			}
		}

		// 上拉更多
		@Override
		public void onLoadMore() {
			if (mCurrentColumn != null) {
				animationDrawable.start();
				// The Realsight path does not pass the cursor here; recCallBack reads
				// mCurrentRecord as pageNo when it builds the query. The plain path sends the
				// cursor directly.
				if(isGetRealsightData) {
					NeuService.queryRec(mCurrentColumn.getSceneId(), recCallBack);
				} else {
					UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
					mLogic.getNewsList(mCurrentColumn.getColumnId(), mCurrentRecord, 20, userEntity);
				}
			}
		}
	}

	/**
	 * 向前插入数据
	 * @param mListNewsList 新获取的数据，已有的不重复数据会追加到其后
	 */
	private void setDataListFront(List<NewsEntity> mListNewsList) {
		// Appends to the new list every current item whose id it lacks, then replaces mNewsList
		// with it. The caller's list is changed in place. For example, current [A,B,C] and new
		// [D,B] give [D,B,A,C].
		for(NewsEntity temp : mNewsList){
			boolean shouldAdd = true;
			for(NewsEntity temp2 : mListNewsList){
				if(temp.getNewsId().equals(temp2.getNewsId())){
					shouldAdd = false;
				}
			}
			if(shouldAdd){
				mListNewsList.add(temp);
			}
		}
		this.mNewsList.clear();
		this.mNewsList.addAll(mListNewsList);
	}

	/**
	 * 追加数据
	 * @param mListNewsList 新获取的数据，只追加列表中尚不存在的条目
	 */
	private void setDataList(List<NewsEntity> mListNewsList) {
		// Adds each new item whose id is not already shown, in its incoming order. For example,
		// current [A,B] and new [B,C] give [A,B,C]. Each item scans the whole list, so the cost
		// grows as the product of the two sizes.
		for(NewsEntity temp : mListNewsList){
			boolean shouldAdd = true;
			for(NewsEntity temp2 : mNewsList){
				if(temp.getNewsId().equals(temp2.getNewsId())){
					shouldAdd = false;
				}
			}
			if(shouldAdd){
				this.mNewsList.add(temp);
			}
		}
	}
}
