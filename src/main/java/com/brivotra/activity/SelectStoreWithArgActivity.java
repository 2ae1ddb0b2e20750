/*
 * Shows a store list passed in through the serializable "store" extra. The tapped store's id goes
 * back to the caller as the "result" extra with RESULT_OK. Nothing is fetched here: with one store
 * or none, only a toast appears and the list stays empty. Leaving by back finishes without setting
 * a result.
 */
package com.brivotra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.common.adapter.StoreAdapter;
import com.common.entity.StoreEntity;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class SelectStoreWithArgActivity extends KJFragmentActivity{
	private String TAG = SelectStoreWithArgActivity.class.getName();
	@BindView(id = R.id.store_list)
	private ListView storeListView;

	private StoreAdapter mAdapter;
	// 店铺列表
	private List<StoreEntity> storeList;
	@BindView(click = true, id = R.id.backBtn)
	private ImageView backBtn;

	@Override
	protected void setContent() {
		setContentView(R.layout.select_store_withargs_activity);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
	}

	@Override
	protected void initData() {
		super.initData();
		
		storeList		= new ArrayList<StoreEntity>();
		mAdapter		= new StoreAdapter(this, storeList);
		storeListView.setAdapter(mAdapter);
		
		storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent 			resultIntent  		= new Intent();
				Bundle			bundle				= new Bundle();
				bundle.putString("result", storeList.get(position).getStoreId());
				resultIntent.putExtras(bundle);
				// The result must be set before finish so that it reaches the caller's
				// onActivityResult.
				SelectStoreWithArgActivity.this.setResult(Activity.RESULT_OK, resultIntent);
				
				finish();
			}
		});
		
		// The unchecked cast assumes the extra holds a List of StoreEntity. A missing extra gives
		// null and falls into the empty case.
		List<StoreEntity> dataList 		= (List<StoreEntity>) getIntent()
				.getSerializableExtra("store");
		if(dataList !=null && dataList.size() !=0) {
			// A single store is never listed, so the user cannot pick it on this screen.
			if(dataList.size()==1) {//只有一家商户
				showMsg("只有一个商铺信息");
			}else{
				storeList.clear();
				storeList.addAll(dataList);
				mAdapter.notifyDataSetChanged();
				mAdapter.notifyDataSetInvalidated();
			}
		} else {
			showMsg("无商铺信息");
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.backBtn:
			onBackPressed();
			break;
		default:
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes without setResult, so the caller receives RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
	
	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}
	
	private void showMsg(String msg){
		Log.w(TAG, msg);
		Toast.makeText(SelectStoreWithArgActivity.this, msg, Toast.LENGTH_LONG).show();
	}

}
