/*
 * Shows the logged-in user's messages in a pull-to-refresh list, loaded page by page from the
 * server through UserLogicNew. Replies come back asynchronously through launchData or
 * launchDataError and are routed by their tag. Requests start from getUserMessage, pull-down
 * refresh, load-more, the row buttons and the delete dialogs. The page counter and mNetMsgList are
 * shared state: a reply for page zero replaces the list, a later reply appends to it, and each
 * success advances the page. Successful delete and row-action replies reset the page to zero and
 * reload, and each arriving page is copied into the adapter rows.
 */
package com.brivotra.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.BaseEntity;
import com.common.entity.UserEntity;
import com.common.entity.UserMessage;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.sweetalert.SweetAlertDialog;
import com.common.widget.pulltorefresh.PullToRefreshLayout;
import com.common.widget.pulltorefresh.PullableListView;
import com.devspark.appmsg.AppMsg;
import com.exercise.activity.WebViewDetailActivity;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * initWidget registers it as the delegate of userLogicNew, so launchData and launchDataError
 * receive the replies to every request sent here.
 */
public class UserMessageFragment extends BaseFragment implements IListLaunchNew, AdapterView.OnItemClickListener{

	private View rootView;
	/**
	 * Log tag used by showMsg.
	 */
	private String TAG = "消息";
	@BindView(id = R.id.delete_all)
	private TextView delete_all;
	@BindView(click = true, id = R.id.back_image)
	private ImageView backBtn;
	/**
	 * Created in initWidget; every server request in this class goes through it.
	 */
	private UserLogicNew userLogicNew = null;
	/**
	 * Holds the messages of all pages loaded so far. It is created on the first successful list
	 * reply and emptied when a reply for page zero arrives.
	 */
	private List<UserMessage> mNetMsgList;
	private PullableListView mBookSectionListView;
	private BookSectionListAdapter mBookSectionListAdapter = null;
	/**
	 * Confirmation dialog for single and full deletion; each open replaces the previous instance,
	 * and the confirm handlers close whichever one is stored here.
	 */
	private SweetAlertDialog sADialog;
	private SweetAlertDialog pDialog;
	private PullToRefreshLayout refresh_layout;
	/**
	 * Sent as pageNo in the next list request and raised after each successful list reply.
	 * Example: the first load sends 0 and leaves 1, load-more sends 1 and leaves 2, and pull-down
	 * sets it back to 0.
	 */
	private int page = 0;
	/**
	 * Set by getUserMessage; its token authorizes the delete requests.
	 */
	private UserEntity user;
	@BindView(id = R.id.back_btn)
	private ImageView owner;
	@BindView(click = false, id = R.id.titleText)
	private TextView titleText;
	@BindView(click = false, id = R.id.paddingView)
	private View paddingView;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		rootView = inflater.inflate(R.layout.user_message_layout, null);
		// The translucent status flag exists from API 19; initStatusBar fills the space it frees
		// with paddingView.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		// backBtn is looked up again by the back_btn id and hidden; INVISIBLE keeps its space in
		// the title bar.
		backBtn = (ImageView) rootView.findViewById(R.id.back_btn);
		backBtn.setVisibility(View.INVISIBLE);
		return rootView;
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getActivity().getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Only the translucent-status bit is set or cleared, so the window's other flags stay as
		// they are; the attributes are then written back so the window applies them.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= 19) {
			paddingView.setVisibility(View.VISIBLE);
			// The height goes into the view's existing layout params, so the padding matches the
			// status bar height the system reports.
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
		// found, and the method then returns 0.
		int resourceId = getActivity().getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// Registering this fragment routes every reply into launchData or launchDataError.
		userLogicNew = new UserLogicNew();
		userLogicNew.setDelegate(this);
		mBookSectionListView = (PullableListView) rootView
				.findViewById(R.id.booksextion_list);
		mBookSectionListView.setOnItemClickListener(this);
		AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The position indexes mNetMsgList directly, which matches the rows because
				// setData copies that list in the same order.
				final UserMessage pressedMsg = mNetMsgList.get(position);
				sADialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.TEXT_TYPE);
				sADialog.setTitleText("是否删除该记录").setContentText("\n")
						.setConfirmText("确定").setCancelText("取消")
						.setConfirmClickListener(
								new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										Map<String, String> params = new HashMap<String, String>();
										params.put("token", user.getToken());
										// The message is taken at the long press, so a reload
										// while the dialog is open does not change the target.
										params.put("msgId",
												pressedMsg
														.getMsgId());
										userLogicNew.deleteMsg(params);
										sADialog.cancel();
									}
								}).show();
				// Tapping outside dismisses the dialog without sending a request.
				sADialog.setCanceledOnTouchOutside(true);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		};
		mBookSectionListView.setOnItemLongClickListener(onItemLongClickListener);
		refresh_layout = (PullToRefreshLayout) rootView
				.findViewById(R.id.refresh_layout);
		refresh_layout
				.setOnRefreshListener(new MyRefreshListener());
		// The adapter starts empty; rows appear once the first list reply calls setMsgDataList.
		mBookSectionListAdapter = new BookSectionListAdapter(getActivity());
		mBookSectionListView.setAdapter(mBookSectionListAdapter);
	}

	protected void initData() {
		super.initData();
		initStatusBar();
		// The first load uses page 0, the field's initial value.
		getUserMessage();
		delete_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sADialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.TEXT_TYPE);
				sADialog.setTitleText("是否删除全部记录").setContentText("\n")
						.setConfirmText("确定").setCancelText("取消")
						.setConfirmClickListener(
								new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										Map<String, String> params = new HashMap<String, String>();
										// Without a logged-in user there is no token, so the
										// dialog just closes.
										if (user == null) {
											sADialog.cancel();
											return;
										}
										params.put("token", user.getToken());
										// The reply arrives under the DELETE_ALL_MSG tag, which
										// reloads from page 0.
										userLogicNew.deleteAllMsg(params);
										sADialog.cancel();
									}
								}).show();
				sADialog.setCanceledOnTouchOutside(true);
			}
		});
		owner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void showMsg(String msg) {
		Log.w(TAG, msg);
		CommonUtil.showAppMsg(getActivity(), msg, AppMsg.STYLE_ALERT);
	}

	public void getUserMessage() {
		// Nothing is sent when the user is not logged in or no user info is stored, so no callback
		// follows.
		boolean isLogin = UserLogicNew.isLogin(getActivity());
		if (isLogin) {
			user = UserLogicNew.getLoginUserInfo(getActivity());
			Map<String, String> params = new HashMap<String, String>();
			if (user != null) {
				params.put("token", user.getToken());
				// status is fixed at 0 for every list request.
				params.put("pageNo", page + "");
				params.put("status", "0");
				userLogicNew.doGetUserMessageFromNet(params);
			}
		}
		return;
	}

	/**
	 * Asks the server to act on a row's passUrl. The reply arrives under STORE_MESSAGEURL, and on
	 * success it shows the returned text and reloads from page 0. The params map goes out empty;
	 * the login check only gates the request.
	 */
	public void clickUserPassUrl(String passUrl) {
		boolean isLogin = UserLogicNew.isLogin(getActivity());
		if (isLogin) {
			UserEntity user = UserLogicNew.getLoginUserInfo(getActivity());
			Map<String, String> params = new HashMap<String, String>();
			if (user != null) {
				userLogicNew.doGetMessagePassUrlFromNet(passUrl, params);
			}
		}
		return;
	}



	public void openWebView(String checkWebUrl) {
		Intent intent = new Intent(getActivity(), WebViewDetailActivity.class);
		// The row's checkWebUrl is appended as-is to a fixed base address and opened with a fixed
		// title in WebViewDetailActivity.
		intent.putExtra("url", "https://app.portal.example/index.php" + checkWebUrl);
		intent.putExtra("title", "消息详情");
		startActivity(intent);
	}

	private void setMsgDataList() {
		// Creates the adapter only if none exists; initWidget normally has already set it.
		if (mBookSectionListAdapter == null) {
			mBookSectionListAdapter = new BookSectionListAdapter(getActivity());
			mBookSectionListView.setAdapter(mBookSectionListAdapter);
		}
		mBookSectionListAdapter.setData(mNetMsgList);
		// setData clears without a notification, so an empty list would leave the old rows shown.
		mBookSectionListAdapter.notifyDataSetChanged();
	}

	class BookSectionListAdapter extends ArrayAdapter<UserMessage> {
		LayoutInflater mInflater;

		public BookSectionListAdapter(Context context) {
			// Resource id 0 is never used for inflation, because getView inflates its own row
			// layout.
			super(context, 0);
			// The inflater comes from the fragment, not from the context passed in.
			mInflater = getLayoutInflater(getArguments());
		}

		public void setData(List<UserMessage> data) {
			// Notification is off only for clear. It is turned back on before the adds, so each
			// add notifies the list.
			setNotifyOnChange(false);
			clear();
			setNotifyOnChange(true);
			if (data != null) {
				for (UserMessage sectionEntry : data) {
					add(sectionEntry);
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SectionHolder holder;
			// Reuse the holder of a recycled view when it has one
			if (convertView != null && convertView.getTag() != null) {
				holder = (SectionHolder) convertView.getTag();
			} else {
				// Inflate a new view
				convertView = mInflater.inflate(
						R.layout.user_message_listview_item, null);
				holder = new SectionHolder();
				// The tag stores the holder, so reused rows skip the findViewById lookups.
				convertView.setTag(holder);
				holder.sectionContent = (TextView) convertView
						.findViewById(R.id.sectioncontent);
				holder.passBtn = (TextView) convertView
						.findViewById(R.id.passBtn);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
			}
			final UserMessage msgEntity = getItem(position);
			if (msgEntity != null) {
				holder.sectionContent.setText("" + msgEntity.getMsgContent());
				DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(false).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.resetViewBeforeLoading(true).build();
				holder.name.setText(msgEntity.getUsername());
				try {
					// The server time is parsed as date and time and shown as the date alone; a
					// value that fails to parse is shown unchanged.
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
					Date mDate = format.parse(msgEntity.getCreate_time());
					holder.time.setText(format2.format(mDate));

				} catch (ParseException e) {
					holder.time.setText(msgEntity.getCreate_time());
				}

				// Visibility is reset before the type checks because a recycled row may have been
				// hidden by type 4, 8 or 9.
				holder.passBtn.setVisibility(View.VISIBLE);
				holder.passBtn.setTextColor(getActivity().getResources()
						.getColor(R.color.white));
				// The message type picks the button: one label for types 1 and 2, another for 3, a
				// third for 5 to 7, and no button for 4, 8 and 9.
				if (msgEntity.getMsgContentType().equals("1")) {
					holder.passBtn.setText("查看");
				} else if (msgEntity.getMsgContentType().equals("2")) {
					holder.passBtn.setText("查看");
				} else if (msgEntity.getMsgContentType().equals("3")) {
					holder.passBtn.setText("添加");
				} else if (msgEntity.getMsgContentType().equals("4")) {
					holder.passBtn.setVisibility(View.GONE);
				} else if (msgEntity.getMsgContentType().equals("5")) {
					holder.passBtn.setText("同意");
				} else if (msgEntity.getMsgContentType().equals("6")) {
					holder.passBtn.setText("同意");
				} else if (msgEntity.getMsgContentType().equals("7")) {
					holder.passBtn.setText("同意");
				} else if (msgEntity.getMsgContentType().equals("8")) {
					holder.passBtn.setVisibility(View.GONE);
				} else if (msgEntity.getMsgContentType().equals("9")) {
					holder.passBtn.setVisibility(View.GONE);
				}
			}
			// Listeners are set again on every bind, so a recycled row acts on the message it now
			// shows; a click with an empty URL does nothing.
			holder.passBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(msgEntity.getPassUrl())) {
						clickUserPassUrl(msgEntity.getPassUrl());
					}
				}
			});
			holder.sectionContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(msgEntity.getCheckWebUrl())) {
						openWebView(msgEntity.getCheckWebUrl());
					}
				}
			});
			return convertView;
		}

		class SectionHolder {
			TextView name;
			TextView sectionContent;
			TextView passBtn;
			TextView time;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * 加载 数据成功/失败 回调接口
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void launchData(Object result, Object tAG, Object objData) {
		// Tags are compared by reference with the constants of UserLogicNew, so only those exact
		// objects match.
		if (tAG == UserLogicNew.USER_STORE_ACTION.STORE_MESSAGELIST) {
			if (result == null) {
				// Both indicators are stopped because the reply may answer either a pull-down or a
				// load-more.
				refresh_layout.refreshFinish(0);
				refresh_layout.loadmoreFinish(0);
				String msg = getActivity().getResources().getString(
						R.string.login_msg_userinfo_fail);
				showMsg(msg);
			} else {
				if (mNetMsgList == null) {
					mNetMsgList = new ArrayList<UserMessage>();
				}
				// Page 0 means a fresh load, so earlier pages are dropped first. The page advances
				// only on success, so a failed load-more asks for the same page again.
				if (page == 0) {
					mNetMsgList.clear();
				}
				// result is only checked for null here; the messages come in objData.
				mNetMsgList.addAll((List<UserMessage>) objData);
				page++;
				setMsgDataList();
				refresh_layout.refreshFinish(0);
				refresh_layout.loadmoreFinish(0);
			}
		} else if (tAG == UserLogicNew.USER_STORE_ACTION.STORE_MESSAGEURL) {
			if (result == null) {
				String msg = "程序内部错误";
				showMsg(msg);
			} else {
				// For this tag the result is the server's reply text.
				String msg = (String) result;
				showMsg(msg);
				page = 0;
				getUserMessage();
			}
		} else if (tAG == UserLogicNew.DELETE_MSG.DELETE_MSG) {
			if (result == null) {
				String msg = "程序内部错误";
				showMsg(msg);
			} else {
				// Delete replies carry a BaseEntity whose message is shown; the list then reloads
				// from page 0 so the removed rows disappear.
				BaseEntity baseEntity = (BaseEntity) result;
				String msg = baseEntity.getMsg();
				showMsg(msg);
				page = 0;
				getUserMessage();
			}
		} else if (tAG == UserLogicNew.DELETE_ALL_MSG.DELETE_ALL_MSG) {
			if (result == null) {
				String msg = "程序内部错误";
				showMsg(msg);
			} else {
				BaseEntity baseEntity = (BaseEntity) result;
				String msg = baseEntity.getMsg();
				showMsg(msg);
				page = 0;
				getUserMessage();
			}
		} else {
			// Any other tag is reported to the user as an unknown request.
			String msg = "未知请求";
			showMsg(msg);
		}
	}

	@Override
	public void launchDataError(ErrorInfo error, Object tag) {
		// The indicators stop for every failed request, whatever its tag.
		refresh_layout.refreshFinish(0);
		refresh_layout.loadmoreFinish(0);
		String msg = "";
		// -2 marks a network failure
		if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
			msg = getActivity().getResources().getString(
					R.string.common_msg_network_fail);
		} else {
			// Other failures show the error's own message text.
			msg = String.valueOf(error.getErrorMsg());
		}

		showMsg(msg);
		if (tag == UserLogicNew.USER_STORE_ACTION.STORE_MESSAGELIST) {
		}
	}

	class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			page = 0;
			// Resetting the page first makes the reply replace the list instead of appending.
			getUserMessage();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Uses the page left by the last successful reply, so the next page is appended.
			getUserMessage();
		}

	}
}
