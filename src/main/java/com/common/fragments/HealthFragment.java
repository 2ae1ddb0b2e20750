/*
 * Shows a pull-to-refresh, load-more list of news items for one fixed column and opens a matching
 * detail screen when an item is tapped. initWidget builds the adapter over mNewsList, registers
 * the fragment as delegate of NewsLogicNew and requests the first 20 items; results come back
 * through the IListLaunchNew callbacks launchData and launchDataError. mCurrentRecord carries the
 * server's record marker between requests: while it is "0", a successful load replaces the list
 * and a failure shows the retry panel. Refresh, load-more and the retry panel all issue the same
 * request, with a mode argument of "0" or "1".
 */
package com.common.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.common.ErrorInfo;
import com.common.activity.ImagePagerActivity;
import com.common.activity.LiveActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.NetworkUtils;
import com.common.view.KJListViewExt;
import com.exercise.activity.WebViewDetailActivity;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.news.activity.NewsDetailActivity;
import com.news.activity.TopicActivity;
import com.news.activity.WeiboDetailActivity;
import com.news.adapter.NewsListAdapter;
import com.news.entity.NewsEntity;
import com.news.logic.NewsLogicNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

public class HealthFragment extends BaseFragment implements ViewSwitcher.ViewFactory,IListLaunchNew {
	
	/**
	 * Assigned in initWidget; every method that reads it, including getStatusBarHeight and
	 * makeView, needs initWidget to have run first.
	 */
	private Activity aty = null;
	
	@BindView(id = R.id.health_listview,click=false)
	private KJListViewExt mHealthListView;
	
	private NewsListAdapter listAdapter;
	
	@BindView(id = R.id.img)
	private ImageView img;
	
	@BindView(id=R.id.load_fail,click = true)
	private RelativeLayout loadFail;
	
	@BindView(id = R.id.loading_Layout,click=false)
	private RelativeLayout loadingLayout;
	
	@BindView(id = R.id.imageview_gohome,click = true)
	private ImageView imageview_gohome;
	
	@BindView(id = R.id.details_textview_title,click = false)
	private TextView details_textview_title;
	/**
	 * 状态栏占位位置
	 */
	@BindView(id = R.id.paddingView)
	private View paddingView;
	
	private AnimationDrawable animationDrawable;
	
	/**
	 * Shared by reference with listAdapter, so it is only cleared and appended in place and never
	 * replaced; each change is followed by notifyDataSetChanged.
	 */
	private List<NewsEntity> mNewsList = new ArrayList<NewsEntity>();
	
	/**当前加载记录标识，"0"表示首次加载**/
	private String mCurrentRecord = "0";
	
	private NewsLogicNew mLogic;
	
	/**
	 * Passed unchanged as the column argument of every getNewsList call in this class.
	 */
	private String columnId = "947";
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.health_fragment_layout,null);
		return view;
	}
	
	/**
	 * 初始化状态栏占位
	 */
	private void initStatusBar(){
		// From API 19 up the placeholder is shown and sized to the status bar height; on older
		// versions it keeps the visibility set in the layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 显示占位view
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			// Changes the height of the placeholder's existing layout params object in place.
			params.height = getStatusBarHeight();
		}
	}
	/**
	 * 获取状态栏高度
	 * @return
	 */
	public int getStatusBarHeight(){
		int result = 0;
		// Looks up the platform dimension by name; an identifier of 0 means it was not found, so
		// the result stays 0 and the placeholder gets zero height.
		int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	@Override
	protected void initData() {
		super.initData();
		imageview_gohome.setVisibility(View.GONE);
		details_textview_title.setText(aty.getResources().getString(R.string.bottombar_task));
		initStatusBar();
	}
	
	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		aty = getActivity();
		mLogic = new NewsLogicNew(aty);
		mLogic.setDelegate(this);
		// The cast requires the layout to give img an AnimationDrawable background; the same
		// drawable is started and stopped around every request.
		animationDrawable = (AnimationDrawable) img.getBackground();
		/**初始化listview**/
		listAdapter = new NewsListAdapter(aty,mNewsList,"健康");
		mHealthListView.setKJListViewListener(new NewsLoadDataListener());
		mHealthListView.setPullRefreshEnable(true);
		mHealthListView.setPullLoadEnable(true);
		mHealthListView.setOnItemClickListener(new DetailListItemClickListener());
		mHealthListView.setAdapter(listAdapter);
		/**请求第一次数据**/
		UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		if(mNewsList != null){
			mNewsList.clear();
		}
		// First page: mode "0" and 20 items, while mCurrentRecord is still "0", so launchData
		// treats the result as a replacement.
		mLogic.getNewsList(columnId, "0", 20, user);
		
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		int btnId = v.getId();
		switch (btnId) {
		case R.id.imageview_gohome:
			aty.onBackPressed();
			break;
			/**重新加载**/
		case R.id.load_fail:
			// Retry after a failed first load: show the spinner, hide the failure panel and reset
			// the marker to "0", so a success replaces the list and another failure shows the
			// panel again.
			loadingLayout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);
			animationDrawable.start();
			mCurrentRecord = "0";
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			mLogic.getNewsList(columnId, "0", 20, user);
			break;
		default:
			break;
		}
	}	
	
	@Override
	public void launchData(Object dataList, Object external, Object serverRecord) {
		 // The animation is stopped for every callback, whatever its status tag.
		 animationDrawable.stop();
		 // Only list-load results are processed; callbacks with any other tag do nothing beyond
		 // stopping the animation.
		 if(external == NewsLogicNew.NewsLoadStatus.StatusLoadList){
			 if(loadingLayout.getVisibility() != View.GONE){
				 loadingLayout.setVisibility(View.GONE);
				 loadFail.setVisibility(View.GONE);
			 }
			 List<NewsEntity> newsList = (List<NewsEntity>) dataList;
			 // A null or empty result leaves the list unchanged, but the pull indicators are still
			 // stopped and the server record is still taken.
			 if(newsList != null && newsList.size() > 0){
				 // Marker "0" (first load, refresh, retry) replaces the list; any other marker
				 // appends, so 20 items after a refresh plus a 20-item load-more gives 40 rows.
				 if(StringUtils.equals(mCurrentRecord, "0")){
					 mNewsList.clear();
				 }
				 mNewsList.addAll(newsList);
				 listAdapter.notifyDataSetChanged();
			 }
			 mHealthListView.stopPullRefresh();
			 mHealthListView.stopLoadMore();
			 // The server's record becomes the marker for the next callback; if it is "0" again,
			 // the next result replaces the list instead of appending.
			 mCurrentRecord = (String) serverRecord;
		 }
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		animationDrawable.stop();
		mHealthListView.stopPullRefresh();
		mHealthListView.stopLoadMore();
		// The failure panel appears only before any record has been received; once a page has
		// loaded, errors just stop the indicators and keep the list shown.
		if(StringUtils.equals(mCurrentRecord, "0")){
			loadingLayout.setVisibility(View.GONE);
			loadFail.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public View makeView() {
		ImageView i = new ImageView(aty);
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.CENTER_CROP);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		return i;
	}
	
	/**
	 * 监听点击事件
	 * 
	 */
	private class DetailListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps on the list's header or footer rows, and repeated taps that CommonUtil flags as
			// double clicks, are ignored.
			if (view instanceof KJListViewHeader || view instanceof KJListViewFooter|| CommonUtil.isDoubleClick(aty)) {
				return;
			}
			// Positions count the list header row, so the item index is position - 1: position 1
			// maps to mNewsList index 0, and positions beyond the last item are ignored.
			if(mNewsList.size()>0 && (position - 1) < mNewsList.size()){
	
				NewsEntity entity = mNewsList.get(position - 1);
				
				String contentType = entity.getContentType();
				Intent intent = null;
				// Content type picks the screen: "1" topic, "2" image gallery, "3" live, "4"
				// weibo, "5" web page. Any other value, including null, opens the article detail
				// screen.
				if("1".equals(contentType)){//1话题
					intent = new Intent(aty, TopicActivity.class);
				}else if("2".equals(contentType)){//2图集
					intent = new Intent(aty, ImagePagerActivity.class);
				}else if("3".equals(contentType)){//3直播
					intent = new Intent(aty, LiveActivity.class);
				}else if("4".equals(contentType)){//4微博
					intent = new Intent(aty, WeiboDetailActivity.class);
				}else if("5".equals(contentType)){ 
					intent = new Intent(aty, WebViewDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", entity.getNewsUrl());
					bundle.putString("title", "");
					intent.putExtras(bundle);
				}else {
					intent = new Intent(aty, NewsDetailActivity.class); //0普通文章
				}
				// Every screen receives the whole entity under "ServiceEntity"; for type "5" this
				// is added to the url and title extras already put on the intent.
				Bundle bundle = new Bundle();
				bundle.putSerializable("ServiceEntity", entity);
				intent.putExtras(bundle);
				startActivity(intent);
				aty.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				//上传浏览记录
				if(NetworkUtils.isNetworkAvailable(aty)){
					// The read record upload and the browse event are sent only while a network is
					// available; offline taps still open the screen but record nothing.
					mLogic.saveReadRecord(entity, UserLogicNew.getLoginUserInfo(aty));
					//统计记录新闻浏览
					Map<String,Object> attributes = new HashMap<String,Object>();
					// Logged-out users are reported with an empty user id and name.
					if(UserLogicNew.isLogin(aty)){
						attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty).getUserId());
						attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty).getUserName());
					}else{
						attributes.put("USER_ID", "");
						attributes.put("USER_NAME", "");
					}
					attributes.put("UDID", CommonUtil.getMachineId(aty));
					attributes.put("NEWS_ID", entity.getNewsId());
					attributes.put("NEWS_TITLE", entity.getNewsTitle());
					attributes.put("STORE_ID", entity.getStoreId());
					attributes.put("STORE_NAME", entity.getStoreName());
					NeuService.eventCustom("NEWS_BROWSE", attributes);
				}
			}
		}
	}
	
	/**
	 * 新闻加载
	 * 
	 */
	private class NewsLoadDataListener implements KJListView.KJListViewListener{

		@Override
		public void onRefresh() {
			// A refresh resets the marker to "0", so its result replaces the list.
			animationDrawable.start();
			mCurrentRecord = "0";
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			mLogic.getNewsList(columnId, "0", 20, user);
		}

		@Override
		public void onLoadMore() {
			// Load-more leaves the marker as the server set it, so a non-"0" marker makes
			// launchData append the result.
			animationDrawable.start();
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			mLogic.getNewsList(columnId, "1", 20, user);
		}
		
	}
}
