/*
 * Lists the store members of the store whose id arrives in the launching intent, and lets the
 * signed-in user add a member by scanning a QR code or switch how the list is shown. Requests go
 * through StoreMemberLogic and UserFriendLogic. Both report back to launchData or launchDataError
 * with a marker object that says which request finished, and those callbacks rebuild the list
 * adapter or show an alert. initWidget must run before initData, because it creates the logic
 * objects and reads the store id that the first list request sends. Deleting a member, a
 * successful scan and pull-to-refresh all end in the same member list request, built from phone
 * number, token and store id.
 */
package com.brivotra.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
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
import com.devspark.appmsg.AppMsg;
import com.google.zxing.CaptureActivity;
import com.brivotra.adapter.StoreMembersListAdapter;
import com.brivotra.entity.StoreMember;
import com.brivotra.logic.StoreMemberLogic;
import com.brivotra.logic.UserFriendLogic;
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
 * 我的店员
 */
public class UserMyShopMemberActivity extends KJFragmentActivity implements IListLaunchNew {
	
	/**
	 * Log tag used by showMsg when it writes each alert as a warning.
	 */
	private String TAG = UserMyShopMemberActivity.class.getName();
	
	@BindView(id = R.id.imageview_gohome, click = false)
	private ImageView imageview_gohome;
	
	@BindView(id = R.id.details_textview_title, click = false)
	private TextView details_textview_title;
	
	@BindView(id = R.id.imageview_more, click = false)
	private ImageView imageview_more;
	
	@BindView(id = R.id.user_friend_list, click = false)
	private KJListView user_friend_list;//店员列表
	
	/**
	 * Recreated on every showAddPopupWindow call and set back to null once a menu item is picked.
	 */
	private PopupWindow popupWindow;
	
 	private UserFriendLogic userFriendLogic;
	  
	private UserEntity userEntity;
	/**
	 * Holds the last fetched members; each successful fetch replaces it with a new list, so an
	 * adapter built earlier keeps pointing at the old one.
	 */
	private List<StoreMember> storeMembersList;
	private StoreMemberLogic storeMembersLogic;
	private StoreMembersListAdapter storeMembersListAdapter;
	/**
	 * Static, so its value is shared by every instance of this activity; picking popup item 1 sets
	 * "1" and item 2 sets "2".
	 */
	public static String type = "1";//1:优惠券核销权限   2:回答权限
	/**
	 * Overwritten in initWidget by the "storeId" extra, which is null when the intent does not
	 * carry it.
	 */
	private String storeId = "";
	
	@Override
	protected void setContent() {
		setContentView(R.layout.my_clerk_list_layout);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		storeMembersList = new ArrayList<StoreMember>();
		storeMembersLogic = new StoreMemberLogic();
		// Both logic objects report to this activity, so every result comes back through
		// launchData or launchDataError.
		storeMembersLogic.setDelegate(this);
		
		userFriendLogic = new UserFriendLogic();
		userFriendLogic.setDelegate(this);
		
		Intent intent = getIntent();
		storeId = intent.getStringExtra("storeId");
	}

	@Override
	protected void initData() {
		super.initData();
		
        imageview_gohome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//回退上一页
				onBackPressed();
			}
		});
        
		details_textview_title.setText("我的店员");  
		
		imageview_more.setVisibility(ImageView.VISIBLE);
		
		//获取登录用户信息
		userEntity = UserLogicNew.getLoginUserInfo(UserMyShopMemberActivity.this);
		
		//查询店员列表
		Map<String, String> params = new HashMap<String, String>();
   		params.put("phone_number", userEntity.getTelephone());
   		params.put("token", userEntity.getToken());
   		params.put("storeId", storeId);
   		// First load of the members; the answer arrives in launchData under STORE_MEMBER_LIST.
   		storeMembersLogic.doStoreMemberList(params);
        
        imageview_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup opens one and a half times the button's bottom edge down, e.g. a
				// bottom of 96 px gives y = 144; x is the full display width, passed as the left
				// offset.
				int y = imageview_more.getBottom()*3/2;
		        int x = getWindowManager().getDefaultDisplay().getWidth();
		        showAddPopupWindow(x,y);//显示自定义的popupWindow
			}
		});     
        
        // Only pull-to-refresh is enabled, because the list request carries no paging parameters
        // and onLoadMore does nothing.
        user_friend_list.setPullRefreshEnable(true);
        user_friend_list.setPullLoadEnable(false);
        user_friend_list.stopLoadMore();
        user_friend_list.setKJListViewListener(new KJListView.KJListViewListener() {

			@Override
			public void onRefresh() {
				//店员信息
				Map<String, String> params = new HashMap<String, String>();
				params.put("phone_number", userEntity.getTelephone());
				params.put("token", userEntity.getToken());
				params.put("storeId", storeId);
				storeMembersLogic.doStoreMemberList(params);
			}

			@Override
			public void onLoadMore() {

			}
		});
	}
	
	/***
	 * 弹出右上角菜单
	 */
	public void showAddPopupWindow(int x,int y){
        View vPopWindow=LayoutInflater.from(this).inflate(R.layout.popwin_share, null,false);
        ListView lv = (ListView)vPopWindow.findViewById(R.id.lv_dialog);
        
        // The order of entries fixes the positions that onItemClick checks: 0 scan, 1 coupon
        // redemption permission, 2 answer permission, 3 delete member.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("icon", R.drawable.scan);
        map.put("name", "扫码添加店员");
        list.add(map);
        	Map<String, Object> map1 = new HashMap<String, Object>();
        	map1.put("icon", R.drawable.addfriend);
        	map1.put("name", "优惠券核销权限");
        	list.add(map1);
        	Map<String, Object> map2 = new HashMap<String, Object>();
        	map2.put("icon", R.drawable.addfriend);
        	map2.put("name", "回答权限");
        	list.add(map2);
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("icon", R.drawable.addfriend);
        map3.put("name", "删除店员");
        list.add(map3);
        // Each map's "icon" value is bound to R.id.image and its "name" value to R.id.tv_text in
        // every row.
        SimpleAdapter adapter = new SimpleAdapter(this, list,
        		R.layout.popwin_share_item,
                new String[] {"icon", "name"},
                new int[] { R.id.image, R.id.tv_text});
        lv.setAdapter(adapter);
        
        popupWindow=new PopupWindow(this);
        // Sets a background together with outside-touchable and focusable, so a tap outside the
        // popup closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Half the display width.
        popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth()/2);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(vPopWindow);
        popupWindow.showAtLocation(vPopWindow,Gravity.LEFT|Gravity.TOP,x,y);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The popup is closed before any choice is handled, so every item dismisses it.
				popupWindow.dismiss();
				popupWindow=null;
				if(arg2 == 0){
					//扫码添加店员
					Intent intent = new Intent(UserMyShopMemberActivity.this, CaptureActivity.class);
					//特别声明  增加title属性
					intent.putExtra("title", "扫码添加店员");
					// Request code 0 is the one onActivityResult treats as a scan result.
					startActivityForResult(intent, 0);
				}else if (arg2 == 1) {
					// No new request is made; the adapter is rebuilt over the current list with
					// mode "1".
					storeMembersListAdapter = new StoreMembersListAdapter(aty, storeMembersList,"1",userEntity,storeId,storeMembersLogic);
					user_friend_list.setAdapter(storeMembersListAdapter);
					type = "1";
				}else if (arg2 == 2) {
					storeMembersListAdapter = new StoreMembersListAdapter(aty, storeMembersList,"2",userEntity,storeId,storeMembersLogic);
					user_friend_list.setAdapter(storeMembersListAdapter);
					type = "2";
				}else if (arg2 == 3) {
					// Mode "3" rebuilds the adapter but leaves the static type unchanged.
					storeMembersListAdapter = new StoreMembersListAdapter(aty, storeMembersList,"3",userEntity,storeId,storeMembersLogic);
					user_friend_list.setAdapter(storeMembersListAdapter);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back finishes the activity; other keys return false here without reaching the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//关闭Activity
			finish();
			result = true;
		}
		return result;
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	public void launchData(Object result, Object external, Object response) {
		// Markers are compared by identity, so only the exact objects exposed by the logic classes
		// match.
		if (external == StoreMemberLogic.STORE_MEMBER_LIST.STORE_MEMBER_LIST) {
			List<StoreMember> list = (List<StoreMember>) result;

			//停止刷新进度条
			user_friend_list.stopPullRefresh();

			//取出数据显示到画面上
			initFollowUserListAdapter(list,"0");
		}else if(external == StoreMemberLogic.MEMBER_DELETE.MEMBER_DELETE){
			//店员信息
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone_number", userEntity.getTelephone());
			params.put("token", userEntity.getToken());
			params.put("storeId", storeId);
			storeMembersLogic.doStoreMemberList(params);
		}else if(external == UserFriendLogic.ADD_USER_BYQRCODE.ADD_USER_BYQRCODE){
				BaseEntity be = (BaseEntity) result;
				// Only code "0" counts as success; any other code returns without a message.
				if(be.getCode().equals("0")){
					//重新创建
					storeMembersList = new ArrayList<StoreMember>();

					//店员信息
					Map<String, String> params = new HashMap<String, String>();
					params.put("phone_number", userEntity.getTelephone());
					params.put("token", userEntity.getToken());
					params.put("storeId", storeId);
					storeMembersLogic.doStoreMemberList(params);

					String msg = getResources().getString(R.string.user_add_byqrcode_success);
					showMsg(msg);
				}
		}
	}
	
	/**
	 * Copies the result into a new list, so the adapter never shares the list object the logic
	 * class returned.
	 */
	private void initFollowUserListAdapter(List<StoreMember> list,String model) {
		//重新创建
		storeMembersList = new ArrayList<StoreMember>();
		storeMembersList.addAll(list);

		storeMembersListAdapter = new StoreMembersListAdapter(aty, storeMembersList,model,userEntity,storeId,storeMembersLogic);
		user_friend_list.setAdapter(storeMembersListAdapter);
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		if (external == StoreMemberLogic.STORE_MEMBER_LIST.STORE_MEMBER_LIST) {
			//停止刷新进度条
			user_friend_list.stopPullRefresh();
			String msg = "";
			//服务器画面请求异常
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				msg = aty.getResources().getString(R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
			
		}else if(external == StoreMemberLogic.MEMBER_DELETE.MEMBER_DELETE){
			String msg = "";
			//服务器画面请求异常
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				msg = aty.getResources().getString(R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		}else if(external == UserFriendLogic.ADD_USER_BYQRCODE.ADD_USER_BYQRCODE){
            String msg = "";
            //服务器画面请求异常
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
	
	//扫码返回值处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful result for request code 0 is handled as a scan.
		if (resultCode == RESULT_OK && requestCode==0) {
			//得到返回值
			String codeUrl=data.getExtras().getString("result");
			if(codeUrl != null){
				//截取URL中添加店员唯一参数
				int index = codeUrl.indexOf("m=app&c=member&a=addUserByQRcode");
				if(index==-1){
					String msg = getResources().getString(R.string.user_add_byqrcode_fail);
					//提示语
					showMsg(msg);
					return; 
					
				}
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone_number", userEntity.getTelephone());
			// This request, unlike the list request, also carries a "type" of "2".
			params.put("type", "2");
			params.put("storeId", storeId);
			params.put("token", userEntity.getToken());
			//扫码加店员
			userFriendLogic.addUserByQRcode(data.getExtras().getString("result"),params);
		}else if(resultCode==3 && requestCode == 3){
			//店员信息
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone_number", userEntity.getTelephone());
			params.put("token", userEntity.getToken());
			params.put("storeId", storeId);
			storeMembersLogic.doStoreMemberList(params);
		}
	}
	
	/**
	 * Every alert goes both to the log and to an on-screen message in alert style.
	 */
	private void showMsg(String msg) {
		//打印输出情报
		Log.w(TAG, msg);

		//提示信息
		CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
	}
}
