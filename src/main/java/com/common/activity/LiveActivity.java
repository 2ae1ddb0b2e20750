/*
 * Shows a news or service detail page in a WebView and offers store, comment and image-viewer
 * actions around it. initData builds the NewsEntity from the intent, either as a serialized entity
 * or as loose extras (which marks a push launch). It then wires NewsLogic, UserLogic and
 * CommentLogic to report back to this activity and calls setupWebView, which loads the entity URL
 * plus a size query taken from the stored font setting. Store state is kept in mStoredFlag and the
 * store icon. The NewsLogic check/commit callbacks, launchData (cancel) and a login-success
 * broadcast all update it. Page scripts reach Java through the "App" object to open images, and
 * horizontal flings open comments or go back.
 */
package com.common.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunch;
import com.common.entity.CommentEntity;
import com.common.entity.ImageEntity;
import com.common.entity.UserEntity;
import com.common.logic.UserLogic;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.SettingsState;
import com.loopj.android.http.RequestParams;
import com.brivotra.activity.LoginActivity;
import com.neusoft.oyahui.R;
import com.news.activity.NewsCommentActivity;
import com.news.entity.NewsEntity;
import com.news.logic.CommentLogic;
import com.news.logic.NewsLogic;
import com.news.view.ServiceCommentDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 服务详情Activity
 */

public class LiveActivity extends KJFragmentActivity implements
		NewsLogic.NewsLogicHandler, CommentLogic.CommentLogicHandler, IListLaunch {

	// TextView 控制评论数量显示
	@BindView(id = R.id.comment_count, click = true)
	private TextView commentCount;

	// 加载失败 用于重新加载
	@BindView(id = R.id.load_fail, click = true)
	private RelativeLayout loadFail;

	// 加载中布局
	@BindView(id = R.id.loading_Layout)
	private RelativeLayout loadingLayout;

	private boolean isRefresh = false;
	// '评论' 按钮
	@BindView(id = R.id.layout_btn_comment, click = true)
	private ImageView mBtnComment;

	// '收藏' 按钮
	@BindView(id = R.id.layout_btn_store, click = true)
	private ImageView mBtnStore;
	// 返回按钮
	@BindView(id = R.id.btn_return, click = true)
	private ImageView mBtnReturn;
	/**
	 * 详情更多按钮 设置相关操作按钮的layout布局
	 */
	@BindView(id = R.id.btn_more_layout)
	private RelativeLayout mBtnMore;

	/**
	 * 详情分享按钮
	 */
	@BindView(id = R.id.layout_btn_share, click = true)
	private ImageView mBtnShare;
	// 提交评论时显示的进度Dialog
	private Dialog progressDialog = null;
	/**
	 * 当前展示的新闻实体
	 */
	private NewsEntity mNewsEntity;
	// 网页展现的webView
	@BindView(id = R.id.service_webview)
	private WebView mNewsWebView;

	// 当前收藏标记,true为已收藏
	private Boolean mStoredFlag = false;
	// webview 加载是否成功的标志
	private Boolean mLoadSuccess = true;
	// 业务逻辑对象
	private NewsLogic mServiceLogic;
	/**
	 * Sends comments; its results return through the CommentLogicStatus overloads below, which
	 * also dismiss progressDialog.
	 */
	private CommentLogic mCommentLogic;
	// 用户业务对象 用于取消收藏
	private UserLogic userLogic = null;
	// 用于登录成功后广播的接收
	private BroadcastReceiver mLoginReceiver;
	// 评论编辑框中的评论内容
	private String mCommentDetail = null;

	// 判断当前Activity是由推送消息打开的
	private Boolean mTuisongFlag = false;
	// 当前字体大小
	private int wordSize;
	/**
	 * One shared wrapper, so a new message replaces the text of the current Toast instead of
	 * queueing another.
	 */
	private ToastShow toast;
	/**
	 * Fed every touch from dispatchTouchEvent, so flings are detected even when they start over
	 * the WebView.
	 */
	private GestureDetector mGesture;

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	@Override
	protected void setContent() {
		setContentView(R.layout.service_detail_layout);
	}

	@Override
	protected void initData() {
		super.initData();
		// First launch path: a whole NewsEntity serialized under "ServiceEntity", the same key
		// btnCommentClick uses when passing the entity on.
		mNewsEntity = (NewsEntity) getIntent().getSerializableExtra(
				"ServiceEntity");
		// No serialized entity means the screen was opened with loose extras; the entity is
		// rebuilt field by field.
		if (mNewsEntity == null) {
			mNewsEntity = new NewsEntity();
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				mNewsEntity.setNewsId(bundle.getString("newsId"));
				mNewsEntity.setColumnId(bundle.getString("columnId"));
				mNewsEntity.setNewsTitle(bundle.getString("newsTitle"));
				mNewsEntity.setNewsDescription(bundle
						.getString("newsDescription"));
				List<String> urls = new ArrayList<String>();
				// The single picture URL is wrapped in a one-element list; a missing extra gives a
				// list holding null.
				urls.add(bundle.getString("newsPicUrl"));
				mNewsEntity.setNewsPicUrl(urls);
				mNewsEntity.setNewsUrl(bundle.getString("newsUrl"));
				mNewsEntity.setCanComment(bundle.getString("canComment"));
				// Bundle.getInt returns 0 for absent keys, so newsType and zanNum default to 0.
				mNewsEntity.setNewsType(bundle.getInt("newsType"));
				mNewsEntity.setZanNum(bundle.getInt("zanNum"));
			}
			// Set even when the bundle is null; onBackPressed then opens TabActivity before
			// finishing.
			mTuisongFlag = true;
		}
		mGesture = new GestureDetector(this, new GestureListener());
		toast = new ToastShow(this);
		// 为了检查收藏的状况
		mServiceLogic = new NewsLogic(this);
		// Results of checkStoreInfo/commitStoreInfo come back to the NewsLoadStatus overloads of
		// onLoadDataFinish and onLoadDataError.
		mServiceLogic.setmLogicHandler(this);
		userLogic = new UserLogic();
		// cancelUserStore results arrive in launchData or launchDataError, which this class
		// implements through IListLaunch.
		userLogic.setDelegate(this);

		mCommentLogic = new CommentLogic(this);
		mCommentLogic.setmLogicHandler(this);
		// 获取字体大小
		wordSize = SettingsState.getIntValueByKeyDefault(aty, "wordSize", 1);
		// 评论'进度条Dialog初始化
		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		// Not cancelable, so only stopProgressDialog, called from both comment callbacks, can
		// close it while a comment is being sent.
		progressDialog.setCancelable(false);

		// 根据评论数量决定评论数是否显示
		if (mNewsEntity.getZanNum() > 0) {
			// 评论数可见
			commentCount.setVisibility(View.VISIBLE);
			// 设置评论数
			commentCount.setText(String.valueOf(mNewsEntity.getZanNum()));
		} else {
			// 评论数不可见
			commentCount.setVisibility(View.GONE);
		}

		// 检查用户是否已经登录
		if (UserLogic.isLogin(aty)) {
			// The check answer arrives as StatusCheckStore and sets the icon; when logged out,
			// mStoredFlag stays false.
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			// 检查收藏信息
			mServiceLogic.checkStoreInfo(mNewsEntity, user);
		}
		// Also starts the first page load through loadNewsPage.
		setupWebView();

		// Hardware acceleration is requested only on API level 14 and above.
		if (CommonUtil.getPhoneAndroidSDK() >= 14) {
			/* 开启硬件加速 */
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards lifecycle to the WebView so it resumes the processing that onPause suspended.
		mNewsWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mNewsWebView.onPause();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {

		// 设置背景色,避免加载时出现空白
		mNewsWebView.setBackgroundColor(getResources().getColor(
				R.color.webview_background_color));

		WebSettings webSettings = mNewsWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		// 不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置可以设置JS
		webSettings.setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= 21) {
			// setMixedContentMode exists only from API 21; with NEVER_ALLOW, an https page will
			// not load http resources.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		// 允许加载网络图片
		webSettings.setBlockNetworkImage(false);
		webSettings.setAllowFileAccess(false);

		// 设置与Js交互
		mNewsWebView.addJavascriptInterface(new Js2JavaInterface(), "App");
		loadNewsPage();
		// 为防止使用默认浏览器
		mNewsWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links that are not http or https are consumed without loading anything; web
				// links load inside this WebView instead of an external browser.
				if (!isWebUrl(url)) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished also fires after a failed load; the flag keeps the failure layout
				// visible then, until a retry resets it to true.
				if (mLoadSuccess) {
					// 加载完毕控制显示的内容
					loadingLayout.setVisibility(View.GONE);
					loadFail.setVisibility(View.GONE);
					// 根据是否可以评论执行相关操作
					if (!StringUtils.equals(mNewsEntity.getCanComment(),
							Constant.TYPE_CAN_COMMENT)) {
						// 该新闻不可以评论
						mBtnComment.setVisibility(View.GONE);
					} else {
						// 该新闻可以评论
						mBtnComment.setVisibility(View.VISIBLE);
					}
				}

				// 加载完毕之后显示更多按钮
				mBtnMore.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);

				// Marks the failure so the following onPageFinished does not hide loadFail.
				mLoadSuccess = false;
				loadingLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
		});

		mNewsWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}
		});
	}

	private static boolean isWebUrl(String url) {
		return url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
	}

	private void loadNewsPage() {
		String url = getUrl();
		// A null news URL becomes "null?size=2" in getUrl, fails this check and shows the retry
		// layout directly.
		if (isWebUrl(url)) {
			mNewsWebView.loadUrl(url);
		} else {
			mLoadSuccess = false;
			loadingLayout.setVisibility(View.GONE);
			loadFail.setVisibility(View.VISIBLE);
		}
	}

	private String getUrl() {

		// Reads the setting again on every load, so a retry picks up a changed font size; an
		// absent key defaults to 1, which changeFontSize maps to 2.
		int size = SettingsState
				.getIntValueByKeyDefault(aty, "wordSize", 1);
		// 字体大小的控制
		size = changeFontSize(size);
		// Example: a stored setting of 0 gives "<newsUrl>?size=3".
		String mUrl = mNewsEntity.getNewsUrl() + "?size=" + size;
		return mUrl;
	}

	/**
	 * 返回URL加载所需要的字体大小
	 * <p/>
	 * 设置值0,1,2分别对应URL字体大小3,2,1,其他值对应1
	 */
	private int changeFontSize(int size) {
		if (size == 0)
			size = 3;
		else if (size == 1)
			size = 2;
		else if (size == 2)
			size = 1;
		else
			size = 1;
		return size;
	}

	/**
	 * JS与Java交互的接口
	 * 
	 * 主要使用于Js调用该Java端
	 * */
	class Js2JavaInterface {
		private Context context;

		private String TAG = "JsUseJaveInterface";

		/**
		 * 显示该大图
		 * 
		 * @param imgSrc
		 *            所有在文中的大图片url,以","连接
		 * @param position
		 *            点击的图片的下标
		 */
		@JavascriptInterface
		public void setLiveImgSrc(final String imgSrc, final int position) {
			List<ImageEntity> list = new ArrayList<ImageEntity>();
			// Empty input yields one entity with an empty URL; position is passed on unchanged,
			// without a range check.
			String[] urlStrs = imgSrc.split(",");
			ImageEntity image;
			for (String url : urlStrs) {
				image = new ImageEntity();
				image.setImageUrl(url);
				list.add(image);
			}
			Bundle bundle = new Bundle();
			// The cast holds because ArrayList is Serializable.
			bundle.putSerializable("imgUrls", (Serializable) list);
			bundle.putInt("imgPosition", position);
			// 将插入实体启动至ImageShowActivity页面
			Intent intent = new Intent(LiveActivity.this,
					ImageShowActivity.class);
			intent.putExtras(bundle);
			// 启动Activity页面
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			Log.i(TAG, "setImgSrc : " + imgSrc);
		}
	}

	/**
	 * 评论编辑框Dialog
	 */
	private void showCommentDialog() {
		// Screen width in pixels, applied after show() to stretch the dialog across the screen.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// 初始化评论Dialog
		ServiceCommentDialog commentDialog = new ServiceCommentDialog(this,
				mCommentDetail);
		commentDialog
				.setCommentHandler(new NewsCommentActivity.CommentDialogHandler() {

					@Override
					public void onDialogDismissListener(boolean commit,
							String commentDetail) {
						// The text is kept even when not committed, so the next dialog opens with
						// the draft.
						mCommentDetail = commentDetail;
						CommentEntity comment = new CommentEntity();
						comment.setDetailId(mNewsEntity.getNewsId());
						comment.setColumnId(mNewsEntity.getColumnId());
						comment.setDetailType(mNewsEntity.getNewsType());
						comment.setCommentDescription(commentDetail);
						// 用户评论
						if (commit) {
							// 服务可以评论
							if (StringUtils.equals(mNewsEntity.getCanComment(),
									Constant.TYPE_CAN_COMMENT)) {
								startProgressDialog();
								UserEntity user = UserLogicNew
										.getLoginUserInfo(aty);
								mCommentLogic.commitCommentInfo(comment, user);
							} else {
								// 服务不可以评论
								toast.toastShow(getResources().getString(
										R.string.comment_error));
							}
						}
					}
				});
		commentDialog.show();
		// 宽度占满屏幕,高度自适应
		commentDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void widgetClick(View v) {
		// The base class handles the click first, then the id picks the action.
		super.widgetClick(v);
		int btnId = v.getId();
		switch (btnId) {
		case R.id.btn_return:
			onBackPressed();
			break;
		case R.id.layout_btn_share:
			btnShareClick();
			break;
		case R.id.layout_btn_store:
			btnStoreClick();
			break;
		case R.id.layout_btn_comment:
			btnCommentClick();
			break;
		case R.id.load_fail:
			// Retry: the flag is reset before reloading so onPageFinished can hide both layouts on
			// success.
			mLoadSuccess = true;
			loadingLayout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);
			loadNewsPage();
			break;
		}
	}

	// 点击图片Click `分享`按钮
	private void btnShareClick() {
	}

	// 点击图片Click `收藏`按钮
	private void btnStoreClick() {
		if (UserLogic.isLogin(aty)) {
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			// mStoredFlag decides between cancel and commit; the cancel request carries the device
			// id, the token when a user is found, and the news id.
			if (mStoredFlag) {
				RequestParams params = new RequestParams();
				params.put(Constant.KEY_UDID,
						CommonUtil.getMachineId(LiveActivity.this));
				if (user != null) {
					String token = user.getToken();
					params.put("token", token);
				}
				params.put("detailId", mNewsEntity.getNewsId());
				userLogic.cancelUserStore(params);
			} else {
				// 请求服务器收藏详细新闻 
				mServiceLogic.commitStoreInfo(mNewsEntity, user);
			}
		} else {
			// Logged-out users are sent to login; the ACTION_LOGIN_SUCCESS receiver then sends the
			// store request.
			ActivityUtils.skipActivity(aty, LoginActivity.class);
		}
	}

	// 点击图片Click `评论`按钮
	private void btnCommentClick() {
		//跳转到评论界面
		Intent intent = new Intent(this, NewsCommentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ServiceEntity", mNewsEntity);
		intent.putExtras(bundle);
		// Request code 0; a result code of 100 from the comment screen triggers the page refresh
		// in onActivityResult.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (100 == resultCode) {
			// Calls a function defined by the loaded page; nothing happens if the page has no such
			// function.
			mNewsWebView.loadUrl("javascript:refresh_comment()");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public <T> void onLoadDataFinish(NewsLogic.NewsLoadStatus status, Object dataList,
			String serverRecord, String mMsg, int mCode) {
		switch (status) {
		case StatusCommitStore:
			 // Commit success: the server message is shown and the icon switches to stored.
			 toast.toastShow(mMsg);
			// 存储成功
			mBtnStore.setImageResource(R.drawable.detail_selector_stored_new);
			mStoredFlag = true;
			break;
		case StatusCheckStore:
			// Code 0 means not stored; any other code is treated as stored.
			if (mCode == 0) {
				// 服务未收藏
				mBtnStore.setImageResource(R.drawable.detail_selector_store_new);
				mStoredFlag = false;
			} else {
				// 服务已经收藏
				mBtnStore.setImageResource(R.drawable.detail_selector_stored_new);
				mStoredFlag = true;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadDataError(NewsLogic.NewsLoadStatus status, int mCode, String mMsg) {
		switch (status) {
		case StatusCommitStore:
			toast.toastShow(mMsg);
			break;
		case StatusCheckStore:
			// The error path uses the same code mapping, so a failed check with a nonzero code
			// still shows stored.
			if (mCode == 0) {
				// 服务未收藏
				mBtnStore.setImageResource(R.drawable.detail_selector_store_new);
				mStoredFlag = false;
			} else {
				// 服务已经收藏
				mBtnStore.setImageResource(R.drawable.detail_selector_stored_new);
				mStoredFlag = true;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public <T> void onLoadDataFinish(CommentLogic.CommentLogicStatus status, Object data,
			int mCode, String mMsg, String serverRecord, String totalCommentNum) {
		switch (status) {
		case StatusCommitComment:
			// The dialog is closed on both success and error, so it cannot stay open.
			stopProgressDialog();
			toast.toastShow(mMsg);
			break;

		default:
			break;
		}

	}

	@Override
	public void onLoadDataError(CommentLogic.CommentLogicStatus status, int mCode, String mMsg) {
		switch (status) {
		case StatusCommitComment:
			stopProgressDialog();
			toast.toastShow(mMsg);
			break;

		default:
			break;
		}

	}

	@Override
	public void registerBroadcast() {
		super.registerBroadcast();
		IntentFilter filter = new IntentFilter(Constant.ACTION_LOGIN_SUCCESS);
		// Each login-success broadcast received while registered sends a store request for the
		// current entity, whatever mStoredFlag holds.
		mLoginReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 登录成功,执行收藏请求
				UserEntity user = UserLogicNew.getLoginUserInfo(aty);
				mServiceLogic.commitStoreInfo(mNewsEntity, user);
			}
		};
		registerReceiver(mLoginReceiver, filter);
	}

	@Override
	public void unRegisterBroadcast() {
		// The null check covers the case where registerBroadcast never ran.
		if (mLoginReceiver != null) {
			unregisterReceiver(mLoginReceiver);
		}
		super.unRegisterBroadcast();
	}

	private void startProgressDialog() {
		progressDialog.show();
	}

	private void stopProgressDialog() {
		progressDialog.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector only observes; every event still reaches the views through super.
		mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// From a push launch, TabActivity is opened and this screen still finishes through
		// super.onBackPressed.
		if (mTuisongFlag) {
			// 如果是从推送消息打开时,返回到首页
			ActivityUtils.skipActivity(this, TabActivity.class);
		}
		// The caller gets RESULT_CANCELED (0) when the item is stored and 1 when it is not.
		if (mStoredFlag) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(1);
		}
		super.onBackPressed();
	}

	/**
	 * 自定义GestureListener,左划进入评论,右划返回
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * A 60dp minimum swipe distance in pixels, for example 180px at density 3.
		 */
		int min = CommonUtil.Dp2Px(aty, 60.0F);

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean isFling = true;
			// 从右向左划
			if ((e1.getX() - e2.getX() > min)
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
							- e2.getY()) && Math.abs(velocityX) > 200) {
				if (StringUtils.equals(mNewsEntity.getCanComment(),
						Constant.TYPE_CAN_COMMENT)) {
					// 该新闻可以评论
					btnCommentClick();
					// Repeats the transition that btnCommentClick already applied.
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
			}
			// 从左向右划动
			else if ((e2.getX() - e1.getX() > min)
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
							- e2.getY()) && Math.abs(velocityX) > 200) {
				// A rightward swipe with the same distance and speed limits acts as Back,
				// including the push-launch redirect.
				onBackPressed();
			} else
				isFling = false;
			// Only recognized flings return true; dispatchTouchEvent ignores this value either
			// way.
			return isFling;
		}

	}

	/**
	 * Keeps one Toast per activity and reuses it for all messages.
	 */
	class ToastShow {
		private Toast toast = null;
		private Context context;

		public ToastShow(Context context) {
			this.context = context;
		}

		public void toastShow(String text) {
			if (toast == null) {
				// The first call creates the Toast; later calls change its text, so fast messages
				// replace each other.
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}

	@Override
	public void launchData(Object result, Object external, Object record) {
		// 取消收藏成功
		toast.toastShow(getResources().getString(R.string.store_cancel));
		// Cancel succeeded: the icon and flag return to not stored.
		mBtnStore.setImageResource(R.drawable.detail_selector_store_new);
		mStoredFlag = false;
	}

	@Override
	public void launchDataError(ErrorInfo error) {
		// Cancel failures show only the error message; the icon and flag are unchanged.
		toast.toastShow(error.getErrorMsg());
	}

}
