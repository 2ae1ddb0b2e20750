/*
 * Shows the logged-in user's question activity under three tabs (followed questions, answers and
 * asked questions), each with its own pull-to-load-more list. Tab clicks and load-more requests go
 * through QuestionLogic, which reports back into launchData or launchDataError with a marker
 * naming the request kind. The static type string picks which request a load-more sends. page
 * counts successful responses since the last reset, and mineList collects rows across pages. A tab
 * click sets page back to zero, so the next response starts a fresh list.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.adapter.MyQuestionAnswerQuestionMineAdapter;
import com.common.adapter.MyQuestionFollowQuestionMineAdapter;
import com.common.adapter.MyQuestionQuestionMineAdapter;
import com.common.callback.IListLaunchNew;
import com.common.entity.GetAllFollowQuestionMineEntity;
import com.common.entity.MineEntity;
import com.common.entity.UserEntity;
import com.common.fragments.QuestionAnswersListFragment;
import com.common.logic.QuestionLogic;
import com.common.logic.UserLogicNew;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;

/**
 * 我的问答
 */
public class MyQuestionAnswersActivity extends KJFragmentActivity implements
		IListLaunchNew {
	/**
	 * Made visible and given the status bar's height on API 19 and later, where setContent makes
	 * the status bar translucent.
	 */
	@BindView(click = false, id = R.id.paddingView)
	private View paddingView;
	@BindView(id = R.id.listview1)
	private KJListView listview1;
	@BindView(id = R.id.listview2)
	private KJListView listview2;
	@BindView(id = R.id.listview3)
	private KJListView listview3;
	@BindView(id = R.id.follow)
	private TextView follow;
	@BindView(id = R.id.follow_back)
	private TextView follow_back;
	@BindView(id = R.id.answers)
	private TextView answers;
	@BindView(id = R.id.answers_back)
	private TextView answers_back;
	@BindView(id = R.id.questions)
	private TextView questions;
	@BindView(id = R.id.questions_back)
	private TextView questions_back;
	@BindView(id = R.id.count)
	private TextView count;
	@BindView(id = R.id.follow_button)
	private RelativeLayout follow_button;
	@BindView(id = R.id.answers_button)
	private RelativeLayout answers_button;
	@BindView(id = R.id.questions_button)
	private RelativeLayout questions_button;
	@BindView(id = R.id.imageview_gohome)
	private ImageView imageview_gohome;
	private String TAG = QuestionAnswersListFragment.class.getName();
	private QuestionLogic questionLogic;
	/**
	 * Counts the successful responses since the last tab switch; it is sent as pageNo by the next
	 * load-more and tested by addPage to decide whether to start a new list.
	 */
	private int page = 0;
	/**
	 * Selected tab: "1" follow, "2" answers, "3" questions; being static it is shared by every
	 * instance of this activity, which is why initData sets it back to "1".
	 */
	private static String type = "1";
	private UserEntity userEntity;
	/**
	 * Rows of the current tab, grown page by page in addPage and handed to each new adapter.
	 */
	private List<MineEntity> mineList;

	@Override
	protected void setContent() {
		setContentView(R.layout.my_question_answers_list_layout);
		// Translucent status exists only from API 19, so initStatusBar checks the same level
		// before reserving space for it.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Only the translucent-status bit is set or cleared; the other window flags keep their
		// values.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Shows the padding view and sets its layout height to the status bar height, on the same API
	 * levels where the status bar was made translucent.
	 */
	private void initStatusBar() {
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();

		}
	}

	/**
	 * Looks up the platform dimension status_bar_height in the android package; getIdentifier
	 * gives 0 for an unknown name, and then 0 is returned.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = aty.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Tabs switch by showing and hiding the three lists, not by swapping fragments, so nothing is
	 * done here.
	 */
	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		// Every response on this screen comes back through launchData or launchDataError of this
		// activity; initData and the click and load-more handlers all use this instance.
		questionLogic = new QuestionLogic();
		questionLogic.setDelegate(this);
	}

	@Override
	protected void initData() {
		super.initData();
		initStatusBar();
		imageview_gohome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The token of the logged-in user is sent with every request made on this screen.
		userEntity = UserLogicNew.getLoginUserInfo(aty);
		Map<String,String> params = new HashMap();
		params.put("token", userEntity.getToken());
		params.put("pageNo", "0");
		// Resets the shared static tab to follow, to match the first request and the follow
		// highlight set below.
		type = "1";
		questionLogic.doGetAllFollowQuestionMine(params);
		follow_back.setBackgroundColor(Color.RED);
		answers_back.setBackgroundColor(Color.WHITE);
		questions_back.setBackgroundColor(Color.WHITE);
		follow_button.setOnClickListener(listener);
		answers_button.setOnClickListener(listener);
		questions_button.setOnClickListener(listener);
		// Only loading more is enabled; pull-to-refresh is off, which is why onRefresh below is
		// empty.
		listview1.setPullLoadEnable(true);
		listview1.setPullRefreshEnable(false);
		listview2.setPullLoadEnable(true);
		listview2.setPullRefreshEnable(false);
		listview3.setPullLoadEnable(true);
		listview3.setPullRefreshEnable(false);

		// One listener serves all three lists and picks the request from type and the page from
		// page. For example, after the first follow response page is 1, so pulling the follow list
		// asks for pageNo "1", and addPage appends the result.
		KJListView.KJListViewListener loadMoreListener = new KJListView.KJListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				if (type.equals("1")) {
					Map<String, String> paramsFollow = new HashMap<String, String>();
					paramsFollow.put("token", userEntity.getToken());
					paramsFollow.put("pageNo", "" + page);
					questionLogic.doGetAllFollowQuestionMine(paramsFollow);
				} else if (type.equals("2")) {
					Map<String, String> paramsAnswer = new HashMap<String, String>();
					paramsAnswer.put("token", userEntity.getToken());
					paramsAnswer.put("pageNo", "" + page);
					questionLogic.doGetAllAnswerMine(paramsAnswer);
				} else if (type.equals("3")) {
					Map<String, String> paramsQuestion = new HashMap<String, String>();
					paramsQuestion.put("token", userEntity.getToken());
					paramsQuestion.put("pageNo", "" + page);
					questionLogic.doGetAllQuestionMine(paramsQuestion);
				}
			}
		};
		listview1.setKJListViewListener(loadMoreListener);
		listview2.setKJListViewListener(loadMoreListener);
		listview3.setKJListViewListener(loadMoreListener);
	}

	/**
	 * Handles a successful response, telling the three request kinds apart by comparing external
	 * by reference with the QuestionLogic markers. Each branch builds a new adapter over the
	 * collected list and sets the count text. It also marks its tab by text colour and a red
	 * background view. All three kinds are read as GetAllFollowQuestionMineEntity; the follow and
	 * question tabs show getQuestionCount and the answer tab shows getAnswerCount.
	 */
	@Override
	public void launchData(Object result, Object external, Object record) {
		if (external == QuestionLogic.GET_ALL_FOLLOW_QUESTION_MINE.GET_ALL_FOLLOW_QUESTION_MINE) {
			GetAllFollowQuestionMineEntity getAllFollowQuestionMineEntity = (GetAllFollowQuestionMineEntity) result;
			MyQuestionFollowQuestionMineAdapter adapter = new MyQuestionFollowQuestionMineAdapter(
					this, addPage(getAllFollowQuestionMineEntity.getMine()));
			listview1.setAdapter(adapter);
			listview1.setVisibility(View.VISIBLE);
			count.setText(String.format(getString(R.string.follow_count),
					getAllFollowQuestionMineEntity.getQuestionCount()));
			follow.setTextColor(getResources().getColor(
					R.color.tab_text_color_select));
			answers.setTextColor(getResources().getColor(
					R.color.my_question_text_color));
			questions.setTextColor(getResources().getColor(
					R.color.my_question_text_color));
			follow_back.setBackgroundColor(Color.RED);
			answers_back.setBackgroundColor(Color.WHITE);
			questions_back.setBackgroundColor(Color.WHITE);
			// Ends the list footer's loading state so another load-more can be started.
			listview1.stopLoadMore();
		} else if (external == QuestionLogic.GET_ALL_ANSWER_MINE.GET_ALL_ANSWER_MINE) {
			GetAllFollowQuestionMineEntity getAllFollowQuestionMineEntity = (GetAllFollowQuestionMineEntity) result;
			MyQuestionAnswerQuestionMineAdapter adapter = new MyQuestionAnswerQuestionMineAdapter(
					this, addPage(getAllFollowQuestionMineEntity.getMine()));
			listview2.setAdapter(adapter);
			listview2.setVisibility(View.VISIBLE);
			count.setText(String.format(getString(R.string.answer_count),
					getAllFollowQuestionMineEntity.getAnswerCount()));
			follow.setTextColor(getResources().getColor(
					R.color.my_question_text_color));
			answers.setTextColor(getResources().getColor(
					R.color.tab_text_color_select));
			questions.setTextColor(getResources().getColor(
					R.color.my_question_text_color));
			follow_back.setBackgroundColor(Color.WHITE);
			answers_back.setBackgroundColor(Color.RED);
			questions_back.setBackgroundColor(Color.WHITE);
			listview2.stopLoadMore();
		} else if (external == QuestionLogic.GET_ALL_QUESTION_MINE.GET_ALL_QUESTION_MINE) {
			GetAllFollowQuestionMineEntity getAllFollowQuestionMineEntity = (GetAllFollowQuestionMineEntity) result;
			MyQuestionQuestionMineAdapter adapter = new MyQuestionQuestionMineAdapter(
					this, addPage(getAllFollowQuestionMineEntity.getMine()));
			listview3.setAdapter(adapter);
			listview3.setVisibility(View.VISIBLE);
			count.setText(String.format(getString(R.string.question_count),
					getAllFollowQuestionMineEntity.getQuestionCount()));
			follow.setTextColor(getResources().getColor(
					R.color.my_question_text_color));
			answers.setTextColor(getResources().getColor(
					R.color.my_question_text_color));
			questions.setTextColor(getResources().getColor(
					R.color.tab_text_color_select));
			follow_back.setBackgroundColor(Color.WHITE);
			answers_back.setBackgroundColor(Color.WHITE);
			questions_back.setBackgroundColor(Color.RED);
			listview3.stopLoadMore();
		}
		// Advances after every successful response, even one whose marker matches no branch;
		// errors leave page unchanged, so a retry asks for the same page.
		page++;
	}

	/**
	 * 加载更多时追加到已显示的列表，第0页重新开始
	 */
	private List<MineEntity> addPage(List<MineEntity> mine) {
		// Page 0 means a first load or a tab switch. Example: page 0 returns 10 rows, giving a new
		// list of 10; page 1 returns 10 more, giving 20 in the same list.
		if (page == 0 || mineList == null) {
			mineList = new ArrayList<MineEntity>();
		}
		// A null page of results leaves the list as it was, so the adapter still receives a
		// non-null list.
		if (mine != null) {
			mineList.addAll(mine);
		}
		return mineList;
	}

	/**
	 * Handles a failed request. Error code -2 shows the network-failure toast and leaves the count
	 * text alone. Any other code shows a count of 0 and marks the matching tab. In every case the
	 * matching list's loading state is ended.
	 */
	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		if (external == QuestionLogic.GET_ALL_FOLLOW_QUESTION_MINE.GET_ALL_FOLLOW_QUESTION_MINE) {
			// The error code goes through its text form before the comparison, so that text must
			// parse as an integer or NumberFormatException is thrown.
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				Toast.makeText(aty, aty.getResources().getString(R.string.common_msg_network_fail), Toast.LENGTH_SHORT).show();
			} else {
				count.setText(String.format(getString(R.string.follow_count),
						"0"));
				follow_back.setBackgroundColor(Color.RED);
				answers_back.setBackgroundColor(Color.WHITE);
				questions_back.setBackgroundColor(Color.WHITE);
			}
			listview1.stopLoadMore();
		} else if (external == QuestionLogic.GET_ALL_ANSWER_MINE.GET_ALL_ANSWER_MINE) {
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				Toast.makeText(aty, aty.getResources().getString(R.string.common_msg_network_fail), Toast.LENGTH_SHORT).show();
			} else {
				count.setText(String.format(getString(R.string.answer_count),
						"0"));
				follow_back.setBackgroundColor(Color.WHITE);
				answers_back.setBackgroundColor(Color.RED);
				questions_back.setBackgroundColor(Color.WHITE);
			}
			listview2.stopLoadMore();
		} else if (external == QuestionLogic.GET_ALL_QUESTION_MINE.GET_ALL_QUESTION_MINE) {
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				Toast.makeText(aty, aty.getResources().getString(R.string.common_msg_network_fail), Toast.LENGTH_SHORT).show();
			} else {
				count.setText(String.format(
						getString(R.string.question_count), "0"));
				follow_back.setBackgroundColor(Color.WHITE);
				answers_back.setBackgroundColor(Color.WHITE);
				questions_back.setBackgroundColor(Color.RED);
			}
			listview3.stopLoadMore();
		}
	}

	/**
	 * On a tab click, the count is cleared until the new response arrives and page is reset to 0
	 * so addPage starts a new list. The tab is stored in type for later load-mores, only its list
	 * is shown, and its first page is requested.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			count.setText("");
			switch (v.getId()) {
			// 关注
			case R.id.follow_button:
				page = 0;
				type = "1";
				listview1.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
				listview3.setVisibility(View.GONE);
				Map<String, String> paramsFollow = new HashMap<String, String>();
				paramsFollow.put("token", userEntity.getToken());
				paramsFollow.put("pageNo", "0");
				questionLogic.doGetAllFollowQuestionMine(paramsFollow);

				break;
			// 回答
			case R.id.answers_button:
				page = 0;
				type = "2";
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.VISIBLE);
				listview3.setVisibility(View.GONE);
				Map<String, String> paramsAnswer = new HashMap<String, String>();
				paramsAnswer.put("token", userEntity.getToken());
				paramsAnswer.put("pageNo", "" + page);
				questionLogic.doGetAllAnswerMine(paramsAnswer);

				break;
			// 提问
			case R.id.questions_button:
				page = 0;
				type = "3";
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
				listview3.setVisibility(View.VISIBLE);
				Map<String, String> paramsQuestion = new HashMap<String, String>();
				paramsQuestion.put("token", userEntity.getToken());
				paramsQuestion.put("pageNo", "" + page);
				questionLogic.doGetAllQuestionMine(paramsQuestion);

				break;
			}
		}
	};
}
