/*
 * Shows a paged, pull-to-refresh list of news entries for the store ID passed in the fragment
 * arguments, and lets the user open or delete an entry. Requests go through mLogic with this
 * fragment as its delegate, so each reply comes back to launchData or launchDataError, tagged by
 * the action marker in external. The pageNo field is shared by every request path: refresh, retry
 * and the reload after a delete set it to 0, load-more raises it, and a failed later page lowers
 * it again. A delete starts from a long press or from the adapter's agreeClick callback, shows a
 * confirmation dialog, sends the delete with the login token, then reloads page 0. Tapping a row
 * opens a detail screen chosen by the entry's content type.
 */
package com.brivotra.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.ImagePagerActivity;
import com.common.activity.LiveActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.KJListViewExt;
import com.common.view.sweetalert.SweetAlertDialog;
import com.exercise.activity.WebViewDetailActivity;
import com.brivotra.adapter.StoreNewsListAdapter;
import com.neusoft.oyahui.R;
import com.news.activity.NewsDetailActivity;
import com.news.activity.TopicActivity;
import com.news.activity.WeiboDetailActivity;
import com.news.entity.ColumnEntity;
import com.news.entity.NewsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

/**
 * @Description:商店/明星动态首页Item
 */
public class StoreNewsFragment extends BaseFragment implements ViewSwitcher.ViewFactory,
		IListLaunchNew,StoreNewsListAdapter.AgreeCallback {
	private static String TAG = StoreNewsFragment.class.getName();

	@BindView(id = R.id.img)
	private ImageView img;
	/**
	 * Taken from img's background; it runs while the first-page loading overlay is visible and
	 * stops when the first reply or error arrives.
	 */
	private AnimationDrawable animationDrawable_list;
	@BindView(id = R.id.loading_Layout)
	private RelativeLayout loadingLayout;
	/**
	 * With click set, taps on this retry overlay reach widgetClick, which asks for page 0 again.
	 */
	@BindView(click = true, id = R.id.load_fail)
	private RelativeLayout loadFail;

	/** 布局文件 */
	private LinearLayout linearLayout;
	/** 非核心变量 */
	private Activity aty;
	/** 新闻ListView */
	@BindView(id = R.id.news_listview)
	private KJListViewExt mNewsListView;
	/**
	 * Holds the same mNewsList instance this fragment changes, so each change is followed by a
	 * notify call.
	 */
	private StoreNewsListAdapter listAdapter;
	private String storeId;// 商店标识ID

	/** 当前标志记录 */
	private String mCurrentRecord = "0";
	private ColumnEntity mCurrentColumn;
	private List<NewsEntity> mNewsList = null;
	private UserLogicNew mLogic;
	private int currentPosition = -1;

	private GestureDetector mAdDetector = null;

	/** 性能优化标识 */
	private boolean mHasLoadedOnce = false;
	private boolean isVisibleToUser = false;

	private int mStartIndex = 500;
	private int pageNo = 0;

	private Dialog progressDialog = null;
	private AnimationDrawable animationDrawable;
	private ImageView img_progress;

	/**
	 * Long-press delete works only when this and canDeleteNews are both "1"; both are also handed
	 * to the adapter.
	 */
	private String flag = "";// 在个人商店页面的详情页面启动该界面进行区别。是否显示删除按钮
	private String canDeleteNews = "0";// 能否删除动态信息
	/**
	 * Set by agreeClick and read later inside that dialog's confirm listener, so a second
	 * agreeClick before confirming replaces the entry that gets deleted.
	 */
	private NewsEntity currentNewsEntity;

	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_page_layout, null);
		return view;
	}

	/**
	 * The three strings go into the arguments under fixed keys that initWidget reads back, so the
	 * fragment should be built here and not with a bare constructor.
	 */
	public static StoreNewsFragment newInstance(String iD, String flag, String canDeleteNews) {
		StoreNewsFragment f = new StoreNewsFragment();
		Bundle args = new Bundle();
		args.putString("storeId", iD);
		args.putString("flag", flag);
		args.putString("canDeleteNews",canDeleteNews);
		f.setArguments(args);
		return f;
	}

	/**
	 * Runs once the view is inflated: it wires the logic delegate, the dialog, the adapter and the
	 * listeners, then asks for page 0. getArguments() is used without a null check, so arguments
	 * must be present.
	 */
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		aty = this.getActivity();
		mLogic = new UserLogicNew();
		mLogic.setDelegate(StoreNewsFragment.this);

		// Not cancelable, so the user cannot close it while a delete is in flight;
		// stopProgressDialog closes it after either outcome.
		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		progressDialog.setCancelable(false);
		img_progress = (ImageView) progressDialog
				.findViewById(R.id.img_progress);

		// The cast requires img's background to be an AnimationDrawable; any other drawable throws
		// here.
		animationDrawable_list = (AnimationDrawable) img.getBackground();

		storeId = getArguments().getString("storeId");// 商店标识
		flag = getArguments().getString("flag");
		canDeleteNews = getArguments().getString("canDeleteNews");
		mNewsList = new ArrayList<NewsEntity>();
		listAdapter = new StoreNewsListAdapter(aty, mNewsList, flag, "", canDeleteNews, "0");
		listAdapter.setAgreeCallback(this);
		mNewsListView
				.setKJListViewListener(new NewsLoadDataListener());
		mNewsListView.setPullRefreshEnable(true);
		mNewsListView.setPullLoadEnable(true);
		mNewsListView.setOnItemClickListener(new DetailListItemClickListener());
		mNewsListView.setAdapter(listAdapter);
		mNewsListView.setOnItemLongClickListener(new ItemLongDeleteClickListener());
		
		UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		// isAdimin stays false when no user is logged in or the flag is neither "0" nor "1".
		if(user != null){
			if("0".equals(user.getIsAdmin())){// 普通用户登陆
				isAdimin = false;
			}else if("1".equals(user.getIsAdmin())){// 管理员登陆
				isAdimin = true;
			}
		}
		
		// Without a store ID no request is sent and the loading animation is never started.
		if (storeId != null) {
			if (loadingLayout.getVisibility() != View.GONE
					&& animationDrawable_list != null) {
				animationDrawable_list.start();
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
			params.put("storeId", storeId);
			params.put("pageNo", String.valueOf(pageNo));
			params.put("status", "1");
			mLogic.getStoreNews(params);
		}

	}

	private boolean isAdimin = false;

	private class NewsLoadDataListener implements KJListView.KJListViewListener {

		@Override
		public void onRefresh() {
			// Going back to page 0 makes launchData clear the list before adding the fresh rows.
			pageNo = 0;
			if(storeId != null){
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
				params.put("storeId", storeId);
				params.put("pageNo", String.valueOf(pageNo));
				params.put("status", "1");
				mLogic.getStoreNews(params);		
			}
		}

		@Override
		public void onLoadMore() {
			if(storeId != null){
				// The page is raised before the request; if it fails, launchDataError lowers it
				// again, so pageNo 2 becomes 3, drops back to 2, and the next load-more asks for
				// page 3 again.
				pageNo += 1;
				
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
				params.put("storeId", storeId);
				params.put("pageNo", String.valueOf(pageNo));
				params.put("status", "1");
				mLogic.getStoreNews(params);		
			}

		}
	}
	
	//动态列表长按删除
	private class ItemLongDeleteClickListener implements AdapterView.OnItemLongClickListener{
		private int pos;
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 点击头部、底部栏无效
			if (view instanceof KJListViewHeader
					|| view instanceof KJListViewFooter){
				// Returning true consumes the long press, so header and footer rows do nothing.
				return true;
			}
			if("1".equals(flag) && "1".equals(canDeleteNews)){// 仅在个人商店且允许删除时才可删除
				pos = position;
				// Row positions are shifted by one for the list header: position 1 maps to
				// mNewsList index 0.
				final NewsEntity newsEntity = mNewsList.get(pos - 1);
				 String str1 = aty.getResources().getString(R.string.my_shop_del_title1_hint);
				 String str2 = aty.getResources().getString(R.string.my_shop_del_title2_hint);
				 String delHint = aty.getResources().getString(R.string.photo_view_delete_btn_text);
				 String qxHint = aty.getResources().getString(R.string.report_edit_menu_title6);
				 
				 String msg = str1 + newsEntity.getNewsTitle() + str2;
				 SweetAlertDialog sADialog = new SweetAlertDialog(aty, SweetAlertDialog.TEXT_TYPE);
				 sADialog.setTitleText(msg)
				 .setContentText("\n")
				 .setConfirmText(delHint)
				 .setCancelText(qxHint)
				 .setConfirmClickListener(
				 new SweetAlertDialog.OnSweetClickListener() {
				 @Override
				 public void onClick(
				 SweetAlertDialog sADialog) {
				// ---------删除动态---------//
					 UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
					 // With no logged-in user nothing is sent, but the dialog below still closes.
					 if(userEntity != null){
						 startProgressDialog();
						 Map<String, String> params = new HashMap<String, String>();
						 params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
						 params.put("token", userEntity.getToken());
						 params.put("newsId", newsEntity.getNewsId());
						 mLogic.doStoreDeleteNews(params);
					 }
				 sADialog.cancel();
				 }
				 }).show();
				 sADialog.setCanceledOnTouchOutside(true);
			}
			// True is returned even when deleting is not allowed, so the long press is always
			// consumed.
			return true;
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listAdapter != null) {
			// Redraws the rows from the current list when the fragment comes back into view, for
			// example after a detail screen.
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Empties the shared list and tells the list view its data is no longer valid.
	 */
	private void beforeHandNewsList() {
		mNewsList.clear();
		listAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void launchData(Object result, Object external, Object serverRecord) {
		// external is compared by reference with the logic class's action markers to tell list
		// replies from delete replies.
		if (external == UserLogicNew.USER_STORE_NEWS_ACTION.LOADDATA) {// 加载商店或者明星动态列表信息
			// A null result counts as a network failure: a toast, then the same cleanup as an
			// error reply, which stops the indicators and either shows the retry overlay or steps
			// pageNo back.
			if (result == null) {
				String msg = "";
				// Resources are read only while attached; otherwise the message stays empty and
				// showMsg shows nothing.
				if (isAdded()) {
					msg = aty.getResources().getString(
							R.string.common_msg_network_fail);
				}
				showMsg(msg);
				launchDataError(null, external);
			} else {// 成功获取商店或者明星动态列表信息
				// Only the first successful reply finds the overlay visible; later replies skip
				// this block.
				if (loadingLayout.getVisibility() != View.GONE) {
					if (animationDrawable_list != null) {
						animationDrawable_list.stop();
					}
					loadingLayout.setVisibility(View.GONE);
					loadFail.setVisibility(View.GONE);
				}

				@SuppressWarnings("unchecked")
				List<NewsEntity> newsList = (List<NewsEntity>) result;
				// Only the first page replaces the list, even when it comes back empty (the last
				// row deleted); later pages append, and an empty later page changes nothing.
				if (pageNo == 0) {
					mNewsList.clear();
				}
				if (newsList != null && newsList.size() > 0) {
					mNewsList.addAll(newsList);
				}
				// Both indicators are stopped whichever gesture started the request, since
				// stopping an idle one has no visible effect.
				listAdapter.notifyDataSetChanged();
				mNewsListView.stopPullRefresh();
				mNewsListView.stopLoadMore();
			}
		} else if (external == UserLogicNew.USER_STORE_DELETE_NEWS_ACTION.LOADDATA) {// 删除商店或者明星动态
			// The progress dialog opened by the confirm listener is closed before either outcome
			// is handled.
			stopProgressDialog();
			if (result == null) {
				String msg = "";
				if (isAdded()) {
					msg = aty.getResources().getString(R.string.delete_news_error_hint);
				}
				showMsg(msg);
			} else {// 成功删除该动态信息
				String msg_success = "";
				if (isAdded()) {
					msg_success = aty.getResources().getString(R.string.delete_news_success_hint);
				}
				showMsg(msg_success);
				
				if(storeId != null){
					Map<String, String> params = new HashMap<String, String>();
					params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
					params.put("storeId", storeId);
					// After a delete, the list is reloaded from the first page with the same storeId
					// and status, and the reply goes through the LOADDATA branch above.
					pageNo = 0;
					params.put("pageNo", String.valueOf(pageNo));
					params.put("status", "1");
					mLogic.getStoreNews(params);		
				}
			}
		}
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		if (external == UserLogicNew.USER_STORE_NEWS_ACTION.LOADDATA) {
			mNewsListView.stopPullRefresh();
			mNewsListView.stopLoadMore();
			// A failed first page has nothing to show, so the loading overlay turns into the retry
			// overlay; a failed later page only gives its page number back.
			if (pageNo == 0) {
				if (animationDrawable_list != null) {
					animationDrawable_list.stop();
				}
				loadingLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			} else {
				pageNo -= 1;
			}
		} else if (external == UserLogicNew.USER_STORE_DELETE_NEWS_ACTION.LOADDATA) {
			stopProgressDialog();
			// The code is parsed from its string form; -2 is treated as a network problem and gets
			// the local delete-failed text, and any other code shows the server's message.
			int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
			String msg = "";
			if (code == -2) {// 网络问题
				if (isAdded()) {
					msg = this.getResources().getString(R.string.delete_news_error_hint);
				}
			} else {// 数据异常
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		} 
	}


	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// Retry brings back the loading overlay and animation, then asks for page 0 so the reply
		// replaces the whole list.
		case R.id.load_fail:// 获取商店或者明星动态列表失败之后的事件点击监听
			if (animationDrawable_list != null) {
				animationDrawable_list.start();
			}
			loadingLayout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);
			
		
			pageNo = 0;
			
			if(storeId != null){
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
				params.put("storeId", storeId);
				params.put("pageNo", String.valueOf(pageNo));
				params.put("status", "1");
				mLogic.getStoreNews(params);		
			}
			break;
		}
	}
	
	
	/**
	 * 开始加载进度条
	 */
	private void startProgressDialog() {
		// The animation is read from the dialog image on each start and kept in a field so
		// stopProgressDialog can stop it.
		progressDialog.show();
		if (img_progress != null) {
			animationDrawable = (AnimationDrawable) img_progress.getBackground();
			animationDrawable.start();
		}
	}
	/**
	 * 停止加载进度条
	 */
	private void stopProgressDialog() {
		// The null and running checks let this be called when no animation was ever started.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		progressDialog.dismiss();
	}

	@Override
	public void agreeClick(NewsEntity mNewsEntity) {
		currentNewsEntity = mNewsEntity;
		if(currentNewsEntity != null){
			String str1 = aty.getResources().getString(R.string.my_shop_del_title1_hint);
	    	String str2 = aty.getResources().getString(R.string.my_shop_del_title2_hint);
	    	String delHint = aty.getResources().getString(R.string.photo_view_delete_btn_text);
	    	String qxHint = aty.getResources().getString(R.string.report_edit_menu_title6);
	    	
	    	String msg = str1+currentNewsEntity.getNewsTitle()+str2;
	    	SweetAlertDialog sADialog = new SweetAlertDialog(aty, SweetAlertDialog.TEXT_TYPE);
	    	sADialog.setTitleText(msg)
			.setContentText("\n")
			.setConfirmText(delHint)
			.setCancelText(qxHint)
			.setConfirmClickListener(
			new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(
			SweetAlertDialog sADialog) {
			//---------删除动态---------//
				UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
				if(userEntity != null){
					startProgressDialog();
					Map<String, String> params = new HashMap<String, String>();
					params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
					params.put("token", userEntity.getToken());
					params.put("newsId", currentNewsEntity.getNewsId());
					mLogic.doStoreDeleteNews(params);
				}
			sADialog.cancel();
			}
			}).show();
	    	sADialog.setCanceledOnTouchOutside(true);
		}
	}


	/**
	 * 弹出提示框
	 * 
	 * @param msg
	 */
	private void showMsg(String msg) {
		// Empty text is dropped, which is how the callers stay silent when the fragment is
		// detached.
		if (msg == null || "".equals(msg)) {
			return;
		}
		if (isAdded()) {// 判断当前Fragment是否已经绑定某个Activity
			// The activity is read again just before the toast, since aty was set in initWidget
			// and the fragment may have been attached again since then.
			aty = getActivity();
			Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
		}
	}

	private class DetailListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (view instanceof KJListViewHeader
					|| view instanceof KJListViewFooter) {
				return;
			}
			// Skips rapid repeat taps and any position past the end of the list; position minus
			// one is the list index, as in the long-press handler.
			if (!CommonUtil.isDoubleClick(aty) && mNewsList.size() > 0
					&& (position - 1) < mNewsList.size()) {
				NewsEntity entity = mNewsList.get(position - 1);
				String contentType = entity.getContentType();

				Intent intent = null;
				// Content type "1" opens a topic, "2" an image pager, "3" a live page, "4" a weibo
				// detail, "5" a web view, and any other value, null included, the generic news
				// detail.
				if ("1".equals(contentType)) {
					// 专题页
					intent = new Intent(aty,
							TopicActivity.class);
				} else if ("2".equals(contentType)) {
					// 相册
					intent = new Intent(aty,
							ImagePagerActivity.class);
				} else if ("3".equals(contentType)) {
					// 直播
					intent = new Intent(aty,
							LiveActivity.class);
				} else if ("4".equals(contentType)) {
					// 微博
					intent = new Intent(aty,
							WeiboDetailActivity.class);
				} else if ("5".equals(contentType)) {
					// 外链类型
					intent = new Intent(aty, WebViewDetailActivity.class);
					// The web view gets the entry's URL and an empty title, on top of the extras
					// every target receives below.
					Bundle bundle2 = new Bundle();
					bundle2.putString("url", entity.getNewsUrl());
					bundle2.putString("title", "");
					intent.putExtras(bundle2);
				} else {
					intent = new Intent(aty,
							NewsDetailActivity.class);
				}
				// Every target receives the whole entity under "ServiceEntity" and isShare set to
				// "0".
				Bundle bundle = new Bundle();
				bundle.putSerializable("ServiceEntity",
						entity);
				intent.putExtra("isShare", "0");
				intent.putExtras(bundle);
				startActivity(intent);
				aty.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			}
		}
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(aty);
		i.setBackgroundColor(0xff000000);
		i.setScaleType(ImageView.ScaleType.CENTER_CROP);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return i;
	}

}
