/*
 * Lets the user search other users by keyword and follow them, staying on the screen after each
 * follow. Searches go through UserFriendLogic with the page number, the keyword and the login
 * token. Each search reply is appended to followUserList and shown through a new
 * AddFollowUserListAdapter, which keeps the scroll position for pages after the first. A new
 * search or a pull-to-refresh starts again at page 0, and load-more asks for the current page. A
 * follow reply only shows its message; errors for either request show the network-failure text for
 * code -2 or else the error's own message.
 */
package com.brivotra.activity;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.brivotra.adapter.AddFollowUserListAdapter;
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

public class UserAddFriendListActivity extends KJFragmentActivity implements
IListLaunchNew {
	private String TAG = UserFriendListActivity.class.getName();
	/**
	 * Next page to request. It is reset to 0 on a new search and incremented only after a search
	 * reply, so a failed request is retried with the same page.
	 */
	private int page = 0;
	@BindView(id = R.id.imageview_gohome)
	private ImageView imageview_gohome;
	@BindView(id = R.id.details_textview_title)
	private TextView details_textview_title;
	@BindView(id = R.id.refresh_layout)
	private PullToRefreshLayout refresh_layout;
	@BindView(id = R.id.user_friend_list)
	private PullableListView user_friend_list;
	@BindView(id = R.id.search_et_input)
	private EditText search_et_input;
	@BindView(id = R.id.search_et_input_text)
	private TextView search_et_input_text;
	
	/**
	 * Static fields are shared across instances; userEntity supplies the token that every search
	 * needs.
	 */
	public static UserEntity userEntity;
	public static UserFriendLogic userFriendLogic;
	private List<FollowUser> followUserList;
	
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
				// The keyboard is hidden before leaving, because the window asks for it to be
				// shown whenever it gains focus.
				HideSoftKeyboard();
				onBackPressed();
			}
		});
		
		details_textview_title.setText("添加好友");
		userEntity = UserLogicNew.getLoginUserInfo(this);
		search_et_input.setVisibility(View.VISIBLE);
		search_et_input_text.setVisibility(View.GONE);
		
		// Asks for the soft keyboard to be shown when the window gains focus, so the keyword can
		// be typed right away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);  

		search_et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action starts a search, but returning true consumes every editor
				// action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Results of the earlier keyword are dropped and paging starts again from 0.
					followUserList = new ArrayList<FollowUser>();
					page = 0;
					notifyStartSearching(search_et_input.getText().toString());
				}  
				return true;  
			}
		});
		
		
		
		refresh_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				followUserList = new ArrayList<FollowUser>();
				page = 0;
				notifyStartSearching(search_et_input.getText().toString());			
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Load-more keeps the current rows and asks for the next page with the keyword now
				// in the field.
				notifyStartSearching(search_et_input.getText().toString());
			}
		});
	}
	
	private void notifyStartSearching(String key) {
		InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);     
		// The keyboard is hidden as the search starts.
		inputManager.hideSoftInputFromWindow(search_et_input.getWindowToken(), 0);
		
		Map<String, String> params = new HashMap<String, String>();
		// Example: the first search sends pageNo "0"; after its reply page is 1, so the next
		// load-more sends "1".
		params.put("pageNo", "" + page);
		params.put("key", key);
		params.put("token", userEntity.getToken());
		userFriendLogic.getUserSearch(params);		
	}
	
	/**
	 * 响应View事件，包括按钮的点击事件. <br/>
	 * 
	 * @param v
	 */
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
	// 返回键直接关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// The back key finishes the activity at once and is consumed; any other key returns false
		// without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			this.finish();  
			return true;  
		}  
		return false;  
	} 
	
	@Override
	public void launchData(Object result, Object external, Object record) {
		// Replies are matched by reference on the external tag; both kinds stop the refresh and
		// load-more indicators.
		if (external == UserFriendLogic.USER_SEARCH.USER_SEARCH) {
			refresh_layout.refreshFinish(0);
			refresh_layout.loadmoreFinish(0);
			List<FollowUser> resultList = (List<FollowUser>) result;
			initFollowUserListAdapter(resultList);
		} else if (external == UserFriendLogic.FOLLOW_USER.FOLLOW_USER) {
			refresh_layout.refreshFinish(0);
			refresh_layout.loadmoreFinish(0);
			// A follow reply only shows its message, and the list and page stay as they were.
			BaseEntity enity = (BaseEntity)result;
			String msg = String.valueOf(enity.getMsg());
			showMsg(msg);
		} 
		
	}
	
	private void initFollowUserListAdapter(List<FollowUser> result) {
		followUserList.addAll(result);
		// The first visible row and its pixel offset are saved before the adapter is replaced,
		// because the new adapter shows the list from the top.
		int position = user_friend_list.getFirstVisiblePosition();
		View first = user_friend_list.getChildAt(0);
		int top = first == null ? 0 : first.getTop();
		final AddFollowUserListAdapter adapter = new AddFollowUserListAdapter(aty,
				followUserList);
		user_friend_list.setAdapter(adapter);
		// The saved position is restored only for pages after the first, so a fresh search opens
		// at the top.
		if (page > 0) {
			user_friend_list.setSelectionFromTop(position, top);
		}
		page++;
	}
	
	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		if (external == UserFriendLogic.USER_SEARCH.USER_SEARCH) {
			refresh_layout.refreshFinish(0);
			refresh_layout.loadmoreFinish(0);
			String msg = null;
			// Error code -2 shows the network-failure string and any other code shows the error's
			// own message, for both request kinds.
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				msg = aty.getResources().getString(R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		} else if (external == UserFriendLogic.FOLLOW_USER.FOLLOW_USER) {
			refresh_layout.refreshFinish(0);
			refresh_layout.loadmoreFinish(0);
			String msg = null;
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				msg = aty.getResources().getString(R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		}
	}
	
	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static logic reference once the activity is destroyed.
		userFriendLogic = null;
	}

	private void showMsg(String msg) {
		Log.w(TAG, msg);
		CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
	}
	
	/**
	 * Hides the keyboard from whichever view has focus; it does nothing when the input service,
	 * the focused view or its window token is missing.
	 */
	public void HideSoftKeyboard() {
		InputMethodManager inputman = (InputMethodManager) aty.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputman != null) {
            View currentFocus = aty.getCurrentFocus();
            if (currentFocus != null) {
                IBinder windowToken = currentFocus.getWindowToken();
                if (windowToken != null) {
                    inputman.hideSoftInputFromWindow(windowToken, 0);
                }
            }
        }
    }
	
}
