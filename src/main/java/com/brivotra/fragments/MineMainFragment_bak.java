/*
 * Shows the user's profile page: a header with name, role, follow, fan and score counts and an
 * avatar, a set of menu rows whose visibility depends on login state and the admin flag, and a
 * horizontal grid of followed stores. Each resume asks UserLogicNew for fresh user info. That
 * reply is merged into the locally saved user, the header is redrawn, and only then is the
 * followed-store list requested. Tapping "my shop" or "add topic" records action_flag and fetches
 * the user's stores. A single store is used directly, while several go through a picker whose
 * result comes back in onActivityResult. Every network reply arrives in launchData or
 * launchDataError, keyed by an action constant, and they all share one progress dialog.
 */
package com.brivotra.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.StoreEntity;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.roundedimageview.SelectableRoundedImageView;
import com.brivotra.activity.LoginActivity;
import com.brivotra.activity.SelectStoreWithArgActivity;
import com.brivotra.activity.UserAddTopicActivity;
import com.brivotra.activity.UserCheckInActivity;
import com.brivotra.activity.UserFriendListActivity;
import com.brivotra.activity.UserHistoryActivity;
import com.brivotra.activity.UserInfoActivity;
import com.brivotra.activity.UserLikeActivity;
import com.brivotra.activity.UserMessageActivity;
import com.brivotra.activity.UserMyCouponMainActivity;
import com.brivotra.activity.UserMyShopActivity;
import com.brivotra.activity.UserQrCodeActivity;
import com.brivotra.activity.UserRMapActivity;
import com.brivotra.activity.UserSystemActivity;
import com.brivotra.activity.UserWatchListWithArgActivity;
import com.brivotra.adapter.MineFollowGridAdapter;
import com.brivotra.entity.StoreFollowEntity;
import com.brivotra.entity.StoreMemberPermissionEntity;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class MineMainFragment_bak extends BaseFragment implements IListLaunchNew{
	/**
	 * Request code for the store picker. selectStorelist is called with the literal 2 and
	 * onActivityResult compares against this constant, so the two must stay equal.
	 */
	private static final int GET_STORELIST_CODE = 2;
	private static String TAG = MineMainFragment_bak.class.getName();
	/**
	 * The ids marked click=true in these annotations are the ones handled by the switch in
	 * widgetClick. Fields with no annotation, such as ll_watch_list, txt_user_name, imageView_head
	 * and grid_myfollow, are only filled by the findViewById calls in inflaterView.
	 */
	@BindView(id=R.id.ll_favorite,click=true)
	private LinearLayout ll_favorite;
	@BindView(id=R.id.ll_history,click=true)
	private LinearLayout ll_history;
	@BindView(id=R.id.favorite_history)
	private LinearLayout favorite_history;
	@BindView(id=R.id.layout_my_add_topic,click=true)
	private RelativeLayout layout_my_add_topic;
	@BindView(id=R.id.layout_my_page_shop,click=true)
	private RelativeLayout layout_my_page_shop;
	@BindView(id=R.id.layout_my_page_score,click=true)
	private LinearLayout layout_my_page_score;
	@BindView(id=R.id.layout_my_page_coupon,click=true)
	private LinearLayout layout_my_page_coupon;
	@BindView(id=R.id.layout_my_page_qrcode,click=true)
	private RelativeLayout layout_my_page_qrcode;
	@BindView(id=R.id.layout_my_page_rmap,click=true)
	private RelativeLayout layout_my_page_rmap;
	@BindView(id=R.id.layout_my_page_watch,click=true)
	private RelativeLayout layout_my_page_watch;
	@BindView(id=R.id.layout_my_page_message,click=true)
	private RelativeLayout layout_my_page_message;
	@BindView(id=R.id.layout_my_page_friend,click=true)
	private RelativeLayout layout_my_page_friend;
	@BindView(id=R.id.layout_my_page_setting,click=true)
	private RelativeLayout layout_my_page_setting;
	private LinearLayout ll_watch_list;
	@BindView(id=R.id.bottom_view_mine,click=false)
	private View bottom_view_mine;
	@BindView(id=R.id.frameLayoutUserinfo,click=true)
	private FrameLayout frameLayoutUserinfo;
	private TextView txt_user_name;
	@BindView(id=R.id.txt_user_type,click=false)
	private TextView txt_user_type;
	@BindView(id=R.id.txt_user_guanzhu,click=false)
	private TextView txt_user_guanzhu;
	@BindView(id=R.id.txt_user_guanzhu_hint,click=false)
	private TextView txt_user_guanzhu_hint;
	@BindView(id=R.id.txt_user_fenshi,click=false)
	private TextView txt_user_fenshi;
	@BindView(id=R.id.txt_user_fenshi_hint,click=false)
	private TextView txt_user_fenshi_hint;
	@BindView(id=R.id.txt_user_jifen,click=false)
	private TextView txt_user_jifen;
	@BindView(id=R.id.txt_user_jifen_hint,click=false)
	private TextView txt_user_jifen_hint;
	private SelectableRoundedImageView imageView_head;
	private GridView grid_myfollow;
	/**
	 * Created in inflaterView with this fragment as its delegate, so every reply to the requests
	 * below comes back through launchData or launchDataError.
	 */
	private UserLogicNew userLogicNew = null;
	private DisplayImageOptions options;
	private UserEntity user;
	
	/**
	 * Starts as an empty list shared with the first adapter. launchData later points this field at
	 * the reply's list, which is why horizontal_layout builds a new adapter.
	 */
	private List<StoreFollowEntity> list_StoreFollow;
	private MineFollowGridAdapter adapter;
	
	private StoreMemberPermissionEntity storeMemberPermissionEntity;
	/**
	 * Store chosen for "my shop" or "add topic", taken from a single-store reply or from the
	 * picker result. It is sent with the permission request and passed on to UserAddTopicActivity.
	 * It stays empty until a store is chosen.
	 */
	private String currentStoreId= "";
	private Dialog progressDialog = null;   //滚动条
	/**
	 * 0 means the store choice should open UserMyShopActivity, and 1 means it should check publish
	 * permission and then open UserAddTopicActivity. It is set in widgetClick before getStoreList
	 * and read when the store list or the picker result arrives.
	 */
	private int action_flag = 0;
	private Activity aty;
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_main_layout, null);
		frameLayoutUserinfo = (FrameLayout) view.findViewById(R.id.frameLayoutUserinfo);
		imageView_head = (SelectableRoundedImageView)view.findViewById(R.id.imageView_head);
		txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
		ll_favorite = (LinearLayout) view.findViewById(R.id.ll_favorite);
		ll_history = (LinearLayout) view.findViewById(R.id.ll_history);
		frameLayoutUserinfo = (FrameLayout) view.findViewById(R.id.frameLayoutUserinfo);
		layout_my_page_watch = (RelativeLayout) view.findViewById(R.id.layout_my_page_watch);
		ll_watch_list = (LinearLayout) view.findViewById(R.id.ll_watch_list);
		grid_myfollow = (GridView) view.findViewById(R.id.grid_myfollow);
		layout_my_page_message = (RelativeLayout) view.findViewById(R.id.layout_my_page_message);
		layout_my_add_topic = (RelativeLayout) view.findViewById(R.id.layout_my_add_topic);
		layout_my_page_score = (LinearLayout) view.findViewById(R.id.layout_my_page_score);
		layout_my_page_friend = (RelativeLayout) view.findViewById(R.id.layout_my_page_friend);
		layout_my_page_coupon =  (LinearLayout)view.findViewById(R.id.layout_my_page_coupon);
		layout_my_page_qrcode =  (RelativeLayout)view.findViewById(R.id.layout_my_page_qrcode);
		layout_my_page_rmap = (RelativeLayout)view.findViewById(R.id.layout_my_page_rmap);
		layout_my_page_setting = (RelativeLayout) view.findViewById(R.id.layout_my_page_setting);
		layout_my_page_shop = (RelativeLayout)view.findViewById(R.id.layout_my_page_shop);
		bottom_view_mine = (View)view.findViewById(R.id.bottom_view_mine);
		// Registering the delegate here, before initWidget and onResume run, ensures the first
		// user-info reply has a receiver.
		userLogicNew = new UserLogicNew();
		userLogicNew.setDelegate(this);
		return view;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// aty must be set before onResume, because every request builder below reads the machine
		// id and the saved user through it.
		aty = getActivity();
		user = UserLogicNew.getLoginUserInfo(aty);
		// Avatars are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
		// pixel instead of 4. resetViewBeforeLoading clears the old image while a new one loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
		 		.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		// Not cancelable, so the dialog only goes away when a reply or an error calls
		// stopProgressDialog.
		progressDialog.setCancelable(false);
		list_StoreFollow = new ArrayList<StoreFollowEntity>();
		adapter = new MineFollowGridAdapter(aty, list_StoreFollow);
		grid_myfollow.setAdapter(adapter);
		grid_myfollow.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes whatever list the field holds now. After a follow-list reply
				// that is the reply's list, the same one the rebuilt adapter shows.
				if(list_StoreFollow.size()>0){
					StoreFollowEntity entity = list_StoreFollow.get(position) ;
					Intent intent = new Intent(aty, UserMyShopActivity.class);
				    Bundle bundle = new Bundle();
				    // Flag "2" marks a shop opened from the followed-store grid. The own-store
				    // paths below pass "1".
				    bundle.putString("flag", "2");
				    bundle.putString("storeId", entity.getStoreId());
				    intent.putExtras(bundle);
				    startActivity(intent);
				    aty.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}
			}
	    });
	}
	/**
	 * Lays the followed stores out as one horizontal row and hides both watch rows when the list
	 * is empty or null. At density 2.0 with 3 stores, the grid is (int)(95*3*2)=570 px wide with 3
	 * columns of (int)(85*2)=170 px and no stretching, so 60 px stay free at the end. This sets
	 * the watch rows from the list size alone, so it can show them for a non-admin even though
	 * getUserInfo hid them.
	 */
	public void horizontal_layout(){
		if(list_StoreFollow !=null && list_StoreFollow.size()>0){
			layout_my_page_watch.setVisibility(View.VISIBLE);
			ll_watch_list.setVisibility(View.VISIBLE);
			int size = list_StoreFollow.size();
			// getResources needs the fragment to be attached. When it is detached, the rows are
			// made visible but the grid keeps its old size and adapter.
			if(isAdded()){
				DisplayMetrics dm = getResources().getDisplayMetrics();
		        float density = dm.density;
		        int allWidth = (int) (95 * size * density);
		        int itemWidth = (int) (85 * density);
		        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);  
		        grid_myfollow.setLayoutParams(params);  
		        grid_myfollow.setColumnWidth(itemWidth);  
		        grid_myfollow.setHorizontalSpacing(0);  
		        grid_myfollow.setStretchMode(GridView.NO_STRETCH);  
		        grid_myfollow.setNumColumns(size);  
		        // A new adapter is needed because launchData swapped the list object the previous
		        // adapter was built on.
		        adapter = new MineFollowGridAdapter(aty, list_StoreFollow);
		        grid_myfollow.setAdapter(adapter);
			}
		}else{
			layout_my_page_watch.setVisibility(View.GONE);
			ll_watch_list.setVisibility(View.GONE);
		}
	}
	/**
	 * Starts the refresh chain on every resume: user info, then header redraw, then the
	 * followed-store list.
	 */
	public void onResume() {
		initSendRequestUser();
		super.onResume();
	}
    private void initSendRequestStoreFollow(){
    	// Skipped when nobody is logged in. Otherwise the progress dialog shown here is dismissed
    	// by the LOADDATA reply or its error.
    	UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
    	if(userEntity!=null){
    		startProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
			params.put("token", userEntity.getToken());
    		userLogicNew.getStoreFollowList(params);
    	}
    }
    /**
     * A logged-in user is refreshed from the network. Without a login the logged-out header is
     * drawn at once, and no store list is requested.
     */
    private void initSendRequestUser(){
    	UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		if(user!=null){
			String token = user.getToken();
			String number = user.getTelephone();
			Map<String, String> params = new HashMap<String, String>();
			params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
	        params.put("token",token);
	        params.put("phone_number",number);
			userLogicNew.doGetUserInfoFromNet(params);
		}else{
			getUserInfo();
		}
    }
    /**
     * storeId is always sent, even as an empty string. The token and phone number are added only
     * when a user is saved, but the request goes out either way.
     */
    private void initSendRequestPermission(){
    	Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
		params.put("storeId", currentStoreId);
		UserEntity userEntity  = UserLogicNew.getLoginUserInfo(aty);
    	if(userEntity!=null){
    		params.put("token",userEntity.getToken());
    		params.put("phone_number", userEntity.getTelephone());
    	}
    	userLogicNew.getMemberPermission(params);
    }
	/**
	 * Draws the header and menu from the locally saved user, not from a reply. Score and coupon
	 * rows are hidden and favorite_history is shown in all three branches. The admin flag "1"
	 * additionally shows the watch, shop and add-topic rows.
	 */
	private void getUserInfo() {
		UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		if(user!=null){
			txt_user_name.setText(user.getUserName());
			txt_user_type.setVisibility(View.VISIBLE);
			txt_user_guanzhu.setVisibility(View.VISIBLE);
			txt_user_fenshi.setVisibility(View.VISIBLE);
			txt_user_jifen.setVisibility(View.VISIBLE);
			txt_user_guanzhu_hint.setVisibility(View.VISIBLE);
			txt_user_fenshi_hint.setVisibility(View.VISIBLE);
			txt_user_jifen_hint.setVisibility(View.VISIBLE);
			bottom_view_mine.setVisibility(View.VISIBLE);
			txt_user_type.setText(user.getRoleName());
			txt_user_guanzhu.setText(user.getFollowNumber());
			txt_user_fenshi.setText(user.getFanNumber());
			txt_user_jifen.setText(user.getSource());
			// A null or empty avatar URL falls back to the bundled anonymous image. Both paths set
			// the oval shape.
			if(user.getAvatar()!=null && !user.getAvatar().isEmpty()){
				ImageLoader.getInstance().displayImage(user.getAvatar(), imageView_head,options);
				imageView_head.setOval(true);
			}else{
				imageView_head.setImageResource(R.drawable.anonymous_user);
				imageView_head.setOval(true);
			}
			// Written as "1".equals(...) so a null admin flag counts as non-admin instead of
			// throwing.
			if("1".equals(user.getIsAdmin())){
				favorite_history.setVisibility(View.VISIBLE);
				layout_my_page_watch.setVisibility(View.VISIBLE);
				ll_watch_list.setVisibility(View.VISIBLE);
				layout_my_page_message.setVisibility(View.VISIBLE);
				layout_my_page_friend.setVisibility(View.VISIBLE);
				layout_my_page_score.setVisibility(View.GONE);
				layout_my_page_coupon.setVisibility(View.GONE);
				layout_my_page_qrcode.setVisibility(View.VISIBLE);
				layout_my_page_shop.setVisibility(View.VISIBLE);
				layout_my_add_topic.setVisibility(View.VISIBLE);
			}else{
				favorite_history.setVisibility(View.VISIBLE);
				layout_my_page_watch.setVisibility(View.GONE);
				ll_watch_list.setVisibility(View.GONE);
				layout_my_page_message.setVisibility(View.VISIBLE);
				layout_my_page_friend.setVisibility(View.VISIBLE);
				layout_my_page_score.setVisibility(View.GONE);
				layout_my_page_coupon.setVisibility(View.GONE);
				layout_my_page_qrcode.setVisibility(View.VISIBLE);
				layout_my_page_shop.setVisibility(View.GONE);
				layout_my_add_topic.setVisibility(View.GONE);
			}
		}else{
			String title = "" ;
			// When the fragment is detached the name label is set to an empty string, because the
			// resource lookup would fail.
			if(isAdded()){
				title = getResources().getString(R.string.user_logout_label_login);
			}
			txt_user_name.setText(title);
			txt_user_type.setVisibility(View.INVISIBLE);
			txt_user_guanzhu.setVisibility(View.INVISIBLE);
			txt_user_fenshi.setVisibility(View.INVISIBLE);
			txt_user_jifen.setVisibility(View.INVISIBLE);
			txt_user_guanzhu_hint.setVisibility(View.INVISIBLE);
			txt_user_fenshi_hint.setVisibility(View.INVISIBLE);
			txt_user_jifen_hint.setVisibility(View.INVISIBLE);
			imageView_head.setImageResource(R.drawable.anonymous_user);
			imageView_head.setOval(true);
			
			favorite_history.setVisibility(View.VISIBLE);
			layout_my_page_watch.setVisibility(View.GONE);
			ll_watch_list.setVisibility(View.GONE);
			layout_my_page_message.setVisibility(View.GONE);
			layout_my_page_friend.setVisibility(View.GONE);
			layout_my_page_score.setVisibility(View.GONE);
			layout_my_page_coupon.setVisibility(View.GONE);
			layout_my_page_qrcode.setVisibility(View.GONE);
			layout_my_page_shop.setVisibility(View.GONE);
			layout_my_add_topic.setVisibility(View.GONE);
			bottom_view_mine.setVisibility(View.GONE);
		}
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		int btnId = v.getId(); // 获取要点击的Button的ID
		boolean isLogin = UserLogicNew.isLogin(aty);
		switch (btnId) {
			case R.id.frameLayoutUserinfo:
				if (!CommonUtil.isDoubleClick(aty)) {
					if(!isLogin){
						ActivityUtils.skipActivity(aty, LoginActivity.class);
					}else{
						ActivityUtils.skipActivity(aty, UserInfoActivity.class);
					}
				}
				break;
			case R.id.layout_my_page_score:
				if (!CommonUtil.isDoubleClick(aty)) {
					if(!isLogin){
						ActivityUtils.skipActivity(aty, LoginActivity.class);
					}else{
						ActivityUtils.skipActivity(aty, UserCheckInActivity.class);
					}
				}
				break;
			case R.id.layout_my_page_coupon:
				if (!CommonUtil.isDoubleClick(aty)) {
					if(!isLogin){
						ActivityUtils.skipActivity(aty, LoginActivity.class);
					}else{
						ActivityUtils.skipActivity(aty, UserMyCouponMainActivity.class);
					}
				}
				break;
			case R.id.layout_my_page_rmap:
				if (!CommonUtil.isDoubleClick(aty)) {
					ActivityUtils.skipActivity(aty, UserRMapActivity.class);
				}
				break;
			case R.id.layout_my_page_message:
				if (!CommonUtil.isDoubleClick(aty)) {
					if(!isLogin){
						ActivityUtils.skipActivity(aty, LoginActivity.class);
					}else{
						ActivityUtils.skipActivity(aty, UserMessageActivity.class);
					}
				}
				break;
			case R.id.layout_my_page_friend:
				if (!CommonUtil.isDoubleClick(aty)) {
					if(!isLogin){
						ActivityUtils.skipActivity(aty, LoginActivity.class);
					}else{
						ActivityUtils.skipActivity(aty, UserFriendListActivity.class);
					}
				}
				break;
			case R.id.layout_my_add_topic:
				if (!CommonUtil.isDoubleClick(aty)) {
					// The flag is recorded before the login check, so it is already set even when
					// the user is sent to log in instead.
					action_flag = 1;
					if(!isLogin){
						ActivityUtils.skipActivity(aty, LoginActivity.class);
					}else{
						getStoreList();
					}
				}
				break;
			case R.id.layout_my_page_shop:
				if (!CommonUtil.isDoubleClick(aty)) {
					action_flag = 0;
					if(!isLogin){
						ActivityUtils.skipActivity(aty, LoginActivity.class);
					}else{
						getStoreList();
					}
				}
				break;
			case R.id.layout_my_page_setting:
				if (!CommonUtil.isDoubleClick(aty)) {
					ActivityUtils.skipActivity(aty, UserSystemActivity.class);
				}
				break;
			case R.id.ll_favorite:
				if (!CommonUtil.isDoubleClick(aty)) {
					ActivityUtils.skipActivity(aty, UserLikeActivity.class);
				}
                break;
			case R.id.ll_history:
				if (!CommonUtil.isDoubleClick(aty)) {
					ActivityUtils.skipActivity(aty, UserHistoryActivity.class);
				}
				break;
			case R.id.layout_my_page_watch:
				if (!CommonUtil.isDoubleClick(aty)) {
					if(list_StoreFollow!=null && list_StoreFollow.size()>0){
						Intent intent = new Intent(getActivity(), UserWatchListWithArgActivity.class);
		                // The cast to Serializable throws ClassCastException if the list object
		                // the reply delivered does not implement it.
		                intent.putExtra("watch", (Serializable) list_StoreFollow);
		                startActivity(intent);
		                aty.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					}
				}
				break;
			case R.id.layout_my_page_qrcode:
				if (!CommonUtil.isDoubleClick(aty)) {
					if(!isLogin){
						ActivityUtils.skipActivity(aty, LoginActivity.class);
					}else{
						ActivityUtils.skipActivity(aty, UserQrCodeActivity.class);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * type doubles as the request code for startActivityForResult. The only caller passes 2,
	 * matching GET_STORELIST_CODE in onActivityResult.
	 */
	public void selectStorelist(final int type,final List<StoreEntity> storeListData) {
        Intent intent = new Intent(getActivity(), SelectStoreWithArgActivity.class);
        intent.putExtra("store", (Serializable) storeListData);
        startActivityForResult(intent, type);
        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);;
    }
	/**
	 * Checks the login again because it is public and can be reached outside widgetClick. The
	 * dialog shown here is dismissed by the LOAD_STORE_LIST reply or its error.
	 */
	public void getStoreList(){
		boolean isLogin = UserLogicNew.isLogin(aty);
		if(!isLogin){
			ActivityUtils.skipActivity(aty, LoginActivity.class);
		}else{
			startProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
        	if(user!=null){
        		params.put("token", user.getToken());
        		params.put("phone_number", user.getTelephone());
        		userLogicNew.getStoreList(params);
        	}
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with request code 2 is handled. The picker puts the chosen store id in
		// the "result" extra, and action_flag decides whether to open the shop or check the
		// publish permission.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == GET_STORELIST_CODE){
				if(action_flag==0){
					String result = data.getExtras().getString("result");
					currentStoreId = result;
					Intent intent = new Intent(aty, UserMyShopActivity.class);
			        Bundle bundle = new Bundle();
			        bundle.putString("flag", "1");
			        bundle.putString("storeId", currentStoreId);
			        intent.putExtras(bundle);
			        startActivity(intent);
			        aty.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}else if(action_flag==1){
					String result = data.getExtras().getString("result");
					currentStoreId = result;
					initSendRequestPermission();	
				}
			} 
		} 
	}
	@Override
	public void launchData(Object result, Object Externel, Object Record) {
		// Replies are told apart by comparing the second argument by identity against
		// UserLogicNew's action constants. Any other value is ignored.
		if(Externel == UserLogicNew.USER_STORE_ACTION.LOAD_STORE_LIST){
			stopProgressDialog();
			// A null result is shown as a network failure. The message stays empty, and so is not
			// shown, when the fragment is detached.
			if (result == null) {
				String msg = "";
				if(isAdded()){
					msg = getResources().getString(R.string.common_msg_network_fail);
				}
				showMsg(msg);
			} else {
				List<StoreEntity> data = (List<StoreEntity>) result;
				if(data==null || data.size()==0){
					showMsg("无商铺信息");
				}else{
					// One store is used directly according to action_flag. Two or more open the
					// picker, and the choice continues in onActivityResult.
					if(data.size()==1){
						if(action_flag==0){
							currentStoreId = data.get(0).getStoreId();
							Intent intent = new Intent(aty, UserMyShopActivity.class);
					        Bundle bundle = new Bundle();
					        bundle.putString("flag", "1");
					        bundle.putString("storeId", currentStoreId);
					        intent.putExtras(bundle);
					        startActivity(intent);
					        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}else if(action_flag==1){
							currentStoreId = data.get(0).getStoreId();
							initSendRequestPermission();	
						}
					}else if(data.size()>1){
						selectStorelist(2,data);
					}
				}
			}
			
		}else if(Externel == UserLogicNew.USER_STORE_FOLLOW_LIST_ACTION.LOADDATA){
			stopProgressDialog();
			if (result == null) {
		    	Log.w(TAG,"result is empty.");
		    } else {
		    	// Clearing first empties the list the existing adapter still holds. If
		    	// horizontal_layout then does not rebuild the adapter (an empty reply or a
		    	// detached fragment), the notify below redraws an empty grid.
		    	list_StoreFollow.clear();
				list_StoreFollow = (List<StoreFollowEntity>) result;
				horizontal_layout();
		        adapter.notifyDataSetChanged();
		    }
		}else if(Externel == UserLogicNew.USER_STORE_PERMISSION_ACTION.LOADDATA){
			stopProgressDialog();
			if(result == null){
				String msg = "";
				if(isAdded()){
					msg = getResources().getString(R.string.my_shop_get_fail_hint);
				}
	        	showMsg(msg);
	        }else{
	        	// Only a canPublishNews value of exactly "1" together with a chosen store opens
	        	// UserAddTopicActivity. Any other value shows the permission hint. A null entity
	        	// shows the fetch-failure hint.
	        	storeMemberPermissionEntity = (StoreMemberPermissionEntity) result;
	        	if(storeMemberPermissionEntity!=null){
	        		String canPublishNews = storeMemberPermissionEntity.getCanPublishNews();
		        	if("1".equals(canPublishNews)){
		        		if(!TextUtils.isEmpty(currentStoreId)){
		        			Intent intent = new Intent(aty, UserAddTopicActivity.class);
		        			intent.putExtra("storeId", currentStoreId);
		        			// This starts from the activity, so no result comes back to this
		        			// fragment.
		        			aty.startActivity(intent);
			        		aty.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left );
		        		}
		        	}else{
		        		String permissionMsg = "";
		        		if(isAdded()){
		        			permissionMsg = getResources().getString(R.string.my_shop_add_topic_permission_hint);
		        		}
		        		showMsg(permissionMsg);
		        	}
	        	}else{
	        		String failMsg = "";
	        		if(isAdded()){
	        			failMsg = getResources().getString(R.string.my_shop_get_permission_fail_hint);
	        		}
	        		showMsg(failMsg);
	        	}
	        }
		}else if(Externel == UserLogicNew.USER_LOGIC_ACTION.GET_USER_INFO){
		      if (result == null) {
		        String msg = "";
		        if(isAdded()){
		        	msg = getResources().getString(R.string.login_msg_userinfo_fail);
		        }
		        showMsg(msg);
		      } else {
		    	  UserEntity getUserInfoFromNet = (UserEntity) result;
			      //本地已经保存过一份user用户了，仅刷新用户信息
                  UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                  // If nothing is saved locally, the reply's fields are copied into a fresh entity
                  // and saved as the logged-in user.
                  if (user == null) user = new UserEntity();
                  // Only an exact empty string keeps the saved avatar or name. A null from the
                  // reply is copied over. Every field after these two is overwritten
                  // unconditionally.
                  if(!"".equals(getUserInfoFromNet.getAvatar())){
	                  user.setAvatar(getUserInfoFromNet.getAvatar());
                  }
                  if(!"".equals(getUserInfoFromNet.getUserName())){
                	  user.setUserName(getUserInfoFromNet.getUserName());
                  }
                  user.setSex(getUserInfoFromNet.getSex());
                  user.setIntroduce(getUserInfoFromNet.getIntroduce());
                  user.setRegion(getUserInfoFromNet.getRegion());
                  user.setBirthday(getUserInfoFromNet.getBirthday());
                  user.setRoleName(getUserInfoFromNet.getRoleName());
                  user.setLikeNumber(getUserInfoFromNet.getLikeNumber());
                  user.setFollowNumber(getUserInfoFromNet.getFollowNumber());
                  user.setFanNumber(getUserInfoFromNet.getFanNumber());
                  user.setSource(getUserInfoFromNet.getSource());
                  user.setIsAdmin(getUserInfoFromNet.getIsAdmin());
                  user.setCommentNumber(getUserInfoFromNet.getCommentNumber());
                  user.setPermission(getUserInfoFromNet.getPermission());
                  user.setBz1(getUserInfoFromNet.getBz1());
                  user.setBz2(getUserInfoFromNet.getBz2());
			      // The order matters. The save must come first because getUserInfo reads the
			      // saved user, and the follow-list request follows the redraw so
			      // horizontal_layout's visibility wins over the admin defaults.
			      UserLogicNew.saveUserLoginStatus(aty, user);    
			      //刷新
			      getUserInfo(); 
			      //获取关注商铺list
			      initSendRequestStoreFollow();
		      }
	    }
	}

	@Override
	public void launchDataError(ErrorInfo error, Object externel) {
		// Dismisses the shared dialog for every error, whichever request it belongs to.
		stopProgressDialog();
		if(externel == UserLogicNew.USER_STORE_ACTION.LOAD_STORE_LIST){
			// The code is converted through its text, so parseInt throws NumberFormatException if
			// that text is not an integer, for example "null". -2 maps to the localized
			// network-failure string. Any other code shows the server's message.
			int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
			String msg = "";
			if(code == -2){
				if(isAdded()){
					msg = getResources().getString(R.string.common_msg_network_fail);
				}
			}else{
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		}else if(externel == UserLogicNew.USER_STORE_FOLLOW_LIST_ACTION.LOADDATA){
			int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
			String msg = "";
			if(code == -2){
				if(isAdded()){
					msg = getResources().getString(R.string.common_msg_network_fail);
				}
			}else{
				msg = String.valueOf(error.getErrorMsg());
			}
			
		}else if(externel == UserLogicNew.USER_STORE_PERMISSION_ACTION.LOADDATA){
			int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
			String msg = "";
			if(code == -2){
				if(isAdded()){
					msg = getResources().getString(R.string.common_msg_network_fail);
				}
			}else{
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		}else if(externel == UserLogicNew.USER_LOGIC_ACTION.GET_USER_INFO){
			int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
			String msg = "";
			if(code == -2){
				if(isAdded()){
					msg = getResources().getString(R.string.common_msg_network_fail);
				}
			}else{
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		}
	}
	
	/**
	 * Null or empty text is dropped. This is why every message built while the fragment is
	 * detached, which stays empty, never produces a toast. aty is refreshed from getActivity
	 * before use.
	 */
	private void showMsg(String msg) {
		if (msg != null && !"".equals(msg)) {
			if(isAdded()){
				aty = getActivity();
				Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * One dialog serves all requests with no count of pending calls, so the first reply or error
	 * hides it even if another request is still running.
	 */
	private void startProgressDialog(){
		
		progressDialog.show();
	}
	private void stopProgressDialog(){
		
		progressDialog.dismiss();
	}
	
    
}
