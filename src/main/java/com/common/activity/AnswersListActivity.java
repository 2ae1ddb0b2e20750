/*
 * Shows a paged list of questions with pull-to-refresh and load-more. initWidget creates the
 * accumulating list and a QuestionLogic that reports back to this activity, and initData relies on
 * both when it requests page 0. Each result reaches launchData, which appends the page, rebuilds
 * the adapter and advances the page counter. Refresh clears the list and restarts at page 0.
 * Errors stop both loading indicators and show a message.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.common.ErrorInfo;
import com.common.adapter.AnswersListAdapter;
import com.common.callback.IListLaunchNew;
import com.common.entity.Question;
import com.common.logic.QuestionLogic;
import com.common.utils.CommonUtil;
import com.devspark.appmsg.AppMsg;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;

/*
 * Question Answers list
 */
public class AnswersListActivity extends KJFragmentActivity implements
		IListLaunchNew {

	@BindView(id = R.id.questions_list)
	private KJListView questions_list;

	private QuestionLogic questionLogic;

	@BindView(id = R.id.imageview_gohome)
	private ImageView imageview_gohome;

	private List<Question> getQuestionListEntity;
	private List<Question> getAllQuestionListEntity;	
	@BindView(id = R.id.paddingView, click = false)
	private View paddingView;
	/**
	 * Next page to request: the first success moves it from 0 to 1, so load-more asks for "1",
	 * then "2", and so on.
	 */
	private int page = 0;

	private String TAG = AnswersListActivity.class.getName();

	@Override
	protected void setContent() { 
		setContentView(R.layout.answers_list_layout);
		// The translucent status bar flag exists from API 19 on.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {

		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

		// OR sets the flag bit and AND with its complement clears it, leaving the other window
		// flags untouched.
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
		getAllQuestionListEntity = new ArrayList<Question>();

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

		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", "0");
		questionLogic.doGetAllQuestion(params);

		questions_list.setPullLoadEnable(true);
		questions_list.setPullRefreshEnable(true);
		questions_list.setKJListViewListener(new KJListView.KJListViewListener() {

			@Override
			public void onRefresh() {

				Map<String, String> params = new HashMap<String, String>();
				// A fresh list makes the next result replace the shown items rather than append to
				// them.
				getAllQuestionListEntity = new ArrayList<Question>();
				page = 0;
				params.put("pageNo", "" + page);
				questionLogic.doGetAllQuestion(params);
			}

			@Override
			public void onLoadMore() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("pageNo", "" + page);
				questionLogic.doGetAllQuestion(params);
			}
		});
	}

	/**
	 * Gives the padding view the status bar's height so content does not sit under the translucent
	 * bar.
	 */
	private void initStatusBar() {
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			int statusHeight = getStatusBarHeight();
			params.height = statusHeight;
		}
	}

	public int getStatusBarHeight() {

		int result = 0;
		// getIdentifier returns 0 when the system has no "status_bar_height" dimen, and the height
		// then stays 0.
		int resourceId = aty.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	@Override
	public void launchData(Object result, Object external, Object managedExt) {

		// Results from other requests are ignored; only this request's constant, compared by
		// reference, is handled.
		if (external == QuestionLogic.GET_ALL_QUESTION.GET_ALL_QUESTION) {

			getQuestionListEntity = (List<Question>) result;
			initQuestionListAdapter(getQuestionListEntity);
		}
	}

	private void initQuestionListAdapter(List<Question> getAllQuestionEntity) {

		questions_list.stopLoadMore();
		questions_list.stopPullRefresh();
		getAllQuestionListEntity.addAll(getAllQuestionEntity);

		// The scroll position is captured before setAdapter, which resets the list to the top.
		int firstPosition = questions_list.getFirstVisiblePosition();
		View firstChild = questions_list.getChildAt(0);
		int firstTop = firstChild == null ? 0 : firstChild.getTop();
		AnswersListAdapter questionAnswersListAdapter = new AnswersListAdapter(
				aty, getAllQuestionListEntity);
		questions_list.setAdapter(questionAnswersListAdapter);
		// The position is restored only once a page has loaded; after a refresh, page is 0 and the
		// list shows from the top.
		if (page > 0) {
			questions_list.setSelectionFromTop(firstPosition, firstTop);
		}
		page++;
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {

		if (external == QuestionLogic.GET_ALL_QUESTION.GET_ALL_QUESTION) {
			
			questions_list.stopLoadMore();
			questions_list.stopPullRefresh();
			String msg = "";
			// Error code -2 shows the network-failure string. Any other code shows the error
			// message, and String.valueOf turns a null message into "null".
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				msg = aty.getResources().getString(
						R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		}
	}

	private void showMsg(String msg) {
		Log.w(TAG, msg);
		CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
	}
}
