/*
 * Shows one question with its answers, loaded page by page, and lets the user follow the question,
 * follow the store that asked it, ask a new question or answer this one. Each server request goes
 * through QuestionLogic or UserLogicNew with this activity as delegate. Replies return to
 * launchData or launchDataError, which pick a branch by comparing the action tag passed as
 * external. The answer list, question id, user, logic object and current instance are held in
 * static fields, so the static changeList can restart the list from page 0 while an instance is
 * alive. Answering runs as a chain: store list, an optional store picker, a member permission
 * check, then the answer editor.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.adapter.QuestionAnswersDetailAdapter;
import com.common.callback.IListLaunchNew;
import com.common.entity.AnswerEntity;
import com.common.entity.GetAllAnswerDetailEntity;
import com.common.entity.GetAllAnswerEntity;
import com.common.entity.StoreEntity;
import com.common.entity.UserEntity;
import com.common.logic.QuestionLogic;
import com.common.logic.UserLogicNew;
import com.common.utils.CircleImageViewLayout;
import com.common.utils.CommonUtil;
import com.common.view.UnScrollGridView;
import com.brivotra.activity.LoginActivity;
import com.brivotra.activity.SelectStoreWithArgActivity;
import com.brivotra.activity.UserMyShopActivity;
import com.brivotra.adapter.ClueCircleSendGridAdapter;
import com.brivotra.entity.StoreMemberPermissionEntity;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;

public class QuestionAnswersDetailActivity extends KJFragmentActivity implements
		IListLaunchNew {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult;
	 * GET_STORELIST_CODE reaches the store picker through selectStorelist.
	 */
	private static final int GET_STORELIST_CODE = 2;
	private static final int ADD_ANSWER_CODE = 3;
	private static final int ADD_QUESTION_CODE = 4;
	private static final int ADD_QUESTIONDETAIL_CODE = 5;

	@BindView(id = R.id.answers_list)
	private KJListView answers_list;

	@BindView(id = R.id.user_image)
	private CircleImageViewLayout user_image;

	@BindView(id = R.id.user_name)
	private TextView user_name;

	@BindView(id = R.id.title)
	private TextView title;

	@BindView(id = R.id.content)
	private TextView content;

	@BindView(id = R.id.answers_count)
	private TextView answers_count;

	@BindView(id = R.id.follow_count)
	private TextView follow_count;

	@BindView(id = R.id.picWrapGrid)
	private UnScrollGridView picWrapGrid;

	@BindView(id = R.id.imageview_gohome)
	private ImageView imageview_gohome;

	@BindView(id = R.id.searchnone)
	private RelativeLayout searchnone;// 搜索后的返回提示

	/**
	 * These are static so that changeList, which has no instance, can reach the logic object,
	 * user, question id, answer list and current activity; they hold whatever the most recently
	 * initialised instance set.
	 */
	private static QuestionLogic questionLogic;
	private static UserEntity userEntity;
	/**
	 * Next page number to request; it starts at 0 and is incremented only when a page of answers
	 * arrives, so onLoadMore always asks for the page after the last one received.
	 */
	private int page = 0;
	private static String questionId;
	private static List<AnswerEntity> answerList;
	private String TAG = QuestionAnswersDetailActivity.class.getName();
	private static Activity activity;
	private UserLogicNew userLogicNew = null;
	/**
	 * Store chosen for answering, set either from a single-store list or from the picker's result,
	 * and passed on to the permission check and to PutAnswerActivity.
	 */
	private String currentStoreId;
	
	@BindView(id = R.id.focus_button)
	private TextView focus_button;
	
	@BindView(id = R.id.questions)
	private LinearLayout questions;
	
	@BindView(id = R.id.answers)
	private LinearLayout answers;
	
	@BindView(id = R.id.pass_btn)
	private TextView pass_btn;
	
	/**
	 * Spacer that initStatusBar sizes to the status bar height on API 19 and above, so the layout
	 * starts below the translucent status bar.
	 */
	@BindView(click = false, id = R.id.paddingView)
	private View paddingView;
	

	@Override
	protected void setContent() {
		setContentView(R.layout.question_answers_detail_layout);
		// Translucent status is only available from KitKat (API 19), which matches the @TargetApi
		// on the helper below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
	}

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes; the edited attributes are
	 * written back with setAttributes so the change takes effect.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Makes the spacer visible and gives it the status bar height, so content drawn under the
	 * translucent bar set in setContent is pushed down by exactly that much; below API 19 the
	 * spacer keeps its layout values.
	 */
	private void initStatusBar() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}
	
	/**
	 * Looks up the platform dimension resource for the status bar height by name; if the system
	 * does not define it, the identifier is 0 and the method returns 0, leaving the spacer with no
	 * height.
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

	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}

	/**
	 * Reads the question id from the launching intent and creates both logic objects with this
	 * activity as delegate, so every request they make reports back to launchData or
	 * launchDataError. onResume relies on questionId and questionLogic being set here.
	 */
	@Override
	protected void initWidget() {
		super.initWidget();
		activity = this;
		questionId = getIntent().getStringExtra("questionId");
		questionLogic = new QuestionLogic();
		questionLogic.setDelegate(this);
		
		userLogicNew = new UserLogicNew();
		userLogicNew.setDelegate(this);
		
		answerList = new ArrayList<AnswerEntity>();
	}

	/**
	 * Restarts the answer list from the first page on whatever instance is stored in activity, and
	 * does nothing when none is alive. Because page is reset to 0 and answerList replaced, the
	 * reply's page++ gives page 1 and the adapter is rebuilt with only the fresh answers. The
	 * token comes from the static userEntity last loaded by onResume, initData or launchData.
	 */
	public static void changeList() {
		if (activity == null) {
			return;
		}
		((QuestionAnswersDetailActivity) activity).page = 0;
		answerList = new ArrayList<AnswerEntity>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", "0");
		params.put("questionId", questionId);
		boolean isLogin = UserLogicNew.isLogin(activity);
		if (isLogin) {
			params.put("token", userEntity.getToken());
		} else {
			params.put("token", "");
		}
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(activity));
		questionLogic.doGetAllAnswer(params);
	}

	/**
	 * Runs on every return to the screen, so the question header and the first page of answers are
	 * reloaded from scratch each time, for example after PutAnswerActivity finishes. Both requests
	 * are sent together, and their replies arrive separately in launchData under GET_ALL_ANSWER
	 * and GET_QUESTION_DETAILS.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		page = 0;
		// Hides the no-results view; launchDataError shows it again only if this first page fails.
		searchnone.setVisibility(View.GONE);
		answerList = new ArrayList<AnswerEntity>();
		userEntity = UserLogicNew.getLoginUserInfo(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", "0");
		params.put("questionId", questionId);
		boolean isLogin = UserLogicNew.isLogin(this);
		if (isLogin) {
			params.put("token", userEntity.getToken());
		} else {
			params.put("token", "");
		}
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this));
		questionLogic.doGetAllAnswer(params);
		
		// The details request uses the key question_id, unlike the questionId key of the
		// answer-list requests, and it carries no device id.
		Map<String, String> paramsDetail = new HashMap<String, String>();
		paramsDetail.put("question_id", questionId);
		if (isLogin) {
			paramsDetail.put("token", userEntity.getToken());
		} else {
			paramsDetail.put("token", "");
		}
		questionLogic.doGetQuestionDetails(paramsDetail);
	}

	/**
	 * Sizes the status bar spacer, loads the current user and wires the list and button listeners.
	 * Pull to refresh does nothing here; only load more fetches further pages.
	 */
	@Override
	protected void initData() {
		super.initData();
		initStatusBar();
		answerList = new ArrayList<AnswerEntity>();
		userEntity = UserLogicNew.getLoginUserInfo(this);
		answers_list.setKJListViewListener(new KJListView.KJListViewListener() {

			@Override
			public void onRefresh() {
			}

			// Requests the page held in page, which launchData has already moved past the last
			// page received; after pages 0 and 1 arrive, for example, page is 2. The user is
			// reloaded here so that a login made since the screen opened supplies its token.
			@Override
			public void onLoadMore() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("pageNo", "" + page);
				params.put("questionId", questionId);
				boolean isLogin = UserLogicNew.isLogin(activity);
				if (isLogin) {
					userEntity = UserLogicNew
							.getLoginUserInfo(QuestionAnswersDetailActivity.this);
					params.put("token", userEntity.getToken());
				} else {
					params.put("token", "");
				}
				params.put(Constant.KEY_UDID, CommonUtil.getMachineId(activity));
				questionLogic.doGetAllAnswer(params);
			}
		});

		focus_button.setOnClickListener(listener);
		questions.setOnClickListener(listener);
		answers.setOnClickListener(listener);
		imageview_gohome.setOnClickListener(listener);
	}

	/**
	 * Handles every successful reply, choosing the branch by comparing external with each action
	 * tag by reference. The user is reloaded first so the listeners created below read the current
	 * token.
	 */
	@Override
	public void launchData(final Object result, final Object external,
			Object record) {
		userEntity = UserLogicNew.getLoginUserInfo(this);
		if (external == QuestionLogic.GET_QUESTION_DETAILS.GET_QUESTION_DETAILS) {
			final GetAllAnswerDetailEntity getAllAnswerEntity = (GetAllAnswerDetailEntity) result;
			title.setText(getAllAnswerEntity.getQuestion().getTitle());
			content.setText(getAllAnswerEntity.getQuestion().getContent());
			List<String> listPicUrl = new ArrayList<String>();
			// Only the first picture URL is shown; an empty URL array leaves the grid with no
			// items.
			if (getAllAnswerEntity.getQuestion().getQuestionPicUrl().length > 0) {
				listPicUrl.add(getAllAnswerEntity.getQuestion()
						.getQuestionPicUrl()[0]);
			}
			ClueCircleSendGridAdapter mAdapter = new ClueCircleSendGridAdapter(
					this, listPicUrl, R.layout.circle_clue_send_grid_item_gallery5);
			picWrapGrid.setAdapter(mAdapter);
			answers_count.setText(getAllAnswerEntity.getQuestion()
					.getAnswerCount() + "个回答");
			follow_count.setText(getAllAnswerEntity.getQuestion()
					.getUserFocusCount() + "关注");
			
			if (TextUtils.isEmpty(getAllAnswerEntity.getQuestion().getAvatar())) {
				user_image.setImageResource(R.drawable.anonymous_user);
			} else {
				ImageLoader.getInstance().displayImage(getAllAnswerEntity.getQuestion().getAvatar(), user_image);
			}
			user_name.setText(getAllAnswerEntity.getQuestion().getUserName());
			
			// The store follow button and the links to the store's page are set up only when the
			// question has a store id; without one the button is hidden. A store focus status of
			// "0" shows the follow style, and any other value shows the unfollow style.
			if (!TextUtils.isEmpty(getAllAnswerEntity.getQuestion().getStoreId())) {
				if (getAllAnswerEntity.getQuestion().getUserFocusStoreStatus().equals("0")) {
					pass_btn.setText(getString(R.string.news_detail_btn_focus));
					pass_btn.setBackgroundResource(R.drawable.red_button_background);
					pass_btn.setTextColor(getResources().getColor(R.color.white));
				} else {
					pass_btn.setText(getString(R.string.news_detail_btn_not_focus));
					pass_btn.setBackgroundResource(R.drawable.border_grey);
					pass_btn.setTextColor(getResources().getColor(R.color.oyahui_gray));
				}
				
				user_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(QuestionAnswersDetailActivity.this, UserMyShopActivity.class);
						intent.putExtra("flag", "2");
						intent.putExtra("storeId", getAllAnswerEntity.getQuestion().getStoreId());
						ActivityUtils.skipActivity(aty, intent);
					}
				});
				
				user_name.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(QuestionAnswersDetailActivity.this, UserMyShopActivity.class);
						intent.putExtra("flag", "2");
						intent.putExtra("storeId", getAllAnswerEntity.getQuestion().getStoreId());
						ActivityUtils.skipActivity(aty, intent);
					}
				});
			} else {
				pass_btn.setVisibility(View.GONE);
			}
			
			// Sends isFollow 1 when the button currently shows the literal follow text and 0
			// otherwise; the button's look changes only after STORE_FOLLOW succeeds in launchData.
			pass_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View messageEntitylistItem) {
					Map<String, String> params = new HashMap<String, String>();
					
					if (pass_btn.getText().toString().equals("关注")) {
						params.put("isFollow", "1");
					} else {
						params.put("isFollow", "0");
					}
					params.put("storeId",
							getAllAnswerEntity.getQuestion().getStoreId());
					params.put("token", userEntity.getToken());

					userLogicNew.storeFollow(params);
				}
			});
			
			// A question focus status of "1" means this user already follows the question; the
			// label set here is what the shared click listener later compares to choose between
			// follow and cancel.
			if (getAllAnswerEntity.getQuestion().getUserFocusStatus().equals("1")) {
				focus_button.setText("已关注问题");
			} else {
				focus_button.setText("+ 关注问题");
			}	
		} else if (external == QuestionLogic.CANCEL_FOLLOW_QUESTION.CANCEL_FOLLOW_QUESTION) {
			focus_button.setText("+ 关注问题");
		} else if (external == QuestionLogic.GET_ALL_ANSWER.GET_ALL_ANSWER) {
			GetAllAnswerEntity getAllAnswerEntity = (GetAllAnswerEntity) result;
			// page is advanced before the adapter is rebuilt, because initQuestionListAdapter
			// reads page to decide whether to restore the scroll position.
			page++;
			answers_list.stopLoadMore();
			initQuestionListAdapter(getAllAnswerEntity.getAnswer());
		} else if (external == QuestionLogic.FOLLOW_QUESTION.FOLLOW_QUESTION) {
			focus_button.setText("已关注问题");
		} else if (external == QuestionLogic.ANSWER_SUPPORT.ANSWER_SUPPORT){
			
		} else if (UserLogicNew.USER_STORE_ACTION.LOAD_STORE_LIST == external) {
			// Store list reply for the answer flow. One store goes straight to the permission
			// check, and several open the picker, whose result returns to onActivityResult under
			// GET_STORELIST_CODE. A null or empty list only shows a message.
			List<StoreEntity> data = (List<StoreEntity>) result;

			if (data != null && data.size() != 0) {
				if (data.size() == 1) {
					currentStoreId = data.get(0).getStoreId();
					getMemberPermission(currentStoreId);
				} else {
					selectStorelist(GET_STORELIST_CODE, data);
				}
			} else {
				String errorStr = "无商铺信息";
				showMsg(errorStr);
			}
		} else if (external == UserLogicNew.USER_STORE_PERMISSION_ACTION.LOADDATA) {
			// Permission reply: only a canAnswerQuestion of "1" opens the answer editor, carrying
			// the shown title, the question id and the chosen store; its result comes back under
			// ADD_ANSWER_CODE.
			StoreMemberPermissionEntity storeMemberPermissionEntity = (StoreMemberPermissionEntity) result;

			if (storeMemberPermissionEntity.getCanAnswerQuestion().equals("1")
					) {// 有权限
				
				Intent intent = new Intent(this, PutAnswerActivity.class);
				intent.putExtra("title", title.getText().toString());
				intent.putExtra("questionId", questionId);
				intent.putExtra("currentStoreId", currentStoreId);
				startActivityForResult(intent, ADD_ANSWER_CODE);
			} else {// 无权限
				String msg = "没有回答问题权限";
				showMsg(msg);
			}

		} else if (external == UserLogicNew.USER_STORE_ACTION.STORE_FOLLOW) {
			// A successful store follow flips the button between its two styles based on its
			// current text, then shows the server message stored under KEY_MSG.
			Map<String, String> data = (Map<String, String>) result;
			if (pass_btn.getText().toString().equals("关注")) {
				pass_btn.setText(getString(R.string.news_detail_btn_not_focus));
				pass_btn.setBackgroundResource(R.drawable.border_grey);
				pass_btn.setTextColor(getResources().getColor(R.color.oyahui_gray));
			} else {
				pass_btn.setText(getString(R.string.news_detail_btn_focus));
				pass_btn.setBackgroundResource(R.drawable.red_button_background);
				pass_btn.setTextColor(getResources().getColor(R.color.white));
			}
			showMsg(data.get(Constant.KEY_MSG));
		}
	}

	/**
	 * Shared click handler for the ask, answer, follow-question and back views, dispatched on view
	 * id. Ask, answer and follow need a login and otherwise open the login screen.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.questions) {
				boolean isLogin = UserLogicNew.isLogin(QuestionAnswersDetailActivity.this);
				if (isLogin) {
					Intent intent = new Intent(QuestionAnswersDetailActivity.this,
							PutQuestionActivity.class);
					startActivityForResult(intent, ADD_QUESTION_CODE);
				} else {
					Intent intent = new Intent(QuestionAnswersDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			} 
			
		
			else if (v.getId() == R.id.answers) {
				// Answering starts by fetching the user's stores, and the rest of the chain
				// continues in launchData; if no stored user comes back, nothing is sent.
				boolean isLogin = UserLogicNew.isLogin(QuestionAnswersDetailActivity.this);
				if (isLogin) {
					Map<String, String> params = new HashMap<String, String>();
					
					// 获取登录用户信息
					UserEntity user = UserLogicNew.getLoginUserInfo(aty);
					if (user != null) {
						params.put("token", user.getToken());
						params.put("phone_number", user.getTelephone());
						userLogicNew.getStoreList(params);
					}
				} else {
					Intent intent = new Intent(QuestionAnswersDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			} 

			else if (v.getId() == R.id.focus_button){
				boolean isLogin = UserLogicNew.isLogin(aty);
				if (isLogin) {
					// The current label decides the action: the add label follows, any other text
					// cancels, and a cancel also sends the user id. The label changes only after
					// the server confirms, in launchData.
					if ((focus_button.getText().toString()).equals("+ 关注问题")) {
						UserEntity user = UserLogicNew.getLoginUserInfo(aty);
						Map<String, String> paramsFollow = new HashMap<String, String>();
						paramsFollow.put("questionId", questionId);
						paramsFollow.put("token", user.getToken());
						questionLogic.doFollowQuestion(paramsFollow);
					} else {
						UserEntity user = UserLogicNew.getLoginUserInfo(aty);
						Map<String, String> paramsFollow = new HashMap<String, String>();
						paramsFollow.put("questionId", questionId);
						paramsFollow.put("token", user.getToken());
						paramsFollow.put(Constant.KEY_USERID, user.getUserId());
						questionLogic.doCancelFollowQuestion(paramsFollow);
					}
				} else {
					ActivityUtils.skipActivity(aty, LoginActivity.class);
				}
			} else if (v.getId() == R.id.imageview_gohome) {
				onBackPressed();
			}
		}
	};

	/**
	 * Asks the server what the logged-in user may do in the given store; the reply arrives in
	 * launchData under USER_STORE_PERMISSION_ACTION.LOADDATA.
	 */
	private void getMemberPermission(String storeId) {

		UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
		params.put("storeId", storeId);
		params.put("token", user.getToken());
		params.put("phone_number", user.getTelephone());
		userLogicNew.getMemberPermission(params);
	}

	/**
	 * Opens the store picker with the list as a Serializable extra and the given request code; the
	 * cast throws if the list's runtime type is not serializable.
	 */
	public void selectStorelist(int type, List<StoreEntity> storeListData) {
		Intent intent = new Intent(this, SelectStoreWithArgActivity.class);
		intent.putExtra("store", (Serializable) storeListData);
		startActivityForResult(intent, type);
	}

	/**
	 * Appends the new answers, then rebuilds the adapter over the whole list, which resets the
	 * scroll. So the first visible position and its pixel offset are captured before and restored
	 * after, but only from the second page on. The first page arrives with page 1 and stays at the
	 * top, while a third page arrives with page 3 and keeps the user's place. Load more is
	 * re-enabled after each page.
	 */
	private void initQuestionListAdapter(List<AnswerEntity> answer) {

		answerList.addAll(answer);
		int firstPosition = answers_list.getFirstVisiblePosition();
		View firstChild = answers_list.getChildAt(0);
		int firstTop = firstChild == null ? 0 : firstChild.getTop();
		QuestionAnswersDetailAdapter questionAnswersDetailAdapter = new QuestionAnswersDetailAdapter(
				aty, answerList, userEntity, questionLogic);
		answers_list.setAdapter(questionAnswersDetailAdapter);
		if (page > 1) {
			answers_list.setSelectionFromTop(firstPosition, firstTop);
		}
		answers_list.setPullRefreshEnable(false);
		answers_list.setPullLoadEnable(true);
	}

	/**
	 * Turns each failed request into a message, again chosen by the action tag. Error code -2 uses
	 * the network failure string, and other codes use the server's message.
	 */
	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		if (external == QuestionLogic.GET_ALL_ANSWER.GET_ALL_ANSWER) {
			String msg = "";
			int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
			// For the answer list, code 121001 leaves the message empty, so no message is shown;
			// the no-results view below still depends only on page.
			switch (code) {
			case -2: {/* 没有网络 */
				msg = aty.getResources().getString(
						R.string.common_msg_network_fail);
				break;
			}
			case 121001: {
				break;
			}
			default:
				msg = String.valueOf(error.getErrorMsg());
			}
			answers_list.stopLoadMore();
			if (!TextUtils.isEmpty(msg)) {
				showMsg(msg);
			}
			// page is still 0 only if no page has arrived yet, so the no-results view appears when
			// the first page fails and stays hidden when a later page fails.
			if (page == 0) {
				searchnone.setVisibility(View.VISIBLE);
			} else {
				searchnone.setVisibility(View.GONE);
			}
		} else if (external == QuestionLogic.GET_QUESTION_DETAILS.GET_QUESTION_DETAILS) {
			String msg = "";
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {/* 没有网络 */
				msg = aty.getResources().getString(
						R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		} else if (external == QuestionLogic.FOLLOW_QUESTION.FOLLOW_QUESTION) {
			String msg = "";
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {/* 没有网络 */
				msg = aty.getResources().getString(
						R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		} else if (external == QuestionLogic.CANCEL_FOLLOW_QUESTION.CANCEL_FOLLOW_QUESTION) {
			String msg = "";
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {/* 没有网络 */
				msg = aty.getResources().getString(
						R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		} else if (external == QuestionLogic.ANSWER_SUPPORT.ANSWER_SUPPORT){
			String msg = "";
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {/* 没有网络 */
				msg = aty.getResources().getString(
						R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		} else if (UserLogicNew.USER_STORE_ACTION.LOAD_STORE_LIST == external) {
			String msg = "";
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {/* 没有网络 */
				msg = aty.getResources().getString(
						R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		} else if (external == UserLogicNew.USER_STORE_PERMISSION_ACTION.LOADDATA) {
			String msg = "";
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {/* 没有网络 */
				msg = aty.getResources().getString(
						R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		} else if (external == UserLogicNew.USER_STORE_ACTION.STORE_FOLLOW) {
			String msg = "";
			int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
			// Store follow uses the same rule as the answer list: code 121001 leaves msg empty
			// before it reaches showMsg.
			switch (code) {
			case -2: {/* 没有网络 */
				msg = getResources().getString(R.string.common_msg_network_fail);
				break;
			}
			case 121001: {
				break;
			}
			default:
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		}
	
	}

	/**
	 * Logs the message at warning level and shows it to the user through the app's message helper.
	 */
	private void showMsg(String msg) {
		Log.w(TAG, msg);
		CommonUtil.showAppMsg(aty, msg);
	}

	/**
	 * Clears the static activity only if it still points at this instance, so destroying an older
	 * screen does not detach changeList from a newer one.
	 */
	@Override
	protected void onDestroy() {
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	/**
	 * Only RESULT_OK results are handled. A store id returned under result continues the answer
	 * flow with the permission check; the other codes just show any msg extra the finished screen
	 * returned.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK && requestCode == GET_STORELIST_CODE) {
			String result = data.getExtras().getString("result");
			currentStoreId = result;
			getMemberPermission(currentStoreId);
		} else if (resultCode == RESULT_OK && requestCode == ADD_ANSWER_CODE) {
			String msg = data.getExtras().getString("msg");
			if (msg != null) {
				showMsg(msg);
			}
		} else if (resultCode == RESULT_OK && requestCode == ADD_QUESTION_CODE) {
			String msg = data.getExtras().getString("msg");
			if (msg != null) {
				showMsg(msg);
			}
		} else if (resultCode == RESULT_OK
				&& requestCode == ADD_QUESTIONDETAIL_CODE) {
			String msg = data.getExtras().getString("msg");
			if (msg != null) {
				showMsg(msg);
			}
		}
	}

	/** 广播相关 */
	private BroadcastReceiver mMsgReceiver = null;

	/**
	 * Creates and registers the receiver only when none is held, so repeated calls register it
	 * once; it shows the msg extra of each ACTION_QMSG_SUCCESS broadcast.
	 */
	@Override
	public void registerBroadcast() {
		super.registerBroadcast();
		IntentFilter filter = new IntentFilter(Constant.ACTION_QMSG_SUCCESS);
		if (mMsgReceiver == null) {
			mMsgReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String msg = intent.getExtras().getString("msg");
					if (msg != null) {
						showMsg(msg);
					}
				}
			};
			registerReceiver(mMsgReceiver, filter);
		}
	}

	/**
	 * Unregisters and drops the receiver so a later registerBroadcast can register a new one; a
	 * second call with no receiver held does nothing.
	 */
	@Override
	public void unRegisterBroadcast() {
		if (mMsgReceiver != null) {
			unregisterReceiver(mMsgReceiver);
			mMsgReceiver = null;
		}
		super.unRegisterBroadcast();
	}

}
