/*
 * Shows a list of followed stores handed over in the launching intent, and opens a store page when
 * a row is tapped. setContent picks the layout and, on KitKat and later, makes the status bar
 * translucent. initWidget stores self, which getStatusBarHeight reads. initData builds the adapter
 * over list_StoreFollow, fills that list from the "watch" extra, then sizes paddingView to the
 * status bar height. The back button and the hardware back key both go through onBackPressed.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivotra.adapter.WatchListAdapter;
import com.brivotra.entity.StoreFollowEntity;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 *关注人信息
 */
public class UserWatchListWithArgActivity extends KJFragmentActivity{
	private String TAG= UserWatchListWithArgActivity.class.getName();
	@BindView(id = R.id.watch_list)
	private ListView watchListView;
	private WatchListAdapter mAdapter;
	/**
	 * The adapter reads this same list instance, so it is filled in place with clear and addAll
	 * rather than replaced.
	 */
	private List<StoreFollowEntity> list_StoreFollow;
	@BindView(id = R.id.paddingView,click=false)
	private View paddingView;
	/**
	 * Set in initWidget, and getStatusBarHeight dereferences it, so that method must not run
	 * before initWidget.
	 */
	private UserWatchListWithArgActivity self;
	@BindView(id = R.id.backBtn, click = true)
	private ImageView backBtn;
	
	@Override
	protected void setContent() {
		setContentView(R.layout.select_watch_withargs_activity);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
	}
	/**
	 * 沉浸状态栏
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit and keeps every other window flag;
		// nothing changes until the params are written back with setAttributes.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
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
		self = this;

	}

	/**
	 * 设置状态栏占位视图的高度
	 */
	private void initStatusBar() {
		// Below KitKat the status bar is not made translucent, so the spacer keeps the visibility
		// and height the layout gives it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			paddingView.setVisibility(View.VISIBLE);
			android.view.ViewGroup.LayoutParams lp = paddingView
					.getLayoutParams();
			lp.height = getStatusBarHeight();
		}
	}
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = self.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when there is no status_bar_height dimension, and the method
		// then returns 0 instead of failing.
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	@Override
	protected void initData() {
		super.initData();
		list_StoreFollow=new ArrayList<StoreFollowEntity>();
		mAdapter=new WatchListAdapter(this, list_StoreFollow);
		watchListView.setAdapter(mAdapter);
		watchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards the empty list; otherwise position comes from a row the adapter built
				// from this same list.
				if(list_StoreFollow.size()>0)
				{
					StoreFollowEntity storeFollowEntity=list_StoreFollow.get(position);
				if(storeFollowEntity!=null)
				{
					Intent intent = new Intent(aty, UserMyShopActivity.class);
					Bundle bundle = new Bundle();
					// UserMyShopActivity receives flag "2" and the tapped store's id in its
					// extras.
					bundle.putString("flag", "2");
					bundle.putString("storeId", storeFollowEntity.getStoreId());
					intent.putExtras(bundle);
					startActivity(intent);
					aty.overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
				}
			}
		});
		// The extra must be a serializable List of StoreFollowEntity; the cast is unchecked, so
		// elements of another type only fail when a row is read.
		@SuppressWarnings("unchecked")
		List<StoreFollowEntity> result=(List<StoreFollowEntity>) getIntent().getSerializableExtra("watch");
		list_StoreFollow.clear();
		list_StoreFollow.addAll(result);
		mAdapter.notifyDataSetChanged();
		mAdapter.notifyDataSetInvalidated();
		
		initStatusBar();
		
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.backBtn:
			onBackPressed();
			break;
		}
	}

	/**
	 * 按键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键的值
			// 返回键，业务逻辑代码
			onBackPressed();
			// Back is consumed here so onBackPressed runs once; every other key returns false
			// without being handled here.
			return true;
		}
		return false;
	}

	private void showMsg(String msg) {
		Log.w(TAG, msg);
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

}
