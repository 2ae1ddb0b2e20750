/*
 * Lets a logged-in user pick one of their stores, then opens UserAddTopicActivity with that
 * store's id. initData sends a user who is not logged in to LoginActivity. Otherwise it wires the
 * list adapter and asks UserLogicNew for the store list, which answers through launchData or
 * launchDataError because this activity is its delegate. When there is exactly one store, the list
 * is skipped and the next screen opens directly. On failure the load-fail view appears, and
 * tapping it sends the same request again.
 */
package com.brivotra.activity;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.adapter.StoreAdapter;
import com.common.callback.IListLaunchNew;
import com.common.entity.StoreEntity;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class SelectStoreActivity extends KJFragmentActivity implements IListLaunchNew{
	private String TAG = SelectStoreActivity.class.getName();
	
	/**
	 * Created only in the logged-in branch of initData; the retry click relies on it existing.
	 */
	private UserLogicNew userLogic = null;

	@BindView(id = R.id.store_list)
	private ListView storeListView;

	private StoreAdapter mAdapter;
	// 店铺列表
	private List<StoreEntity> storeList;
	@BindView(click = true, id = R.id.backBtn)
	private ImageView backBtn;
	
	@BindView(id = R.id.loading_Layout)
	private RelativeLayout loadingLayout;
	
	@BindView(id = R.id.load_fail, click = true)
	private RelativeLayout loadFail;
	@Override
	protected void setContent() {
		setContentView(R.layout.select_store_activity);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
	}
	
	@Override
	protected void initData() {
		super.initData();
		if(!UserLogicNew.isLogin(aty)){
			ActivityUtils.skipActivity(aty, LoginActivity.class);
			// Closes this screen after launching login. The rest of initData is skipped, so
			// userLogic stays null.
			finish();
		} else {
			userLogic		= new UserLogicNew();
			userLogic.setDelegate(this);
			storeList		= new ArrayList<StoreEntity>();
			mAdapter		= new StoreAdapter(this, storeList);
			storeListView.setAdapter(mAdapter);
			storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent 		intent		= new Intent(SelectStoreActivity.this, UserAddTopicActivity.class);
					// position indexes storeList directly, which matches the rows because the
					// adapter was built on this same list.
					intent.putExtra("storeId", storeList.get(position).getStoreId());
					ActivityUtils.skipActivity(aty, intent);
					finish();
				}
			});

			//初始化数据
			Map<String, String> params		= new HashMap<String, String>();
			UserEntity		userEntity		= UserLogicNew.getLoginUserInfo(this);
			// With no stored user, the request goes out with empty params.
			if (userEntity != null) {
				params.put("token", userEntity.getToken());
				params.put("phone_number", userEntity.getTelephone());
			}

			userLogic.getStoreList(params);
		}
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.backBtn:
			onBackPressed();
			break;
		case R.id.load_fail:
			// 重新加载
			loadingLayout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);
			
			Map<String, String> params = new HashMap<String, String>();
			UserEntity userEntity = UserLogicNew.getLoginUserInfo(this);
			if (userEntity != null) {
				params.put("token", userEntity.getToken());
				params.put("phone_number", userEntity.getTelephone());
			}

			userLogic.getStoreList(params);
			break;
		default:
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes the activity. Any other key returns false without calling super, so
		// this method leaves it unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
	
	@Override
	public void launchData(Object data, Object action, Object type) {
		
		// The action is compared by reference with the constant, and any other action is ignored.
		if(UserLogicNew.USER_STORE_ACTION.LOAD_STORE_LIST == action) { // 初始化数据
			loadingLayout.setVisibility(View.GONE);
			loadFail.setVisibility(View.GONE);
			
			List<StoreEntity> dataList 		= (List<StoreEntity>) data;
			if(dataList !=null && dataList.size() !=0) {
				if(dataList.size()==1) {//当前用户管理1家商户，直接跳转
					Intent 		intent		= new Intent(this, UserAddTopicActivity.class);
					intent.putExtra("storeId", dataList.get(0).getStoreId());
					startActivity(intent);
					finish();
				}else{
					// The list is cleared and refilled in place because mAdapter and the click
					// listener both hold this list.
					storeList.clear();
					storeList.addAll(dataList);
					mAdapter.notifyDataSetChanged();
					mAdapter.notifyDataSetInvalidated();
				}
			} else {
				showMsg("无商铺信息");
			}
		}
	}

	@Override
	public void launchDataError(ErrorInfo error, Object action) {
		loadingLayout.setVisibility(View.GONE);
		loadFail.setVisibility(View.VISIBLE);
		
		String 		msg	= "";
		// -2：网络连接失败
		if(Integer.parseInt(String.valueOf(error.getErrorCode()))==-2){
			msg 		= aty.getResources().getString(R.string.common_msg_network_fail);
		} else {
			msg			= String.valueOf(error.getErrorMsg());
		}
		
		showMsg(msg);
	}
	
	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}
	
	private void showMsg(String msg){
		Log.w(TAG, msg);
		Toast.makeText(SelectStoreActivity.this, msg, Toast.LENGTH_LONG).show();
	}

}
