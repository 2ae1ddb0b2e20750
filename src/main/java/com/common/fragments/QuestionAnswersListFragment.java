/*
 * Shows a paged, pull-to-refresh list of questions under a header with the logged-in user's name
 * and avatar and several entry tiles. initWidget makes this fragment the delegate of
 * QuestionLogic, so it must run before initData asks for page 0; QuestionLogic answers through
 * launchData or launchDataError. Each page that arrives is appended to getAllQuestionListEntity, a
 * new adapter is set, the list is stretched to its full height and page moves on, while a refresh
 * clears the list and sets page back to 0. A broadcast receiver, registered in initWidget and
 * removed in onDestroyView, shows messages sent with Constant.ACTION_QMSG_SUCCESS.
 */
package com.common.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.AnswersListActivity;
import com.common.activity.MyQuestionAnswersActivity;
import com.common.activity.PutQuestionActivity;
import com.common.activity.QuestionSearchActivity;
import com.common.adapter.QuestionAnswersListAdapter;
import com.common.callback.IListLaunchNew;
import com.common.entity.Question;
import com.common.entity.UserEntity;
import com.common.logic.QuestionLogic;
import com.common.logic.UserLogicNew;
import com.common.utils.CircleImageViewLayout;
import com.common.utils.CommonUtil;
import com.common.utils.DensityUtil;
import com.common.widget.pulltorefresh.PullToRefreshLayout;
import com.common.widget.pulltorefresh.PullableScrollView;
import com.devspark.appmsg.AppMsg;
import com.brivotra.activity.LoginActivity;
import com.neusoft.oyahui.R;
import com.news.activity.NewsSearchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class QuestionAnswersListFragment extends BaseFragment implements IListLaunchNew {

	@BindView(id = R.id.paddingView, click = false)
	private View paddingView;

	@BindView(id = R.id.pull_scroll)
	private PullableScrollView pull_scroll;

	@BindView(id = R.id.refresh_layout)
	private PullToRefreshLayout refresh_layout;

	@BindView(id = R.id.answer_layout)
	private RelativeLayout answer_layout;
	@BindView(id = R.id.questions_layout)
	private RelativeLayout questions_layout;
	@BindView(id = R.id.find_layout)
	private RelativeLayout find_layout;
	@BindView(id = R.id.user_layout)
	private RelativeLayout user_layout;

	@BindView(id = R.id.user_image)
	private CircleImageViewLayout user_image;

	@BindView(id = R.id.user_name)
	private TextView user_name;

	@BindView(id = R.id.rlSearchFrameDelete)
	private RelativeLayout rlSearchFrameDelete;

	@BindView(id = R.id.questions_list)
	private ListView questions_list;

	/**
	 * Host activity captured in initWidget; used for resources, intents, login checks and
	 * registering the receiver.
	 */
	private Activity aty;

	private UserEntity userEntity;

	private QuestionLogic questionLogic;

	/**
	 * Holds only the most recent page delivered to launchData.
	 */
	private List<Question> getQuestionListEntity;

	/**
	 * Every question shown so far; it grows by one page per successful response and is replaced by
	 * an empty list on refresh.
	 */
	private List<Question> getAllQuestionListEntity;

	private final static int ADD_ANSWER_CODE = 3;
	private final static int ADD_QUESTION_CODE = 4;
	private final static int ADD_QUESTIONDETAIL_CODE = 5;

	/**
	 * Next page number to request, and the flag that tells the completion handlers whether to end
	 * a refresh (0) or a load more. It only advances after a page arrives: the first load asks for
	 * 0 and leaves page at 1, a pull-up then asks for 1 and leaves it at 2.
	 */
	private int page = 0;

	/**
	 * Null whenever no receiver is registered; the null check in initWidget and the reset in
	 * onDestroyView keep it to one registration at a time.
	 */
	private BroadcastReceiver mMsgReceiver = null;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		final View view = inflater.inflate(R.layout.question_answers_list_layout, null);
		return view;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		this.aty = getActivity();
		getAllQuestionListEntity = new ArrayList<Question>();
		questionLogic = new QuestionLogic();
		questionLogic.setDelegate(this);
		initStatusBar();

		IntentFilter msgSuccessFilter = new IntentFilter(Constant.ACTION_QMSG_SUCCESS);
		if (mMsgReceiver == null) {
			mMsgReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Reads the "msg" extra of the broadcast; a null message is ignored.
					String msg = intent.getExtras().getString("msg");
					if (msg != null) {
						showMsg(msg);
					}
				}
			};

			// Registered on the activity, so it has to be unregistered on the same activity in
			// onDestroyView.
			aty.registerReceiver(mMsgReceiver, msgSuccessFilter);
		}

	}

	/**
	 * From KitKat on, shows the padding view and gives it the status bar height, changing its
	 * existing LayoutParams object in place.
	 */
	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}

	/**
	 * Looks up the platform dimen by name; when the platform has none the result stays 0 and the
	 * padding view gets zero height.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean isLogin = UserLogicNew.isLogin(aty);
		if (isLogin) {
			userEntity = UserLogicNew.getLoginUserInfo(aty);
			// A null user name is shown as empty text; a blank avatar falls back to the anonymous
			// drawable.
			user_name.setText(userEntity.getUserName() != null ? userEntity.getUserName() : "");
			if (StringUtils.isNotBlank(userEntity.getAvatar())) {
				ImageLoader.getInstance().displayImage(userEntity.getAvatar(), user_image);
			} else {
				user_image.setImageResource(R.drawable.anonymous_user);
			}
		} else {
			// Logged-out header shows a fixed login prompt and the anonymous image.
			user_name.setText("请登录");
			user_image.setImageResource(R.drawable.anonymous_user);
		}

	}

	@Override
	protected void initData() {
		super.initData();

		// The first request uses pageNo "0" while page is still 0, so its response ends the
		// refresh gesture.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", "0");
		questionLogic.doGetAllQuestion(params);

		refresh_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				Map<String, String> params = new HashMap<String, String>();
				// Refresh drops the accumulated questions and restarts at page 0, so the response
				// replaces the list instead of adding to it.
				getAllQuestionListEntity = new ArrayList<Question>();
				page = 0;
				params.put("pageNo", "" + page);
				questionLogic.doGetAllQuestion(params);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Sends the current page without changing it; only initQuestionListAdapter
				// advances page.
				Map<String, String> params = new HashMap<String, String>();
				params.put("pageNo", "" + page);
				questionLogic.doGetAllQuestion(params);
			}
		});

		// One shared listener handles all five views by their id.
		answer_layout.setOnClickListener(listener);
		questions_layout.setOnClickListener(listener);
		find_layout.setOnClickListener(listener);
		user_layout.setOnClickListener(listener);
		rlSearchFrameDelete.setOnClickListener(listener);
	}

	@Override
	public void launchData(Object result, Object external, Object record) {
		// Identity check against the request key; responses for any other key are ignored.
		if (external == QuestionLogic.GET_ALL_QUESTION.GET_ALL_QUESTION) {
			getQuestionListEntity = (List<Question>) result;
			initQuestionListAdapter(getQuestionListEntity);
		}
	}

	private void initQuestionListAdapter(List<Question> getAllQuestionEntity) {
		// Ends whichever gesture is pending; page 0 means the first load or a refresh.
		if (page == 0) {
			refresh_layout.refreshFinish(0);
		} else {
			refresh_layout.loadmoreFinish(0);
		}
		getAllQuestionListEntity.addAll(getAllQuestionEntity);
		// A new adapter over the whole accumulated list is set for every page, so the ListView is
		// rebuilt each time.
		final QuestionAnswersListAdapter questionAnswersListAdapter = new QuestionAnswersListAdapter(aty, getAllQuestionListEntity);
		questions_list.setAdapter(questionAnswersListAdapter);
		// The list's height is set to the sum of all rows so it can show every item inside the
		// scroll view; each row is built through getView and measured with an unspecified size (0,
		// 0).
		int totalHeight = 0;
		for (int i = 0, len = questionAnswersListAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = questionAnswersListAdapter.getView(i, null, questions_list);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = questions_list.getLayoutParams();
		// Dividers are counted once per row and a fixed extra of DensityUtil.dp2px for 20 is
		// added; three rows of 120 px with 1 px dividers give 360 + 3 plus that extra.
		params.height = totalHeight + (questions_list.getDividerHeight() * (questionAnswersListAdapter.getCount())) + DensityUtil.dp2px(aty, 20.0F);
		// listView.getDividerHeight()获取子项间分
		// 隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		questions_list.setLayoutParams(params);

		// Reached only on success, so a failed load leaves page unchanged.
		page++;
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		if (external == QuestionLogic.GET_ALL_QUESTION.GET_ALL_QUESTION) {
			// Ends the pending gesture the same way as the success path; page is not advanced, so
			// the next load more asks for the same page again.
			if (page == 0) {
				refresh_layout.refreshFinish(0);
			} else {
				refresh_layout.loadmoreFinish(0);
			}
			// The error code's string form must parse as an int; -2 gets the network-failure
			// string, and only while the fragment is added, otherwise msg stays empty.
			final int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
			String msg = "";
			switch (code) {
			case -2:// 网络错误
				if (isAdded()) {
					msg = aty.getResources().getString(R.string.common_msg_network_fail);
				}
				break;
			default:
				// String.valueOf turns a null error message into the text "null".
				msg = String.valueOf(error.getErrorMsg());
				break;
			}
			showMsg(msg);
		}

	}

	private void showMsg(String msg) {
		// Every message is logged; the popup appears only while the fragment is added, so messages
		// arriving after detach are only logged.
		Log.w(TAG, msg);
		if (isAdded()) {
			CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
		}
	}

	private String TAG = QuestionAnswersListFragment.class.getName();

	/**
	 * The answer, question, find and user tiles each need a login and otherwise go to
	 * LoginActivity through ActivityUtils.skipActivity; the search frame opens without a login
	 * check.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.answer_layout) {
				final boolean isLogin = UserLogicNew.isLogin(aty);
				if (isLogin) {
					final Intent intent = new Intent(aty, AnswersListActivity.class);
					startActivity(intent);
				} else {
					ActivityUtils.skipActivity(aty, LoginActivity.class);
				}

			} else if (v.getId() == R.id.questions_layout) {
				final boolean isLogin = UserLogicNew.isLogin(aty);
				if (isLogin) {
					final Intent intent = new Intent(aty, PutQuestionActivity.class);
					// Started for result so that onActivityResult can show the "msg" this screen
					// returns with RESULT_OK.
					startActivityForResult(intent, ADD_QUESTION_CODE);
				} else {
					ActivityUtils.skipActivity(aty, LoginActivity.class);
				}

			} else if (v.getId() == R.id.find_layout) {
				final boolean isLogin = UserLogicNew.isLogin(aty);
				if (isLogin) {
					final Intent intent = new Intent(aty, QuestionSearchActivity.class);
					startActivity(intent);
				} else {
					ActivityUtils.skipActivity(aty, LoginActivity.class);
				}

			} else if (v.getId() == R.id.user_layout) {
				final boolean isLogin = UserLogicNew.isLogin(aty);
				if (isLogin) {
					final Intent intent = new Intent(aty, MyQuestionAnswersActivity.class);
					startActivity(intent);
				} else {
					ActivityUtils.skipActivity(aty, LoginActivity.class);
				}

			} else if (v.getId() == R.id.rlSearchFrameDelete) {
				Intent intent = new Intent();
				intent.setClass(aty, NewsSearchActivity.class);
				// Started from the activity with a slide-in-from-right transition.
				aty.startActivity(intent);
				aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for these two request codes is handled; a present "msg" extra is shown
		// through showMsg.
		if (resultCode == Activity.RESULT_OK && requestCode == ADD_QUESTION_CODE) {// 添加问题
			String msg = data.getExtras().getString("msg");
			if (msg != null) {
				showMsg(msg);
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == ADD_QUESTIONDETAIL_CODE) {// 添加问题明细
			String msg = data.getExtras().getString("msg");
			if (msg != null) {
				showMsg(msg);
			}
		}
	}

	@Override
	public void onDestroyView() {

		// Unregisters before super.onDestroyView and clears the field, so the next initWidget for
		// a new view registers again.
		if (mMsgReceiver != null) {
			aty.unregisterReceiver(mMsgReceiver);
			mMsgReceiver = null;
		}

		super.onDestroyView();
	}

}
