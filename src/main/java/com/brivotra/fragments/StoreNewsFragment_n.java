/*
 * Shows one store's published news as a paged list with pull-to-refresh, and lets the user open an
 * item or delete it after confirming. newInstance packs the store id, flag and delete permission
 * into the arguments. initWidget reads them, builds the adapter over the shared mNewsList and asks
 * UserLogicNew for page 0. Replies come back in launchData or launchDataError, sorted by their
 * action tag, and pageNo decides whether rows replace or extend the list. Refresh, retry and a
 * successful delete reset pageNo to 0, and load-more advances it.
 */
package com.brivotra.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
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
 * 我的店铺内的tab
 */
public class StoreNewsFragment_n extends BaseFragment implements
		ViewSwitcher.ViewFactory, IListLaunchNew,
		StoreNewsListAdapter.AgreeCallback {
	private static String TAG = StoreNewsFragment_n.class.getName();

	private StoreNewsListAdapter listAdapter;
	private ColumnEntity mCurrentColumn;
	private int currentPosition = -1; // 页签位置
	private UserLogicNew mLogic;
	private String mCurrentRecord = "0";
	private Activity aty;
	private List<NewsEntity> mNewsList = null;
	private GestureDetector mAdDetector = null;
	private boolean mHasLoadedOnce = false;
	private boolean isVisibleToUser = false; // Fragment当前状态是否可见
	private int mStartIndex = 500;
	@BindView(id = R.id.news_listview)
	private KJListViewExt mNewsListView;
	@BindView(id = R.id.loading_Layout)
	private RelativeLayout loadingLayout;
	@BindView(click = true, id = R.id.load_fail)
	private RelativeLayout loadFail;
	private ImageView img_progress;
	// 帧动画
	private AnimationDrawable animationDrawable;
	private String storeId;
	/**
	 * Page index sent with every list request. launchData and launchDataError read it to choose
	 * between replace/append and fail-view/step-back, so it must match the request in flight.
	 */
	private int pageNo = 0;
	private LinearLayout linearLayout;
	@BindView(id = R.id.img)
	private ImageView img;
	private AnimationDrawable animationDrawable_list;
	private boolean isAdimin = false;
	/**
	 * Set by agreeClick so the confirm listener deletes that item. A second agreeClick before
	 * confirming replaces it.
	 */
	private NewsEntity currentNewsEntity;

	private String flag = "";

	private String canDeleteNews = "0";

	/**
	 * Built in initWidget, so startProgressDialog and stopProgressDialog must only run after
	 * initWidget.
	 */
	private Dialog progressDialog = null;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		View view = inflater.inflate(R.layout.news_page_layout, null);
		return view;
	}

	/**
	 * initWidget reads exactly these three keys. A null storeId leaves the fragment without any
	 * list request.
	 */
	public static StoreNewsFragment_n newInstance(String storeId, String flag,
			String canDeleteNews) {
		StoreNewsFragment_n fragment = new StoreNewsFragment_n();
		Bundle args = new Bundle();
		args.putString("storeId", storeId);
		args.putString("flag", flag);
		args.putString("canDeleteNews", canDeleteNews);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		aty = getActivity();
		mLogic = new UserLogicNew();
		// Registers this fragment so replies from UserLogicNew reach launchData and
		// launchDataError.
		mLogic.setDelegate(this);
		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		progressDialog.setCancelable(false);
		// Looked up inside the dialog's own layout. startProgressDialog skips the animation if it
		// is absent.
		img_progress = (ImageView) progressDialog
				.findViewById(R.id.img_progress);

		// getArguments is dereferenced directly, so the fragment must be created through
		// newInstance.
		storeId = getArguments().getString("storeId");
		flag = getArguments().getString("flag");
		canDeleteNews = getArguments().getString("canDeleteNews");
		// The adapter is given this same list object. Later code clears and fills it in place,
		// never reassigns it, so the adapter keeps seeing the rows.
		mNewsList = new ArrayList<NewsEntity>();
		listAdapter = new StoreNewsListAdapter(aty, mNewsList, flag, "",
				canDeleteNews, "0");
		listAdapter.setAgreeCallback(this);
		mNewsListView.setKJListViewListener(new NewsLoadDataListener());
		mNewsListView.setPullRefreshEnable(true);
		mNewsListView.setPullLoadEnable(true);
		mNewsListView.setOnItemClickListener(new DetailListItemClickListener());
		mNewsListView.setAdapter(listAdapter);
		mNewsListView
				.setOnItemLongClickListener(new ItemLongDeleteClickListener());
		// 上翻、下翻的动画
		animationDrawable_list = (AnimationDrawable) img.getBackground();
		// With no logged-in user, or an admin value other than "0" or "1", isAdimin stays false.
		UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		if (user != null) {
			if ("0".equals(user.getIsAdmin())) {// 非管理员
				isAdimin = false;
			} else if ("1".equals(user.getIsAdmin())) {// 管理员
				isAdimin = true;
			}
		}

		if (storeId != null) {
			// The list animation runs only while the loading layout is still on screen, which is
			// the first load.
			if (View.GONE != loadingLayout.getVisibility()
					&& animationDrawable_list != null) {
				animationDrawable_list.start();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
			params.put("storeId", storeId);
			params.put("pageNo", String.valueOf(pageNo));
			params.put("status", "2");
			mLogic.getStoreNews(params);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @Description: 排除本地数据
	 */
	private void beforeHandNewsList() {
		mNewsList.clear();
		listAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void launchData(Object result, Object external, Object serverRecord) {
		// Action tags are compared by reference against the constants that UserLogicNew exposes.
		if (external == UserLogicNew.USER_STORE_NEWS_ACTION.LOADDATA) {
			if (result == null) {
				String msg = "";
				if (isAdded()) {
					msg = getResources()
							.getString(R.string.common_msg_network_fail);
				}
				// When the fragment is detached, msg stays empty and showMsg only logs it.
				showMsg(msg);
				mNewsListView.stopPullRefresh();
				mNewsListView.stopLoadMore();
				if (pageNo == 0) {
					if (animationDrawable_list != null) {
						animationDrawable_list.stop();
					}
					loadingLayout.setVisibility(View.GONE);
					loadFail.setVisibility(View.VISIBLE);
				}
			} else {

				// Only the first successful reply finds the loading layout visible and hides it.
				// Later replies skip this block.
				if (View.GONE != loadingLayout.getVisibility()) {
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
				listAdapter.notifyDataSetChanged();
				// Both indicators are stopped because the reply may answer either a refresh or a
				// load-more.
				mNewsListView.stopPullRefresh();
				mNewsListView.stopLoadMore();
			}
		} else if (external == UserLogicNew.USER_STORE_DELETE_NEWS_ACTION.LOADDATA) {
			// Runs for both success and failure of a delete, pairing with startProgressDialog in
			// agreeClick.
			stopProgressDialog();
			if (result == null) {
				String msg = "";
				if (isAdded()) {
					msg = getResources().getString(
							R.string.delete_news_error_hint);
				}
				showMsg(msg);
			} else {
				String msg_success = "";
				if (isAdded()) {
					msg_success = getResources().getString(
							R.string.delete_news_success_hint);
				}
				showMsg(msg_success);
				// Reloads from the first page, so the reply replaces the list.
				if (storeId != null) {
					pageNo = 0;
					Map<String, String> params = new HashMap<String, String>();
					params.put(Constant.KEY_UDID,
							CommonUtil.getMachineId(aty));
					params.put("storeId", storeId);
					params.put("pageNo", String.valueOf(pageNo));
					params.put("status", "2");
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

			// The failure view is shown only when the first page fails. A failed later page
			// stops the spinners, steps pageNo back so it is requested again, and keeps the rows
			// already shown.
			if (pageNo == 0) {
				if (animationDrawable_list != null) {
					animationDrawable_list.stop();
				}
				loadingLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			} else {
				--pageNo;
			}
		} else if (external == UserLogicNew.USER_STORE_DELETE_NEWS_ACTION.LOADDATA) {
			stopProgressDialog();
			String msg = "";
			// The code goes through its string form, so this works whatever type getErrorCode
			// returns, provided its text is a whole number.
			int code = Integer.parseInt(String.valueOf(error.getErrorCode()));

			// Code -2 shows the local generic delete hint. Any other code shows the server's
			// message text as given.
			if (code == -2) {
				if (isAdded()) {
					msg = getResources().getString(
							R.string.delete_news_error_hint);
				}
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);

		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// Retry from the failure view: shows the loading layout again and restarts from page 0.
		case R.id.load_fail:
			if (animationDrawable_list != null) {
				animationDrawable_list.start();
			}
			loadingLayout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);
			pageNo = 0;
			if (storeId != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constant.KEY_UDID,
						CommonUtil.getMachineId(aty));
				params.put("storeId", storeId);
				params.put("pageNo", String.valueOf(pageNo));
				params.put("status", "2");
				mLogic.getStoreNews(params);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 列表Item点击事件，过滤重复点击
	 */
	private class DetailListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 空数据直接返回
			// 判断是否重复点击
			// 数组越界
			if (((view instanceof KJListViewHeader) || (view instanceof KJListViewFooter))
					|| CommonUtil.isDoubleClick(aty)) {
				return;
			}

			// ListView positions count the header row. Position 1 maps to index 0, and with 3
			// rows, position 4 (the footer slot) is rejected.
			if (mNewsList.size() <= 0
					|| (position - 1) >= mNewsList.size()) {
				return;
			}
			NewsEntity entity = mNewsList.get(position - 1);
			String contentType = entity.getContentType();
			Intent intent = null;
			// Any other contentType, including null, falls through to NewsDetailActivity.
			if ("1".equals(contentType)) {// 专题
				intent = new Intent(aty, TopicActivity.class);
			} else if ("2".equals(contentType)) {// 图集
				intent = new Intent(aty, ImagePagerActivity.class);
			} else if ("3".equals(contentType)) {// 直播
				intent = new Intent(aty, LiveActivity.class);
			} else if ("4".equals(contentType)) {// 微博
				intent = new Intent(aty, WeiboDetailActivity.class);
			} else if ("5".equals(contentType)) {// 单页
				// Single pages also get the item's URL and an empty title as extras.
				intent = new Intent(aty, WebViewDetailActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("url", entity.getNewsUrl());
				bundle2.putString("title", "");
				intent.putExtras(bundle2);
			} else {
				intent = new Intent(aty, NewsDetailActivity.class);
			}
			Bundle bundle = new Bundle();
			// Every target receives the entity under "ServiceEntity" and the isShare flag "1".
			bundle.putSerializable("ServiceEntity", entity);
			intent.putExtra("isShare", "1");
			intent.putExtras(bundle);
			startActivity(intent);
			// Called right after startActivity so the new screen slides in from the right.
			StoreNewsFragment_n.this.aty.overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	/**
	 * @Description: 新闻刷新列表监听类
	 */
	private class NewsLoadDataListener implements KJListView.KJListViewListener {

		@Override
		public void onRefresh() {
			// Refresh always restarts at page 0, so launchData replaces the whole list.
			pageNo = 0;
			if (storeId != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constant.KEY_UDID,
						CommonUtil.getMachineId(aty));
				params.put("storeId", storeId);
				params.put("pageNo", String.valueOf(pageNo));
				params.put("status", "2");
				mLogic.getStoreNews(params);
			}
		}

		/**
		 * @Description: 加载更多
		 */
		@Override
		public void onLoadMore() {
			if (storeId != null) {
				// pageNo is advanced before the request. If that page fails, launchDataError steps
				// it back, so the next load-more asks for the same page again.
				++pageNo;
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constant.KEY_UDID,
						CommonUtil.getMachineId(aty));
				params.put("storeId", storeId);
				params.put("pageNo", String.valueOf(pageNo));
				params.put("status", "2");
				mLogic.getStoreNews(params);
			}
		}

	}

	/**
	 * ListitemLong长按事件
	 */
	private class ItemLongDeleteClickListener implements AdapterView.OnItemLongClickListener {

		private int pos = 0;

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (((view instanceof KJListViewHeader) || (view instanceof KJListViewFooter))) {
				// Returning true consumes the press, so no click follows a long press on the
				// header or footer.
				return true;
			}
			pos = position;

			// Same header offset of one and the same size check as in the click listener.
			if (mNewsList.size() <= 0
					|| (pos - 1) >= mNewsList.size()) {
				return true;
			}
			// Declared final so the dialog listener below can capture it.
			final NewsEntity newsEntity = mNewsList.get(pos - 1);

				String str1 = "确定删除文章";

				String str2 = aty.getResources().getString(R.string.my_shop_del_title2_hint);

				String msg = str1 + newsEntity.getNewsTitle() + str2;

				// 确认按钮为取消，取消按钮执行删除
				String delHint = "取消";

				String qxHint = "删除";

				SweetAlertDialog sADialog = new SweetAlertDialog(aty, SweetAlertDialog.TEXT_TYPE);

				// The user is read when the dialog opens. If nobody is logged in, pressing delete
				// only dismisses the dialog.
				final UserEntity userEntity = UserLogicNew
						.getLoginUserInfo(aty);

				sADialog.setCancelText(qxHint).setCancelClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {

								if (userEntity != null) {
									Map<String, String> params = new HashMap<String, String>();
									params.put(Constant.KEY_UDID,
											CommonUtil.getMachineId(aty));
									params.put("token", userEntity.getToken());
									params.put("newsId", newsEntity.getNewsId());
									// The reply arrives in the delete branch of launchData or
									// launchDataError, and a success reloads page 0.
									mLogic.doStoreDeleteNews(params);
								}
								sDialog.dismissWithAnimation();
							}
						});
				sADialog.setTitleText(msg).setContentText("\n")
						.setConfirmText(delHint)
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sADialog) {
								sADialog.cancel();
							}
						}).show();
				// Tapping outside closes the dialog without deleting.
				sADialog.setCanceledOnTouchOutside(true);
			return true;
		}

	}

	// 弹出Toast消息
	private void showMsg(String msg) {
		// Always logs, but shows a Toast only while attached, so late replies do not touch a
		// detached fragment.
		Log.w(TAG, msg);
		if (isAdded()) {
			Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public View makeView() {
		ImageView iv = new ImageView(aty);
		iv.setBackgroundColor(0xFF000000);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return iv;
	}

	@Override
	public void agreeClick(NewsEntity mNewsEntity) {
		currentNewsEntity = mNewsEntity;
		if (currentNewsEntity != null) {

			String str1 = aty.getResources().getString(R.string.my_shop_del_title1_hint);

			String str2 = aty.getResources().getString(R.string.my_shop_del_title2_hint);

			// Here the confirm button is the delete action, the reverse of the long-press dialog.
			String delHint = aty.getResources().getString(R.string.photo_view_delete_btn_text);

			String qxHint = aty.getResources().getString(R.string.report_edit_menu_title6);

			String msg = str1 + currentNewsEntity.getNewsTitle() + str2;
			SweetAlertDialog sADialog = new SweetAlertDialog(aty, SweetAlertDialog.TEXT_TYPE);
			sADialog.setTitleText(msg)
					.setContentText("\n").setConfirmText(delHint)
					.setCancelText(qxHint).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sADialog) {
							// The user is looked up at confirm time. The progress dialog is shown
							// only when a request is actually sent.
							UserEntity userEntity = UserLogicNew
									.getLoginUserInfo(aty);
							if (userEntity != null) {
								startProgressDialog();
								Map<String, String> params = new HashMap<String, String>();
								params.put(Constant.KEY_UDID,
										CommonUtil.getMachineId(aty));
								params.put("token", userEntity.getToken());
								params.put("newsId",
										currentNewsEntity.getNewsId());
								mLogic.doStoreDeleteNews(params);
							}

							sADialog.cancel();

						}
					}).show();
			sADialog.setCanceledOnTouchOutside(true);
		}

	}

	private void startProgressDialog() {
		progressDialog.show();
		if (img_progress != null) {
			// The background is fetched on each show, so animationDrawable always refers to the
			// dialog's current image.
			animationDrawable = (AnimationDrawable) img_progress
					.getBackground();
			animationDrawable.start();
		}
	}

	private void stopProgressDialog() {
		// The animation is stopped only if it is running, but the dialog is dismissed in every
		// case.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		progressDialog.dismiss();
	}

}
