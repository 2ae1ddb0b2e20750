/*
 * Lists the signed-in user's friends page by page, with pull-to-refresh and load-more. Requests go
 * through UserFriendLogic, and its replies come back to launchData or launchDataError tagged with
 * the operation they belong to. Successful list replies append to followUserList and advance the
 * page counter. A menu behind the more icon opens either a QR scanner or the add-friend screen. A
 * scan returned through onActivityResult is sent as an add-by-QR request, and success opens the
 * message screen.
 */
package com.brivotra.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.BaseEntity;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.widget.pulltorefresh.PullToRefreshLayout;
import com.common.widget.pulltorefresh.PullableListView;
import com.devspark.appmsg.AppMsg;
import com.google.zxing.CaptureActivity;
import com.brivotra.adapter.FollowUserListAdapter;
import com.brivotra.entity.FollowUser;
import com.brivotra.logic.UserFriendLogic;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class UserFriendListActivity extends KJFragmentActivity implements IListLaunchNew {

	private String TAG = UserFriendListActivity.class.getName();

	
	@BindView(id = R.id.details_textview_title)
	private TextView details_textview_title;
	@BindView(id = R.id.imageview_gohome)
	private ImageView imageview_gohome;
	@BindView(id = R.id.imageview_more)
	private ImageView imageview_more;
	@BindView(id = R.id.refresh_layout)
	private PullToRefreshLayout refresh_layout;
	@BindView(id = R.id.user_friend_list)
	private PullableListView user_friend_list;
	@BindView(id = R.id.search_et_input)
	private EditText search_et_input;
	@BindView(id = R.id.search_et_input_text)
	private TextView search_et_input_text;
	
	private UserEntity userEntity;
	private UserFriendLogic userFriendLogic;
	private List<FollowUser> followUserList;
	/**
	 * The next page number to request. It counts successful list loads since the last refresh and
	 * starts at 0.
	 */
	private int page = 0;
	
	private PopupWindow popupWindow;


	@Override
	protected void setContent() {
		setContentView(R.layout.user_friend_list_layout);

	}

	@Override
	protected void initWidget() {
		super.initWidget();

		followUserList = new ArrayList<FollowUser>();
		userFriendLogic = new UserFriendLogic();
		userFriendLogic.setDelegate(this);
	}

	@Override
	protected void initData() {
		super.initData();

		imageview_gohome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		details_textview_title.setText("我的好友");
		
		imageview_more.setVisibility(View.VISIBLE);
		userEntity = UserLogicNew.getLoginUserInfo(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", "0");
		params.put("token", userEntity.getToken());
		// The first load always asks for page 0, and the reply arrives in launchData.
		userFriendLogic.doFollowFriendListMine(params);
		
		search_et_input_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserFriendListActivity.this, UserAddFriendListActivity.class);
	    		startActivity(intent);
			}
		});
		
		refresh_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Refresh drops the collected items and restarts at page 0, so the reply rebuilds
				// the list instead of extending it.
				followUserList = new ArrayList<FollowUser>();
				page = 0;
				Map<String, String> params = new HashMap<String, String>();
				params.put("pageNo", "0");
				params.put("token", userEntity.getToken());
				userFriendLogic.doFollowFriendListMine(params);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				Map<String, String> params = new HashMap<String, String>();
				// Load-more asks for the current page. After the first load page is 1, so pageNo
				// is "1", and a successful reply moves page to 2.
				params.put("pageNo", page + "");
				params.put("token", userEntity.getToken());
				userFriendLogic.doFollowFriendListMine(params);
			}
		});
		
		imageview_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// y is 1.5 times the more icon's bottom edge, so a bottom of 96 px gives 144. x is
				// the full display width.
				int y = imageview_more.getBottom() * 3 / 2;
				int x = getWindowManager().getDefaultDisplay().getWidth();
				showAddPopupWindow(x, y);
			}
		});
	}

	public void showAddPopupWindow(int x, int y) {
		// 获取弹出菜单布局popwin_share的视图
		View contentView = LayoutInflater.from(UserFriendListActivity.this).inflate(R.layout.popwin_share,
				null);
		ListView listView = (ListView) contentView.findViewById(R.id.lv_dialog);
		listView.setBackgroundResource(R.color.dark_gray);
		// Menu order matters: index 0 is scan and index 1 is add friend, matching the positions
		// checked in the item click handler.
		List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("icon", R.drawable.scan);
		map.put("name", "扫一扫");
		data_list.add(map);

		map = new HashMap<String, Object>();
		map.put("icon", R.drawable.addfriend);
		map.put("name", "添加朋友");
		data_list.add(map);
		// 弹出菜单的数据适配器
		SimpleAdapter adapter = new SimpleAdapter(this, data_list, R.layout.popwin_share_item,
				new String[] { "icon", "name" }, new int[] { R.id.image, R.id.tv_text });
		listView.setAdapter(adapter);

		popupWindow = new PopupWindow(UserFriendListActivity.this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup is half the display width, as tall as its content, and closes on touches
		// outside it.
		popupWindow.setWidth((int) getWindowManager().getDefaultDisplay().getWidth() / 2);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// 设置弹出窗体的内容
		popupWindow.setContentView(contentView);
		// 显示弹出窗体
		popupWindow.showAtLocation(contentView, Gravity.TOP | Gravity.LEFT, x, y);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The popup is dismissed and dropped before navigating, and each tap on the more
				// icon builds a new one.
				popupWindow.dismiss();
				popupWindow = null;
				if (arg2 == 0) {
					Intent intent = new Intent(UserFriendListActivity.this, CaptureActivity.class);
					intent.putExtra("title", "扫一扫");
					// Request code 0 is what onActivityResult checks before sending the scanned
					// text to the QR add call.
					startActivityForResult(intent, 0);
				} else if (arg2 == 1) {
					Intent intent = new Intent(UserFriendListActivity.this, UserAddFriendListActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {

		case R.id.back_image:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void launchData(Object result, Object external, Object record) {

		// 好友列表
		if (external == UserFriendLogic.FOLLOW_FRIEND_LIST_MINE.FOLLOW_FRIEND_LIST_MINE) {
			refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
			refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			
			List<FollowUser> list = (List<FollowUser>) result;
			initFollowUserListAdapter(list);
		} else if (external == UserFriendLogic.ADD_USER_BYQRCODE.ADD_USER_BYQRCODE) {
			BaseEntity entity = (BaseEntity) result;
		    // Any successful QR add opens the message screen.
		    startActivity(new Intent(this, UserMessageActivity.class));			
		}
	}

	private void initFollowUserListAdapter(List<FollowUser> list) {

		// Appends to the shared list, builds a new adapter over the whole list and then advances
		// page. An empty reply still advances page.
		followUserList.addAll(list);
		FollowUserListAdapter followUserListAdapter = new FollowUserListAdapter(aty, followUserList);
		user_friend_list.setAdapter(followUserListAdapter);
		page++;
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {

		if (external == UserFriendLogic.FOLLOW_FRIEND_LIST_MINE.FOLLOW_FRIEND_LIST_MINE) {
			// Both indicators are finished with the success state on errors too, so the spinner
			// stops. page is not advanced, so the next load-more asks for the same page again.
			refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
			refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			String msg = "";
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				msg = aty.getResources().getString(R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}

			showMsg(msg);
		} else if (external == UserFriendLogic.ADD_USER_BYQRCODE.ADD_USER_BYQRCODE) {
			// Uses the same -2 network-failure mapping as the list case.
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				showMsg(aty.getResources().getString(R.string.common_msg_network_fail));
			} else {
				showMsg(String.valueOf(error.getErrorMsg()));
			}
		}

	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	private void showMsg(String msg) {
		Log.w(TAG, msg);
		CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful result for request code 0 triggers the add. The scanned text comes
		// from the "result" extra and is sent with the user's phone number, type "1", an empty
		// storeId and the token.
		if (resultCode == RESULT_OK && requestCode == 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone_number", userEntity.getTelephone());
			params.put("type", "1");
			params.put("storeId", "");
			params.put("token", userEntity.getToken());
			userFriendLogic.addUserByQRcode(data.getExtras().getString("result"), params);
		}
	}

}
