/*
 * Shows one news column as a pull-to-refresh list topped by a swipeable focus-image header with a
 * title line and indicator dots. Loading runs in a fixed chain: setNewsList clears both lists and
 * asks NewsLogic for the focus items. The StatusLoadHotList callback fills the header and then
 * requests the first page of news. StatusLoadList callbacks append pages, using the record string
 * returned by the server as the cursor for the next page. mCurrentRecord is shared by every step
 * and tells a fresh load, a first page and a follow-up page apart.
 */
package com.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.ImagePagerActivity;
import com.common.activity.LiveActivity;
import com.common.callback.IListLaunch;
import com.common.entity.UserEntity;
import com.common.logic.UserLogic;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.NetworkUtils;
import com.common.view.ViewPagerExt;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.news.adapter.HotNewsPagerAdapter;
import com.news.adapter.NewsListAdapter;
import com.news.entity.NewsEntity;
import com.news.entity.NoticeEntity;
import com.news.logic.NewsLogic;
import com.news.logic.NoticeListLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

/**
 * Receives load results from NewsLogic through onLoadDataFinish and onLoadDataError, and starts
 * every request from initData, the failure view, pull-to-refresh or load-more.
 */
public class NewsListActivity extends KJFragmentActivity implements NewsLogic.NewsLogicHandler, IListLaunch {

	@BindView(id = R.id.news_list_title)
	private TextView newsListTitle; // 标题
	private KJListView listView; // 新闻列表控件
	private HotNewsPagerAdapter hotNewsPagerAdapter; // 焦点图适配器
	private View viewHeader; // 添加焦点图作为listview的header
	private List<NewsEntity> mHotNewsList; // 热点新闻列表

	@BindView(id = R.id.loading_Layout)
	private RelativeLayout loadingLayout;
	@BindView(click = true, id = R.id.news_list_go_back)
	private EditText goBack; // 返回按钮
	@BindView(click = true, id = R.id.load_fail)
	private RelativeLayout loadFail; // 加载失败
	@BindView(click = true, id = R.id.notice_view)
	private ViewPager mViewpager;
	@BindView(id = R.id.dot0)
	private ImageView mDot0;
	@BindView(id = R.id.dot1)
	private ImageView mDot1;
	@BindView(id = R.id.dot2)
	private ImageView mDot2;
	@BindView(id = R.id.intent_gridview)
	private GridView mIntentGridView; // 快捷功能
	private NewsListAdapter listAdapter;
	private Handler NoticeHandler;
	private NoticeListLogic mNoticeLogic;
	private List<View> mViews;
	private List<NoticeEntity> mNoticeList;
	private Handler refreshNoticeHandler;
	private ViewPagerExt mImageSwitcher;
	private UserLogic userLogic = null;
	private TextView hotNewsTittle; // 焦点图新闻标题
	private NewsLogic newsLogic = null;
	private ImageView hotNewsImage; // 焦点图图标
	/**
	 * "1" marks a full reload started by setNewsList, "" asks for the first page and clears the
	 * list when it arrives, and any other value is a cursor from the server for the next page.
	 */
	private String mCurrentRecord = "1"; // 默认加载下标为1的数据
	private String columnID = ""; // 新闻栏目ID
	private String columnName = ""; // 新闻栏目名字
	private GestureDetector mAdDetector = null;
	private List<NewsEntity> mNewsList = null; // 新闻列表
	private LinearLayout linearLayout; // 焦点图小球背景容器
	private ImageView[] tips; // 焦点图小球
	/**
	 * Pager positions are mapped back to list indexes relative to this value, so the header starts
	 * here rather than at 0.
	 */
	private int mStartIndex = 500; // 设置一个较大初始值
	private static final int NOTICE_SHOW_TIME = 5000;
	/**
	 * Last selected pager position, stored so a single tap on the header can work out which focus
	 * item is showing.
	 */
	private int currentPosition = -1;
	private boolean isVisibleToUser = false;
	private boolean mHasLoadedOnce = false;

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	// 设置listView的布局
	@Override
	protected void setContent() {
		setContentView(R.layout.news_list_layout);
	}

	// 初始化数据
	@Override
	protected void initData() {
		super.initData();
		// 新建和注册触屏事件监听器
		mAdDetector = new GestureDetector(aty, new AdGestureListener());

		// Without extras, columnID keeps its initial "" and the title is set to "".
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			columnID = bundle.getString("columnId");
			columnName = bundle.getString("columnName");
		}
		newsListTitle.setText(columnName);
		newsLogic = new NewsLogic(aty);
		newsLogic.setmLogicHandler(this);
		initHeaderView();
		userLogic = new UserLogic();
		userLogic.setDelegate(this);
		mNewsList = new ArrayList<NewsEntity>();
		listAdapter = new NewsListAdapter(aty, mNewsList);
		// 初始化listview
		listView = (KJListView) findViewById(R.id.listview_news_list);
		listView.setKJListViewListener(new NewsLoadDataListener());
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// The focus header is added as a non-selectable row ahead of the news rows, which shifts
		// click positions (see onItemClick).
		listView.addHeaderView(viewHeader, null, false);
		listView.setOnItemClickListener(new DetailListItemClickListener());
		listView.setAdapter(listAdapter);
		// Starts the load chain right away; a "" column still runs setNewsList, but no news page
		// is requested after the focus callback.
		if (columnID != null) {
			setNewsList();
		}
	}

	// 初始化焦点图
	private void initHeaderView() {
		viewHeader = getLayoutInflater().inflate(R.layout.news_image_switcher,
				null);

		// 焦点图
		mImageSwitcher = (ViewPagerExt) viewHeader
				.findViewById(R.id.news_image_switcher);
		mHotNewsList = new ArrayList<NewsEntity>();
		// 设置ViewPager高宽比为16:9
		int mWindowWidth = CommonUtil.getScreenWidth(aty);
		mImageSwitcher
				.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, (mWindowWidth * 9) / 16));
		hotNewsPagerAdapter = new HotNewsPagerAdapter(aty, mHotNewsList,
				getSupportFragmentManager());
		mImageSwitcher.setAdapter(hotNewsPagerAdapter);
		// 当焦点图切换的时候显示图标
		mImageSwitcher.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int index = 0;
				// 如果焦点图数据为空，不显示标题
				if (mHotNewsList.size() == 0) {
					return;
				} else {
					currentPosition = position;

					// Maps the pager position to a list index around mStartIndex; with size 3,
					// position 502 gives 2, position 499 gives 3 - 1 = 2, and position 497 gives 0
					// because 3 % 3 is 0.
					if (position >= mStartIndex) {
						index = (position - mStartIndex) % mHotNewsList.size();
					} else {
						if ((mStartIndex - position) % mHotNewsList.size() == 0)
							index = 0;
						else
							index = mHotNewsList.size()
									- (mStartIndex - position)
									% mHotNewsList.size();
					}

					// 设置当前标题显示的新闻基本信息
					NewsEntity hotEntity = mHotNewsList.get(index);
					hotNewsTittle.setText(hotEntity.getNewsTitle());

					// 小球随着焦点图切换的变化而变化，当前新闻对应的小球加亮显示
					setImageBackground(index);
				}
			}
		});
		mImageSwitcher.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the list's parent from taking the touch stream, so horizontal swipes stay
				// with the pager; the gesture detector turns taps into opening a detail page.
				listView.getParent().requestDisallowInterceptTouchEvent(true);
				return mAdDetector.onTouchEvent(event);
			}
		});

		// 焦点图新闻标题
		hotNewsTittle = (TextView) viewHeader
				.findViewById(R.id.hot_news_tittle);
		// 焦点图图标LOGO
		hotNewsImage = (ImageView) viewHeader.findViewById(R.id.hot_news_image);

		// 焦点图小球背景容器
		linearLayout = (LinearLayout) viewHeader.findViewById(R.id.view_group);
		linearLayout.setMinimumHeight(20);
	}

	/**
	 * 将焦点图对应的小球加亮显示
	 * */
	private void setImageBackground(int selectItems) {
		// tips is rebuilt by getHeaderView, so the index passed in must be below the current
		// focus-list size.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	/**
	 * Empties the focus list first, so getHeaderView sets a blank title and zero dots before any
	 * new data arrives.
	 */
	private void beforeHandNewsList() {
		mHotNewsList.clear();
		hotNewsPagerAdapter.notifyDataSetChanged();
		getHeaderView();
		mNewsList.clear();
		listAdapter.notifyDataSetInvalidated();
	}

	/**
	 * 设置焦点图标题并重建小球，第一个小球加亮显示
	 * */
	private View getHeaderView() {
		if (mHotNewsList.size() <= 0) {
			hotNewsTittle.setText("");
		} else {
			// 设置当前标题显示的新闻基本信息
			NewsEntity hotEntity = mHotNewsList.get(0);
			hotNewsTittle.setText(hotEntity.getNewsTitle());
		}

		// 为每条焦点图新闻安排小球
		tips = new ImageView[mHotNewsList.size()];
		linearLayout.removeAllViews();
		for (int i = 0; i < mHotNewsList.size(); i++) {
			ImageView mImageView = new ImageView(aty);
			tips[i] = mImageView;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(CommonUtil.Dp2Px(aty, 6.0F),
							CommonUtil.Dp2Px(aty, 6.0F)));
			layoutParams.leftMargin = CommonUtil.Dp2Px(aty, 6.0F);
			mImageView
					.setBackgroundResource(R.drawable.page_indicator_unfocused);
			linearLayout.addView(mImageView, layoutParams);
		}

		// 默认为列表中间值，设置中间值等于0的倍数，便于计算定位小球的位置
		currentPosition = mStartIndex;
		setImageBackground(0);
		mImageSwitcher.setCurrentItem(currentPosition);

		return viewHeader;
	}

	/**
	 * 设置焦点图和新闻列表
	 */
	private void setNewsList() {
		beforeHandNewsList();
		// Marks a full reload, so onLoadDataError shows the failure view if the focus request
		// fails.
		mCurrentRecord = "1";
		newsLogic.getHotNewsList(columnID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	// 点击新闻标题跳转到新闻详情页面
	private class DetailListItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int lines,
				long arg3) {
			if (view instanceof KJListViewHeader
					|| view instanceof KJListViewFooter) {
				return;
			}

			// Subtracting 2 skips the header rows that come before the news rows, so position 2
			// opens mNewsList[0].
			if (mNewsList.size() > 0 && (lines - 2) < mNewsList.size()) {
				// 显示新闻详情活动
				NewsEntity entity = mNewsList.get(lines - 2);
				Intent intent = new Intent(aty, NewsDetailActivity.class);

				// 通过Bundle传递数据
				Bundle bundle = new Bundle();

				// 以序列化方式传递新闻实体
				bundle.putSerializable("ServiceEntity", entity);
				intent.putExtras(bundle);
				startActivity(intent);
				aty.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

				// 保存对应用户，设备，新闻ID记录
				if (NetworkUtils.isNetworkAvailable(aty)) {
					newsLogic.saveReadRecord(entity);

					// 统计用户浏览新闻数据
					Map<String, Object> attributes = new HashMap<String, Object>();
					if (UserLogicNew.isLogin(aty)) {
						attributes.put("USER_ID",
								UserLogicNew.getLoginUserInfo(aty).getUserId());
						attributes.put("USER_NAME", UserLogicNew
								.getLoginUserInfo(aty).getUserName());
					} else {
						attributes.put("USER_ID", "");
						attributes.put("USER_NAME", "");
					}
					attributes
							.put(("UDID"), CommonUtil.getMachineId(aty));
					attributes
							.put(("NEWS_ID"), entity.getNewsId());
					attributes.put(("NEWS_TITLE"), entity.getNewsTitle());
					attributes.put(("STORE_ID"), entity.getStoreId());
					attributes.put(("STORE_NAME"), entity.getStoreName());
					NeuService.eventCustom("NEWS_BROWSE", attributes);
				}
			}
		}
	}

	// 点击返回按钮
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		int btnId = v.getId();

		switch (btnId) {
		case R.id.news_list_go_back:
			onBackPressed();
			break;
		case R.id.load_fail:
			if (columnID != null) {
				setNewsList();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void launchData(Object result, Object external, Object record) {

	}

	@Override
	public void launchDataError(ErrorInfo error) {
	}

	/**
	 * 加载网络新闻数据
	 */
	@Override
	public <T> void onLoadDataFinish(NewsLogic.NewsLoadStatus status, Object dataList,
			String serverRecord, String mMsg, int mCode) {
		// StatusLoadHotList always leads to a StatusLoadList request when a column is set, unless
		// the response is dropped below.
		switch (status) {
		// 获取焦点图列表完成后
		case StatusLoadHotList:
			// 焦点图列表实体接口
			List<NewsEntity> hotNewsList = (List<NewsEntity>) dataList;

			// 如果焦点图列表空，显示默认的界面
			if (hotNewsList != null && hotNewsList.size() > 0) {
				// 返回数据属于当前栏目且为焦点图类型时才处理
				NewsEntity entity = hotNewsList.get(0);
				// Data is kept only if its first entry belongs to this column and has the
				// focus-news type.
				if (!columnID.equals("")) {
					if (entity.getColumnId().equals(columnID)
							&& Constant.TYPE_HOTNEWS.equals(String.valueOf(entity
									.getNewsType()))) {
						mHotNewsList.clear();
						mHotNewsList.addAll(hotNewsList);
						hotNewsPagerAdapter.notifyDataSetChanged();
					} else {
						// A response that does not match is ignored completely: the header is not
						// rebuilt and no news page is requested.
						break;
					}
				} else {
					mHotNewsList.clear();
					hotNewsPagerAdapter.notifyDataSetChanged();
				}
			} else {
				mHotNewsList.clear();
				hotNewsPagerAdapter.notifyDataSetChanged();
			}
			// Rebuilds the title and dots for whatever the focus list now holds, including an
			// empty list.
			getHeaderView();
			// 加载新闻列表数据
			if (!columnID.equals("")) {
				// "" requests the first page of 20 and makes the StatusLoadList branch replace the
				// old rows.
				mCurrentRecord = "";
				UserEntity user = UserLogicNew
						.getLoginUserInfo(aty);
				newsLogic.getNewsList(columnID, mCurrentRecord,
						20, user);
			}
			break;
		case StatusLoadList:
			// 新闻列表实体接口
			if (loadingLayout.getVisibility() != View.GONE) {
				loadingLayout.setVisibility(View.GONE);
			}
			loadFail.setVisibility(View.GONE);
			List<NewsEntity> newsList = (List<NewsEntity>) dataList;

			// 如果新闻列表空，显示默认的界面
			if (newsList != null && newsList.size() > 0) {
				// Only a first-page result clears old rows; a later page is appended. An empty
				// result leaves the rows as they are.
				if (StringUtils.equals(mCurrentRecord, "")) {
					mNewsList.clear();
				}
				mNewsList.addAll(newsList);
				listAdapter.notifyDataSetChanged();
			}

			// The server's record becomes the cursor for the next onLoadMore call.
			mCurrentRecord = serverRecord;
			// 更新刷新状态
			listView.stopPullRefresh();
			listView.stopLoadMore();
			// A page shorter than 20, or a null page, is taken as the last page and turns off
			// load-more.
			if (newsList == null || newsList.size() < 20) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			// A nonzero code still shows the server message even when data was delivered.
			if (mCode != 0) {
				Toast.makeText(aty, mMsg, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadDataError(NewsLogic.NewsLoadStatus status, int mCode, String mMsg) {
		// 如果当前是加载第一下，不在显示空白，显示失败页面
		if (mCurrentRecord.equals("1")) {
			loadFail.setVisibility(View.VISIBLE);
		}

		switch (status) {
		case StatusLoadHotList:
			// 焦点图列表实体接口，加载失败
			if (columnID == null || columnID.equals("")) {
				break;
			}
			mCurrentRecord = "";
			UserEntity user = UserLogicNew
					.getLoginUserInfo(aty);
			newsLogic.getNewsList(columnID, mCurrentRecord,
					20, user);
			break;
		case StatusLoadList:
			// 加载第一页失败，不在显示空白，显示失败页面
			if (StringUtils.equals(mCurrentRecord, "")) {
				loadingLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
			// 更新刷新状态
			listView.stopPullRefresh();
			listView.stopLoadMore();

			Toast.makeText(aty, mMsg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止轮播
		if (NoticeHandler != null) {
			NoticeHandler.removeMessages(0);
			NoticeHandler = null;
		}
		if (refreshNoticeHandler != null) {
			refreshNoticeHandler.removeMessages(0);
			refreshNoticeHandler = null;
		}

	}

	// 焦点图焦点手势监听
	private class AdGestureListener extends GestureDetector.SimpleOnGestureListener {

		// 点击跳转详情页事件
		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			// Uses the same position-to-index mapping as onPageSelected, based on currentPosition.
			if (mHotNewsList != null && mHotNewsList.size() > 0) {
				int index = 0;
				if (currentPosition >= mStartIndex) {
					index = (currentPosition - mStartIndex)
							% mHotNewsList.size();
				} else {
					if ((mStartIndex - currentPosition) % mHotNewsList.size() == 0)
						index = 0;
					else
						index = mHotNewsList.size()
								- (mStartIndex - currentPosition)
								% mHotNewsList.size();
				}
				if (mHotNewsList.size() > 0 && (index) < mHotNewsList.size()) {
					NewsEntity hotEntity = mHotNewsList.get(index);
					Intent intent = null;
					String contentType = hotEntity.getContentType();
					// 按内容类型跳转到对应的详情页
					if ("1".equals(contentType)) {
						intent = new Intent(aty, TopicActivity.class);
					} else if ("2".equals(contentType)) {
						intent = new Intent(aty, ImagePagerActivity.class);
					} else if ("3".equals(contentType)) {
						intent = new Intent(aty, LiveActivity.class);
					} else if ("4".equals(contentType)) {
						intent = new Intent(aty, WeiboDetailActivity.class);
					} else {
						intent = new Intent(aty, NewsDetailActivity.class);
					}

					Bundle bundle = new Bundle();
					bundle.putSerializable("ServiceEntity", hotEntity);
					intent.putExtras(bundle);
					aty.startActivity(intent);
					aty.overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
			}

			// Returning true consumes the tap even when the focus list is empty.
			return true;
		}
	}

	// 加载更多列表数据
	private class NewsLoadDataListener implements KJListView.KJListViewListener {

		// 下拉刷新最新数据
		@Override
		public void onRefresh() {
			// Without a column there is nothing to request, so both pull actions do nothing.
			if (columnID == null || columnID.equals("")) {
				return;
			}
			// Pull-to-refresh reruns the whole chain (focus items, then first page) without
			// clearing the rows first; they are replaced when the first page arrives.
			mCurrentRecord = "";
			newsLogic.getHotNewsList(columnID);
		}

		// 上拉刷新更多数据
		@Override
		public void onLoadMore() {
			if (columnID == null || columnID.equals("")) {
				return;
			}
			UserEntity user = UserLogicNew
					.getLoginUserInfo(aty);
			// Sends the cursor saved from the last StatusLoadList response so the server returns
			// the next 20 items.
			newsLogic.getNewsList(columnID, mCurrentRecord,
					20, user);
		}
	}
}
