/*
 * Searches questions by keyword and also shows hot words, recommended words and saved search
 * history that the user can tap. Each way of starting a search (the keyboard search action, or a
 * tap on a hot, recommended or history word) sets searchConditions, resets mCurrentRecord to "0"
 * and calls listView.startPullRefresh, and NewsLoadDataListener.onRefresh sends the keyword to
 * questionLogic. Both logic objects report back through launchData or launchDataError, which tell
 * request kinds apart by the identity of the external tag and then update the shared lists and
 * their adapters. A record of "0" marks a first page, so its results replace the list instead of
 * being appended.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.adapter.QuestionListAdapter;
import com.common.callback.IListLaunchNew;
import com.common.entity.QuestionDetail;
import com.common.entity.UserEntity;
import com.common.logic.QuestionLogic;
import com.common.logic.UserLogicNew;
import com.common.utils.NetworkUtils;
import com.common.view.LineGridView;
import com.neusoft.oyahui.R;
import com.news.adapter.HotWordListAdapter;
import com.news.adapter.RecommendWordListAdapter;
import com.news.dao.NewsDao;
import com.news.entity.HotWordEntity;
import com.news.logic.NewsLogicNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.HorizontalListView;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListView.KJListViewListener;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

public class QuestionSearchActivity extends KJFragmentActivity implements IListLaunchNew {
	@BindView(id = R.id.history_grid)
	private LineGridView historyGridView;
	@BindView(id = R.id.recommend_grid)
	private LineGridView recommendGridView;
	/**
	 * The history grid reuses the recommend-word adapter class, so history and recommended words
	 * are displayed the same way.
	 */
	private RecommendWordListAdapter mHistoryWordListAdapter;
	@BindView(id = R.id.hot_key_listview)
	private HorizontalListView mColumnListView;
	private NewsLogicNew mLogic;
	private List<HotWordEntity> hotwordList;
	private RecommendWordListAdapter mRecommendWordListAdapter;
	private HotWordListAdapter mHotWordListAdapter;
	private List<HotWordEntity> recommendList;
	private List<HotWordEntity> HistoryList;
	/**
	 * Replaced together with newsList on each keyboard search, so launchData always fills the list
	 * this adapter shows.
	 */
	private QuestionListAdapter listAdapter;
	@BindView(click = true, id = R.id.editQuery)
	private EditText editQuery;
	@BindView(click = true, id = R.id.searchClear)
	private ImageButton searchClear;

	@BindView(click = false, id = R.id.paddingView)
	private View paddingView;

	@BindView(id = R.id.listview_news_search)
	private KJListView listView;
	// 列表数据
	private List<QuestionDetail> newsList = null;

	// 搜索条件
	private String searchConditions = "";

	private NewsDao mNewsDao;
	@BindView(click = true, id = R.id.news_search_go_back)
	private EditText goBack;
	@BindView(id = R.id.search_info)
	private LinearLayout searchInfoLinearLayout;

	// 当前记录位置
	private String mCurrentRecord = "0";
	private QuestionLogic questionLogic;
	private Dialog progressDialog = null;

	@Override
	protected void setContent() {
		setContentView(R.layout.news_search_layout);
		// FLAG_TRANSLUCENT_STATUS needs API 19, which is why both this call and initStatusBar
		// check the SDK level.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}

	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Only the translucent-status bit is set or cleared, and every other window flag is
			// kept. The attributes must be written back with setAttributes for the change to
			// apply.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void initStatusBar() {
		if (android.os.Build.VERSION.SDK_INT >= 19) {

			// Shows a spacer as tall as the status bar so that content is not drawn under the
			// translucent bar.
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension by name. An id of 0 means it was not
		// found, and the height then stays 0.
		int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void initData() {
		super.initData();
		initStatusBar();
		mLogic = new NewsLogicNew(aty);
		mLogic.setDelegate(this);
		questionLogic = new QuestionLogic();
		questionLogic.setDelegate(this);
		// mNewsDao must exist before initSearchInfoLayout, which reads the saved history from it.
		mNewsDao = new NewsDao(this);
		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_progressbar);
		progressDialog.setCancelable(false);
		newsList = new ArrayList<QuestionDetail>();
		listAdapter = new QuestionListAdapter(aty, newsList);
		listView.setKJListViewListener(new NewsLoadDataListener());
		// Pull gestures start disabled, so a search only begins from code. Load-more is turned on
		// later by launchData when a full page arrives.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setAdapter(listAdapter);
		initSearchControl();
		// The hot and recommend lists and their adapters are created here, before the two requests
		// below, because launchData writes into them when the responses come back.
		initSearchInfoLayout();
		mLogic.getHotWord();
		UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		mLogic.getRecommendWord(user);
	}

	private void initSearchControl() {
		editQuery.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 保存搜索内容
				searchConditions = s.toString();
				// 清除控件出现/消失
				if (s.length() > 0) {
					searchClear.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the space of the clear button in the
					// layout.
					searchClear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					editQuery.clearFocus();
					HideSoftKeyboard();

					// A new search starts from the first record with a new empty list and adapter,
					// so old results are not shown while the query runs.
					mCurrentRecord = "0";
					newsList = new ArrayList<QuestionDetail>();
					listAdapter = new QuestionListAdapter(aty, newsList);
					listView.setAdapter(listAdapter);
					listView.startPullRefresh();;
				}
				// Returning false leaves the editor action unconsumed, so default handling still
				// runs.
				return false;
			}
		});
	}

	// 隐藏键盘
	public void HideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) aty.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
				// 获取focus
				View localView = aty.getCurrentFocus();
				// The keyboard can only be hidden through a window token, so nothing is done when
				// no view has focus.
				if (localView != null && localView.getWindowToken() != null) {
					IBinder windowToken = localView.getWindowToken();
					// 隐藏
					inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
				}
		}
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	@Override
	public void launchData(Object response, Object external, Object serverRecord) {
		// The external tag is compared by reference, so it must be the same constant object the
		// logic class passes back.
		if (external == QuestionLogic.GET_QUESTION_SEARCH.GET_QUESTION_SEARCH) {
			// The hot, recommended and history panel is hidden as soon as any search response
			// arrives, even an empty one.
			searchInfoLinearLayout.setVisibility(View.GONE);
			List<QuestionDetail> searchList = (List<QuestionDetail>) response;
			if (searchList != null && searchList.size() > 0) {
				// Results for record "0" replace the list, and later results are appended. An
				// empty first page also clears old results.
				if (mCurrentRecord.equals("0")) {
					newsList.clear();
				}
				newsList.addAll(searchList);
			} else if (mCurrentRecord.equals("0")) {
				newsList.clear();
			}

			// A server record of "0" leaves mCurrentRecord unchanged. Any other value becomes the
			// position for the next request.
			if (!serverRecord.equals("0")) {
				mCurrentRecord = (String) serverRecord;
			}

			listView.stopPullRefresh();
			listView.stopLoadMore();
			// A page of 20 or more items means more may exist. For example, 20 results enable
			// load-more and 5 disable it.
			if (searchList != null && searchList.size() >= 20) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}

			listAdapter.notifyDataSetChanged();

		} else if (external == NewsLogicNew.NewsLoadStatus.StatusSearchHotWord) {
			// The list object is filled in place because the adapter holds this same list, so
			// notifyDataSetChanged is enough.
			hotwordList.clear();
			hotwordList.addAll((List<HotWordEntity>) response);
			mHotWordListAdapter.notifyDataSetChanged();
		} else if (external == NewsLogicNew.NewsLoadStatus.StatusSearchRecommendWord) {
			recommendList.clear();
			recommendList.addAll((List<HotWordEntity>) response);
			mRecommendWordListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		if (external == QuestionLogic.GET_QUESTION_SEARCH.GET_QUESTION_SEARCH) {
			// The word panel comes back only when no results are shown. A failed follow-up page
			// keeps the results already listed.
			if (newsList == null || newsList.size() == 0) {
				searchInfoLinearLayout.setVisibility(View.VISIBLE);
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
		case R.id.news_search_go_back:
			
			// The keyboard is hidden before leaving so it does not stay open over the previous
			// screen.
			HideSoftKeyboard();
			onBackPressed();
			break;
		case R.id.searchClear:

			// Clearing the text fires onTextChanged, which empties searchConditions and hides this
			// clear button.
			editQuery.getText().clear();
			editQuery.clearFocus();
			HideSoftKeyboard();
			break;
		default:
			break;
		}
	}

	private void initSearchInfoLayout() {

		hotwordList = new ArrayList<HotWordEntity>();
		mHotWordListAdapter = new HotWordListAdapter(this, hotwordList);
		mColumnListView.setAdapter(mHotWordListAdapter);
		recommendList = new ArrayList<HotWordEntity>();
		mRecommendWordListAdapter = new RecommendWordListAdapter(this, recommendList);
		recommendGridView.setAdapter(mRecommendWordListAdapter);
		// History is read from mNewsDao once, when the panel is set up.
		HistoryList = mNewsDao.getSearchWordList();
		mHistoryWordListAdapter = new RecommendWordListAdapter(this, HistoryList);
		historyGridView.setAdapter(mHistoryWordListAdapter);
		mColumnListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tapped word becomes the search keyword without being written into editQuery.
				// It is also saved to history through mNewsDao.
				mCurrentRecord = "0";
				searchConditions = hotwordList.get(position).getWord();
				listView.startPullRefresh();
				mNewsDao.saveSearchWord(hotwordList.get(position).getWord());
				HideSoftKeyboard();
			}
		});
		recommendGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCurrentRecord = "0";
				searchConditions = recommendList.get(position).getWord();
				listView.startPullRefresh();
				mNewsDao.saveSearchWord(recommendList.get(position).getWord());
				HideSoftKeyboard();
			}
		});
		historyGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCurrentRecord = "0";
				searchConditions = HistoryList.get(position).getWord();
				listView.startPullRefresh();
				mNewsDao.saveSearchWord(HistoryList.get(position).getWord());
				HideSoftKeyboard();
			}
		});
	}

	/**
	 * 加载更多数据(下拉刷新，上划加载更多)回调接口实现类
	 */
	private class NewsLoadDataListener implements KJListViewListener {

		@Override
		public void onRefresh() {
			// Each refresh resets the record and always asks for pageNo "0" with the current
			// keyword. The reply arrives in launchData or launchDataError.
			mCurrentRecord = "0";
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageNo", "0");
			params.put("keyword", searchConditions);
			questionLogic.doGetQuestionSearch(params);
		}

		@Override
		public void onLoadMore() {

		}
	}

	/**
	 * ListView列表监听器
	 */
	private class DetailListItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Header and footer rows of the list are skipped, so only result rows open a detail
			// screen.
			if (!(view instanceof KJListViewHeader) && !(view instanceof KJListViewFooter)) {
				// Positions are shifted by one for the list header. For example, position 1 maps
				// to newsList[0], and the bound check stops a position past the last result.
				if (newsList.size() > 0 && (position - 1) < newsList.size()) {
					QuestionDetail detail = newsList.get(position - 1);

					// 隐藏搜索键盘
					HideSoftKeyboard();
					Intent intent = new Intent(QuestionSearchActivity.this, QuestionAnswersDetailActivity.class);
					// Only the question id is passed to QuestionAnswersDetailActivity, and the new
					// screen slides in from the right.
					intent.putExtra("questionId", newsList.get(position - 1).getQuestionId());
					startActivity(intent);
					aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					if (NetworkUtils.isNetworkAvailable(aty)) {

					}
				}
			}
		}
	}
}
