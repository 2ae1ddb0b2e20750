/*
 * Shows the logged-in user's saved news items in a pull-to-refresh list that loads 20 items per
 * page. refrensh and loadMore send the token, a start record and a page length to UserLogicNew,
 * and the results come back through launchData or launchDataError, told apart by the action passed
 * as external. A tap opens a detail screen chosen by the item's content type, and a left swipe
 * asks to remove the item from the saved list. deletePosition is the data index that the touch
 * handler, the cancel callback and onActivityResult all share. A quick rightward fling anywhere on
 * the list goes back.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.ImagePagerActivity;
import com.common.activity.LiveActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.exercise.activity.WebViewDetailActivity;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.news.activity.NewsDetailActivity;
import com.news.activity.TopicActivity;
import com.news.activity.WeiboDetailActivity;
import com.news.adapter.NewsListAdapter;
import com.news.entity.NewsEntity;
import com.news.logic.NewsLogicNew;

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
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

/**
 * 我的关注
 * 
 */
public class UserLikeActivity extends KJFragmentActivity implements IListLaunchNew{

	private String TAG = UserLikeActivity.class.getName();
	@BindView(id = R.id.like_listview)
	private KJListView listview;
	@BindView(id = R.id.backBtn , click = true)
	private ImageView backBtn;
	@BindView(id = R.id.paddingView , click = false)
	private View paddingView;
	
	private NewsListAdapter adapter;
	private List<NewsEntity> dataList;
	
	private NewsLogicNew  mLogic;
	private UserLogicNew userLogic = null;
	/**
	 * Start offset for the next page request; 0 means the next result replaces the list instead of
	 * appending to it.
	 */
	private int currentRecord = 0;
	private UserLikeActivity self;
	/**
	 * Data index, not list position, of the row last touched; -1 until the first touch ends.
	 */
	private int deletePosition = -1;
	private Dialog progressDialog = null;
	private GestureDetector mGesture;
	/**
	 * Stays empty when no user is logged in at initData time.
	 */
	private String token = "";
	// 重写setContent方法用于设置当前UI的布局
		@Override
		protected void setContent() {
			setContentView(R.layout.user_like_list);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )   
	        {   
	            setTranslucentStatus(true);   
	        }
		}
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
	/** 初始化控件 **/
	@Override
	protected void initWidget() {
		// Creates the logic objects and the loading dialog that initData and the callbacks rely
		// on; both logic objects report back to this activity.
		super.initWidget();
		self = this;
		userLogic = new UserLogicNew();
		userLogic.setDelegate(self);
		mLogic = new NewsLogicNew(self);
		mLogic.setDelegate(self);
		progressDialog = new Dialog(self,R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		// Not cancelable, so it stays up until a CANCEL_STORE result or error dismisses it.
		progressDialog.setCancelable(false);
		mGesture = new GestureDetector(this, new GestureListener());
	}

	// 重写该方法，做业务逻辑的初始化动作
	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		super.initData();
		
		UserEntity user = UserLogicNew.getLoginUserInfo(self);
		if (user != null) {
			token = user.getToken();
		}
		// Load-more starts on; launchData switches it off once a page comes back short.
		listview.setPullLoadEnable(true);
		listview.setKJListViewListener(new KJListView.KJListViewListener() {
			@Override
			public void onRefresh() {
				self.refrensh();
			}
			@Override
			public void onLoadMore() {
				self.loadMore();
			}
		});
		dataList = new ArrayList<NewsEntity>();
		adapter = new NewsListAdapter(self,dataList);
		listview.setAdapter(adapter);
		listview.setOnTouchListener(new View.OnTouchListener(){
			// Coordinates of the touch that began the current gesture, kept between DOWN and UP
			// events.
			float downX=0,downY=0,upX=0,upY=0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					downX=event.getX();  
					downY=event.getY();
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					upX=event.getX();  
					upY=event.getY();
					// List positions include the header row at 0, so a position minus 1 is the
					// dataList index; for example, position 2 is dataList item 1.
					int startPosition = listview.pointToPosition((int)downX, (int)downY);
					int endPosition = listview.pointToPosition((int)upX, (int)upY);
					deletePosition = startPosition-1;
					// Gestures that start and end on the same row count; position 0, the header,
					// and -1, no row, are skipped.
					if(startPosition == endPosition && startPosition > 0 && endPosition > 0){
						if(downX - upX>10){ //向左滑
							// getChildAt counts only visible rows; with first visible position 5
							// and touched position 7 this takes child 2.
							View view = listview.getChildAt(startPosition - listview.getFirstVisiblePosition());
							if(dataList.size()>0 && startPosition-1 < dataList.size()){
								view.setAnimation(AnimationUtils.loadAnimation(aty, R.anim.left_out));
								new AlertDialog.Builder(self)
								.setTitle("取消收藏").setMessage("确定取消该条收藏？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface arg0,
													int arg1) {
												// The token is read again when the user confirms,
												// and the item is chosen by deletePosition as set
												// when this swipe ended.
												Map<String, String> params = new HashMap<String, String>();
												params.put(Constant.KEY_UDID,
														CommonUtil.getMachineId(self));
												UserEntity user = UserLogicNew.getLoginUserInfo(aty);
												if(user != null) {
													String token =  user.getToken();
													params.put("token", token);
												}
												params.put("detailId",  dataList.get(deletePosition).getNewsId());
												startProgressDialog();
												userLogic.cancelUserStore(params);
											}
								}).setNegativeButton("取消", null).show();
							}
						}else{
							// Any horizontal movement under 10 px in either direction counts as a
							// tap; a move of 10 px or more to the right does nothing here.
							if (!(v instanceof KJListViewHeader)
									&& !(v instanceof KJListViewFooter))
								// item点击
								if (startPosition == endPosition && Math.abs(downX - upX)<10) {
									if(dataList.size()>0 && startPosition-1 < dataList.size()){
										mLogic.saveReadRecord(dataList.get(startPosition-1),
												UserLogicNew.getLoginUserInfo(aty));
										
										//浏览统计 开始
										Map<String, Object> attributes = new HashMap<String, Object>();
										if(UserLogicNew.isLogin(aty)){
											attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty).getUserId());
											attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty).getUserName());
										}else{
											attributes.put("USER_ID",  "");
											attributes.put("USER_NAME","");
										}
										
										attributes.put("UDID", CommonUtil.getMachineId(aty));
										attributes.put("NEWS_ID", dataList.get(startPosition-1).getNewsId());
										attributes.put("NEWS_TITLE", dataList.get(startPosition-1).getNewsTitle());
										attributes.put("STORE_ID", dataList.get(startPosition-1).getStoreId());
										attributes.put("STORE_NAME", dataList.get(startPosition-1).getStoreName());
										NeuService.eventCustom("NEWS_BROWSE",attributes);
										//浏览统计 结束
										
										String contentType = dataList.get(startPosition-1).getContentType();
										Intent intent = null;
										// Content type picks the screen: "1" topic, "2" image
										// pager, "3" live, "4" weibo detail, "5" web page with the
										// item's URL, anything else the news detail.
										if("1".equals(contentType)){
											intent = new Intent(aty,TopicActivity.class);
										}else if("2".equals(contentType)){
											intent = new Intent(aty,ImagePagerActivity.class);
										}else if("3".equals(contentType)){
											intent = new Intent(aty,LiveActivity.class);
										}else if("4".equals(contentType)){
											intent = new Intent(aty,WeiboDetailActivity.class);
										}else if("5".equals(contentType)){
											intent = new Intent(aty,WebViewDetailActivity.class);
											Bundle eb = new Bundle();
											eb.putString("url", dataList.get(startPosition-1).getNewsUrl());
											eb.putString("title", "");
											intent.putExtras(eb);
										}else{
											intent = new Intent(aty,NewsDetailActivity.class);
										}
										Bundle bundle = new Bundle();
										// Every type also gets the whole entity under
										// "ServiceEntity".
										bundle.putSerializable("ServiceEntity", (Serializable) dataList.get(startPosition-1));
										intent.putExtras(bundle);
										// Request code 0 is the one onActivityResult checks before
										// it removes the row.
										UserLikeActivity.this.startActivityForResult(intent,0);
										overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
									}
								}
						}
					}
				}
				// Every event is also passed to the gesture detector so that a fling can be
				// recognized while row handling goes on.
				return mGesture.onTouchEvent(event);
			}
		});
		// Without a login the screen sends the user to login and closes instead of loading.
		if (UserLogicNew.isLogin(aty)) {// 如果已经登录，则加载收藏数据
			startLoad();
		} else {// 提示需要登录
			ActivityUtils.skipActivity(aty,
					LoginActivity.class);
			finish();
		}
		initStatusBar();
	}
	
	/**当手机版本不低于4.4时，状态栏为透明状态*/
	private void initStatusBar(){
		// On API 19 and up the status bar is translucent, so this view is given its height to keep
		// the content below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )   
        {   
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
        }
	}
	/** 获取手机状态栏高度**/
	public int getStatusBarHeight() {   
	    int result = 0;   
	    // Looks up the platform's own status bar dimension; if it is not found the method returns
	    // 0.
	    int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");   
	    if (resourceId > 0) {   
	        result = getResources().getDimensionPixelSize(resourceId);   
	    }   
	    return result;   
	}   
	/** 获取结果回调 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from the detail screen removes the row that was opened, using the index
		// saved when it was tapped.
		if ((0 == requestCode) && (1 == resultCode)) {
			dataList.remove(deletePosition);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}
	
	/** 单击事件监听 **/
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.backBtn:
			Log.d(getLocalClassName(), "backBtn click");
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	private void startLoad(){
		// Old rows are cleared before the pull refresh starts.
		dataList.clear();
		adapter.notifyDataSetChanged();
		listview.startPullRefresh();
	}
	private void refrensh(){
		// Resetting to 0 makes launchData replace the list rather than append.
		currentRecord  = 0;
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put(Constant.KEY_STARTRECORD, "" + currentRecord);
		params.put(Constant.KEY_LEN, "20");
		userLogic.getUserLikeList(params);
	}
	private void loadMore(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// currentRecord holds the record value returned with the last page, so this asks for the
		// rows that follow it.
		params.put(Constant.KEY_STARTRECORD, "" + currentRecord);
		params.put(Constant.KEY_LEN, "20");
		userLogic.getUserLikeList(params);
	}
	
	@Override
	public void launchData(Object result, Object external, Object record) {
		if (external == UserLogicNew.USER_LIKE_ACTION.LOADDATA){
			if (result == null) {
				Log.w(TAG, "result is empty.");
			} else {
				// Only a first-page result clears the list; later pages are appended.
				if (currentRecord == 0) {// 只有第一次加载时清除数据
					dataList.clear();
				}
				List<NewsEntity> moreData = (List<NewsEntity>) result;
				dataList.addAll(moreData);
				adapter.notifyDataSetChanged();
				// The callback's record value becomes the start offset for the next loadMore.
				currentRecord = Integer.parseInt(String.valueOf(record));
				// A page under the page length of 20 is taken as the last page: 7 items turns
				// load-more off, 20 keeps it on.
				if(moreData.size()<20){
					listview.setPullLoadEnable(false);
				}else{
					listview.setPullLoadEnable(true);
				}
			}
			// Both indicators stop on each load result, including a null one, since either a
			// refresh or a load-more may be pending.
			listview.stopPullRefresh();
			listview.stopLoadMore();
		}else if (external == UserLogicNew.USER_LIKE_ACTION.CANCEL_STORE){ //取消收藏
			stopProgressDialog();
			// 子视图下标需减去首个可见位置
			View child = listview.getChildAt(deletePosition + 1 - listview.getFirstVisiblePosition());
			// The row may be scrolled off screen, in which case there is no child to animate.
			if (child != null) {
				child.setAnimation(AnimationUtils.loadAnimation(aty, R.anim.left_out));
			}
			dataList.remove(deletePosition);
			adapter.notifyDataSetChanged();
			String msg =  self.getResources().getString(R.string.store_cancel);
			showMsg(msg);
		}
	}
	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		// Error code -1 sends the user to login; on a failed list load the screen also closes.
		if (UserLogicNew.USER_LIKE_ACTION.LOADDATA == external) {
			listview.stopPullRefresh();
			listview.stopLoadMore();
			if(error.getErrorCode() == -1){
				ActivityUtils.skipActivity(aty,
						LoginActivity.class);
				finish();
			} 
		}else if (UserLogicNew.USER_LIKE_ACTION.CANCEL_STORE == external) {
			stopProgressDialog();
			if(error.getErrorCode() == -1){
				ActivityUtils.skipActivity(aty,
						LoginActivity.class);
			}
		}
		String msg = "";
		// After the per-action handling, every error shows a message: -2 shows the network failure
		// text, any other code turns load-more off and shows the server's message.
		int errorCode = Integer.parseInt(String.valueOf(error.getErrorCode()));
		if (errorCode == -2) {
			msg = self.getResources().getString(R.string.common_msg_network_fail);
		} else {
			listview.setPullLoadEnable(false); 
			msg = String.valueOf(error.getErrorMsg());
		}
		showMsg(msg);
	}
	/** 显示提示消息 **/
	private void showMsg(String msg) {
		Log.w(TAG, msg);
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	private void startProgressDialog() {
		progressDialog.show();
	}

	private void stopProgressDialog() {
		progressDialog.dismiss();
	}
	
	/**
	 * Turns a fast rightward swipe into a back press.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			// Needs more than 60 px rightward travel, more horizontal than vertical movement, and
			// over 200 px/s horizontal speed; from x 100 to x 200 with 30 px vertical drift at 500
			// px/s goes back.
			if (e2.getX() - e1.getX() > 60 && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())
					&& Math.abs(velocityX) > 200) {
				onBackPressed();
				result = true;
			}
			return result;
		}
	}
}
