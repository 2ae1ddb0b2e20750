/*
 * Runs a news search screen where a text box, a strip of hot words, and grids of recommended and
 * past terms all set a search term, then start a list refresh that sends the term with record
 * cursor "0" through NewsLogicNew. Replies come back through the IListLaunchNew callbacks
 * launchData and launchDataError, which tell requests apart by the NewsLoadStatus passed as
 * external. The fields searchConditions and mCurrentRecord are shared state: search paths set the
 * term and reset the cursor to "0" before refreshing, and a reply stores the server's record so
 * load-more continues from it. Tapping a result opens a screen chosen by the item's content type
 * and logs the read when the network is up.
 */
package com.news.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.activity.ImagePagerActivity;
import com.common.activity.LiveActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogic;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.NetworkUtils;
import com.common.view.LineGridView;
import com.exercise.activity.WebViewDetailActivity;
import com.neusoft.oyahui.R;
import com.news.adapter.HotWordListAdapter;
import com.news.adapter.NewsListAdapter;
import com.news.adapter.RecommendWordListAdapter;
import com.news.dao.NewsDao;
import com.news.entity.HotWordEntity;
import com.news.entity.NewsEntity;
import com.news.logic.NewsLogicNew;
import com.news.logic.NewsLogicNew.NewsLoadStatus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.HorizontalListView;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListView.KJListViewListener;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

public class NewsSearchActivity extends KJFragmentActivity implements
		IListLaunchNew {

	/**
	 * Adapter over newsList; the keyboard search action replaces both together, so this adapter
	 * and newsList must always refer to the same list.
	 */
	private NewsListAdapter listAdapter;

	/**
	 * Backing list for search results; launchData clears it on a first-page reply and appends to
	 * it on later pages.
	 */
	private List<NewsEntity> newsList = null;

	/**
	 * Term sent with every search and load-more request; it is empty until a search is started.
	 */
	private String searchConditions = "";

	@BindView(click = true, id = R.id.news_search_go_back)
	private EditText goBack;

	@BindView(click = true, id = R.id.searchClear)
	private ImageButton searchClear;

	@BindView(click = true, id = R.id.textSearch)
	private TextView textSearch;

	@BindView(click = true, id = R.id.editQuery)
	private EditText editQuery;

	@BindView(id = R.id.listview_news_search)
	private KJListView listView;

	@BindView(id = R.id.search_info)
	private LinearLayout searchInfoLinearLayout;

	/** 当前新闻加载的页码 **/
	private String mCurrentRecord = "0";
	/** Dialog加载框 */
	private Dialog progressDialog = null;

	/**
	 * Sends every request, and calls back into this activity once setDelegate has been called in
	 * initData.
	 */
	private NewsLogicNew mLogic;
	/**
	 * Local store of past search terms, read for the history grid and written whenever a term is
	 * searched.
	 */
	private NewsDao mNewsDao;
	@BindView(id = R.id.hot_key_listview)
	private HorizontalListView mColumnListView;
	@BindView(id = R.id.recommend_grid)
	private LineGridView recommendGridView;
	@BindView(id = R.id.history_grid)
	private LineGridView historyGridView;
	@BindView(id = R.id.history_divider)
	private TextView history_divider;
	@BindView(id = R.id.history_divider2)
	private TextView history_divider2;
	@BindView(id = R.id.history_layout)
	private LinearLayout history_layout;
	private HotWordListAdapter mHotWordListAdapter;
	private RecommendWordListAdapter mHistoryWordListAdapter;
	private RecommendWordListAdapter mRecommendWordListAdapter;
	private List<HotWordEntity> hotwordList;
	private List<HotWordEntity> recommendList;
	/**
	 * Read once from mNewsDao in initSearchInfoLayout; the history grid shows only what this list
	 * held at that point.
	 */
	private List<HotWordEntity> HistoryList;
	/**
	 * Spacer that initStatusBar sizes to the status bar height, so content starts below the
	 * translucent status bar.
	 */
	@BindView(id=R.id.paddingView,click=false)
    private View paddingView;

    @Override
    protected void setContent() {
        setContentView(R.layout.news_search_layout);
        //API19以上，才支持透明状态栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
        	setTranslucentStatus(true);
        }
    }
    
    //设置透明状态
    @TargetApi(Build.VERSION_CODES.KITKAT)  
    private void setTranslucentStatus(boolean on) {  
        Window win = getWindow();  
        WindowManager.LayoutParams winParams = win.getAttributes();  
        // Only the translucent-status bit is changed: OR sets it, AND with its complement clears
        // it, and the other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
        if (on) {  
            winParams.flags |= bits;  
        } else {  
            winParams.flags &= ~bits;  
        }  
        win.setAttributes(winParams);  
    }
	/**
	 * Runs only on KITKAT and up, where setContent made the status bar translucent; the spacer is
	 * shown and its layout height set to the bar's height.
	 */
	private void initStatusBar(){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			paddingView.setVisibility(View.VISIBLE);
	         ViewGroup.LayoutParams params = paddingView.getLayoutParams();  
	         params.height = getStatusBarHeight();  
        }
	}
	//获取状态栏高度
	public int getStatusBarHeight() {  
	    // Looks up the platform's status_bar_height dimension by name; a resource id of 0 means it
	    // was not found, and the method then returns 0.
	    int result = 0;  
	 
	    int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");  
	    if (resourceId > 0) {  
	        result = getResources().getDimensionPixelSize(resourceId);  
	    }  
	    return result;  
	} 

	/**
	 * Order matters: the delegate is set before any request, and initSearchInfoLayout creates
	 * hotwordList and recommendList before getHotWord and getRecommendWord, whose replies clear
	 * and fill those lists in launchData.
	 */
	@Override
	protected void initData() {
		super.initData();
		mLogic = new NewsLogicNew(aty);
		mLogic.setDelegate(this);
		mNewsDao = new NewsDao(this);
		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_progressbar);
		progressDialog.setCancelable(false);

		newsList = new ArrayList<NewsEntity>();
		listAdapter = new NewsListAdapter(aty, newsList);

		listView.setKJListViewListener(new NewsLoadDataListener());
		// Pull refresh and load-more start off; searches start the refresh in code, and launchData
		// enables load-more only after a full page arrives.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(new DetailListItemClickListener());
		listView.setAdapter(listAdapter);

		initSearchControl();
		initSearchInfoLayout();
		mLogic.getHotWord();
		UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		mLogic.getRecommendWord(user);
		initStatusBar();
	}

	/**
	 * 初始化搜索框
	 */
	private void initSearchControl() {
		editQuery.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The search button is enabled only while the box holds text; an empty box hides
				// the clear button too. The term itself is taken when a search starts, so
				// load-more goes on with the search on screen.
				if (s.length() > 0) {
					searchClear.setVisibility(View.VISIBLE);
					textSearch.setTextColor(getResources().getColor(
							R.color.oyahui_blue));
					textSearch.setEnabled(true);
				} else {
					searchClear.setVisibility(View.INVISIBLE);
					textSearch.setTextColor(getResources().getColor(
							R.color.oyahui_gray));
					textSearch.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		editQuery.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action starts a search; returning false lets the
				// default editor handling run as well.
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					editQuery.clearFocus();
					searchConditions = editQuery.getText().toString();
					HideSoftKeyboard();
					mCurrentRecord = "0";
					// Here a fresh list and adapter replace the old ones before the refresh,
					// whereas the search button keeps them; launchData fills whatever newsList
					// refers to when the reply arrives.
					newsList = new ArrayList<NewsEntity>();
					listAdapter = new NewsListAdapter(aty, newsList);
					listView.setAdapter(listAdapter);
					listView.startPullRefresh();
				}
				return false;
			}

		});
	}

	/**
	 * Hides the soft keyboard using the window token of the currently focused view; with no
	 * focused view or no token, it does nothing.
	 */
	public void HideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) aty
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			View localView = aty.getCurrentFocus();
			if (localView != null && localView.getWindowToken() != null) {
				IBinder windowToken = localView.getWindowToken();
				inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
			}
		}
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	/**
	 * Handles successful replies, branching on the NewsLoadStatus in external: search results, hot
	 * words or recommended words.
	 */
	@Override
	public void launchData(Object response, Object external, Object serverRecord) {
		if (external == NewsLoadStatus.StatusSearchNews) {
			searchInfoLinearLayout.setVisibility(View.GONE);
			List<NewsEntity> searchList = (List<NewsEntity>) response;
			// A reply to cursor "0" replaces the list and a later page is appended; an empty or
			// null first page clears the list and shows the search_info panel again instead of
			// results.
			if (searchList != null && searchList.size() > 0) {
				if (mCurrentRecord.equals("0")) {
					newsList.clear();
				}
				newsList.addAll(searchList);
			} else {
				if (mCurrentRecord.equals("0")) {
					newsList.clear();
					searchInfoLinearLayout.setVisibility(View.VISIBLE);
				}
			}
			// 记录下当前记录索引
			if (!serverRecord.equals("0")) {
				mCurrentRecord = (String) serverRecord;
			}
			// 停止刷新
			listView.stopPullRefresh();
			listView.stopLoadMore();
			// A page of 20 or more items counts as full and enables load-more; 19 or fewer, or a
			// null list, turns it off.
			if (searchList != null && searchList.size() >= 20) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
			listAdapter.notifyDataSetChanged();
		} else if (external == NewsLoadStatus.StatusSearchHotWord) {
			// Hot and recommended word replies are copied into the same list objects the adapters
			// hold, so notifying the adapter is enough to redraw.
			hotwordList.clear();
			hotwordList.addAll((List<HotWordEntity>) response);
			mHotWordListAdapter.notifyDataSetChanged();
		} else if (external == NewsLoadStatus.StatusSearchRecommendWord) {
			recommendList.clear();
			recommendList.addAll((List<HotWordEntity>) response);
			mRecommendWordListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		// Only search errors are handled. For a first-page request with error code 32001, the list
		// is emptied and the search_info panel is shown; other errors keep the current results,
		// and every search error stops both spinners and shows the server message.
		if (external == NewsLoadStatus.StatusSearchNews) {
			if ("0".equals(mCurrentRecord)) {
				// 第一页为空
				if (32001 == error.getErrorCode()) {
					searchInfoLinearLayout.setVisibility(View.VISIBLE);
					newsList.clear();
					listAdapter.notifyDataSetChanged();
				}
			}
			listView.stopPullRefresh();
			listView.stopLoadMore();
			Toast.makeText(aty, error.getErrorMsg(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		int btnId = v.getId();
		switch (btnId) {
		// Reuses the current list and adapter; a reply for cursor "0" then clears the old results
		// in launchData.
		case R.id.textSearch:
			editQuery.clearFocus();
			HideSoftKeyboard();
			mCurrentRecord = "0";
			searchConditions = editQuery.getText().toString();
			listView.startPullRefresh();
			break;
		case R.id.news_search_go_back:
			HideSoftKeyboard();
			onBackPressed();
			break;
		case R.id.searchClear:
			// Clearing the text fires onTextChanged with empty text, which hides this button and
			// disables search; the results already shown stay on screen.
			editQuery.getText().clear();
			editQuery.clearFocus();
			HideSoftKeyboard();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the hot, recommended and history term sources; every item click resets the cursor,
	 * sets the term, starts the refresh, saves the term and hides the keyboard.
	 */
	private void initSearchInfoLayout() {
		hotwordList = new ArrayList<HotWordEntity>();
		mHotWordListAdapter = new HotWordListAdapter(this, hotwordList);
		mColumnListView.setAdapter(mHotWordListAdapter);

		recommendList = new ArrayList<HotWordEntity>();
		mRecommendWordListAdapter = new RecommendWordListAdapter(this,
				recommendList);
		recommendGridView.setAdapter(mRecommendWordListAdapter);

		HistoryList = mNewsDao.getSearchWordList();
		// With no saved terms, both dividers and the history section are hidden; otherwise all
		// three are shown.
		if (HistoryList == null || HistoryList.size() == 0) {
			history_divider.setVisibility(View.GONE);
			history_divider2.setVisibility(View.GONE);
			history_layout.setVisibility(View.GONE);
		} else {
			history_divider.setVisibility(View.VISIBLE);
			history_divider2.setVisibility(View.VISIBLE);
			history_layout.setVisibility(View.VISIBLE);
		}
		mHistoryWordListAdapter = new RecommendWordListAdapter(this,
				HistoryList);
		historyGridView.setAdapter(mHistoryWordListAdapter);
		mColumnListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mCurrentRecord = "0";
						searchConditions = hotwordList.get(position).getWord();
						listView.startPullRefresh();
						mNewsDao.saveSearchWord(hotwordList.get(position)
								.getWord());
						HideSoftKeyboard();
					}
				});
		recommendGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mCurrentRecord = "0";
						searchConditions = recommendList.get(position)
								.getWord();
						listView.startPullRefresh();
						mNewsDao.saveSearchWord(recommendList.get(position)
								.getWord());
						HideSoftKeyboard();
					}
				});

		historyGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mCurrentRecord = "0";
						searchConditions = HistoryList.get(position).getWord();
						listView.startPullRefresh();
						mNewsDao.saveSearchWord(HistoryList.get(position)
								.getWord());
						HideSoftKeyboard();
					}
				});
	}

	private class DetailListItemClickListener implements
			OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int lines,
				long arg3) {
			// Header and footer rows and rapid repeat taps are ignored. The tap position is
			// treated as one more than the list index, so position 1 opens newsList.get(0), and
			// positions past the last item are rejected.
			if (!(view instanceof KJListViewHeader)
					&& !(view instanceof KJListViewFooter)
					&& !CommonUtil.isDoubleClick(aty) && newsList.size() > 0
					&& (lines - 1) < newsList.size()) {
				NewsEntity entity = newsList.get(lines - 1);
				String contentType = entity.getContentType();
				Intent intent;
				// The content type picks the screen: "1" topic, "2" image pager, "3" live, "4"
				// weibo detail, "5" web view with the item's URL and an empty title; anything
				// else, null included, opens the news detail screen.
				if ("1".equals(contentType)) {
					intent = new Intent(aty, TopicActivity.class);
				} else if ("2".equals(contentType)) {
					intent = new Intent(aty, ImagePagerActivity.class);
				} else if ("3".equals(contentType)) {
					intent = new Intent(aty, LiveActivity.class);
				} else if ("4".equals(contentType)) {
					intent = new Intent(aty, WeiboDetailActivity.class);
				} else if ("5".equals(contentType)) {
					intent = new Intent(aty, WebViewDetailActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putString("url", entity.getNewsUrl());
					bundle2.putString("title", "");
					intent.putExtras(bundle2);
				} else {
					intent = new Intent(aty, NewsDetailActivity.class);
				}
				// Every target also gets the whole entity under the key ServiceEntity, added
				// alongside the type "5" url and title extras.
				Bundle bundle = new Bundle();
				bundle.putSerializable("ServiceEntity", entity);
				intent.putExtras(bundle);
				startActivity(intent);
				aty.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				// The read is recorded only when a network is available; offline taps still open
				// the detail screen.
				if (NetworkUtils.isNetworkAvailable(aty)) {
					mLogic.saveReadRecord(entity,
							UserLogicNew.getLoginUserInfo(aty));
				}
			}
		}
	}

	/**
	 * 分页相关，初始化列表刷新、更多事件
	 */
	private class NewsLoadDataListener implements KJListViewListener {

		/**
		 * Always requests the first page for the current term; a blank term is still sent but is
		 * not saved to history.
		 */
		@Override
		public void onRefresh() {
			// 刷新
			mCurrentRecord = "0";
			UserEntity userEntity = UserLogic.getLoginUserInfo(aty);
			mLogic.getNewsConditionsList(searchConditions, mCurrentRecord,
					userEntity);
			if (!"".equals(searchConditions.trim())) {
				mNewsDao.saveSearchWord(searchConditions);
			}
		}

		/**
		 * Continues from the cursor stored by the last launchData; unlike onRefresh, it saves the
		 * term without checking for blanks.
		 */
		@Override
		public void onLoadMore() {
			// 加载更多
			UserEntity userEntity = UserLogic.getLoginUserInfo(aty);
			mLogic.getNewsConditionsList(searchConditions, mCurrentRecord,
					userEntity);
			mNewsDao.saveSearchWord(searchConditions);
		}
	}

}
