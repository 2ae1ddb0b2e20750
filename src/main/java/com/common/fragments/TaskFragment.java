/*
 * Shows a remote H5 task page inside a WebView with the user's login data passed in as cookies.
 * Each onResume posts a Handler message that waits, rechecking every 100 ms, until the host
 * Activity is stored by initWidget. It then shows a loading dialog, rewrites the cookies and
 * reloads the page, and onPageFinished closes the dialog. Links stay in the WebView only when they
 * are https on the same host as the base URL. onKeyDown steps back through page history or needs a
 * second press to exit.
 */
package com.common.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.jsinterface.JsInterface;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.sweetalert.SweetAlertDialog;
import com.neusoft.oyahui.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class TaskFragment extends BaseFragment {

	private static String TAG = TaskFragment.class.getName();

	@BindView(id = R.id.service_webview)
	private WebView webView01;

	@BindView(id = R.id.details_textview_title)
	private TextView details_textview_title;

	@BindView(id = R.id.imageview_gohome, click = true)
	private ImageView imageview_gohome;

	@BindView(id = R.id.frameLayout_title, click = false)
	private FrameLayout frameLayout_title;

	@BindView(id = R.id.linearLayout_parent, click = false)
	private LinearLayout linearLayout_parent;
	@BindView(id = R.id.paddingView, click = false)
	private View paddingView;

	private SweetAlertDialog msgDialog;
	/**
	 * Time in milliseconds of the last back press that showed the exit prompt; starting at 0 means
	 * the first press always prompts.
	 */
	private long mExitTime = 0;
	/**
	 * Set in initWidget; the Handler keeps retrying until it is non-null, and initData reads it
	 * without a check.
	 */
	private Activity aty = null;

	/**
	 * Besides being the page to load, its host decides which links open inside the WebView.
	 */
	private String url = "https://h5.app.example/h5.html#/task";

	private Dialog progressDialog = null;
	private ImageView img_progress;
	private AnimationDrawable animationDrawable;

	// 等待Activity就绪后再加载网页
	private Handler handler = new Handler() {
		// Every message reloads the page and rewrites the cookies, so each resume gives a fresh
		// load rather than keeping the old page.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (aty != null) {
				startProgressDialog();
				setCookie(url);
				webView01.loadUrl(url);
			} else {
				handler.sendMessageDelayed(new Message(), 100);
			}
		}
	};

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.webview_detail_frame, null);
		return view;
	}

	/**
	 * Only on API 19 and above, the spacer view is shown and given the system status bar height;
	 * below that it is left unchanged.
	 */
	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= 19) {
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform dimension by name; an id of 0 means it was not found, and the
		// method returns 0.
		int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void initData() {
		super.initData();
		imageview_gohome.setVisibility(View.GONE); // 隐藏返回键
		details_textview_title.setText(aty.getResources().getString(R.string.bottombar_task));

		initStatusBar();

		setupWebView();
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		aty = getActivity();
		// The dialog cannot be cancelled, so it only closes through stopProgressDialog, which is
		// reached from onPageFinished.
		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		progressDialog.setCancelable(false);
		// May be null if the layout lacks the view, which is why both start and stop check before
		// touching the animation.
		img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
	}

	private void startProgressDialog() {
		progressDialog.show();
		if (img_progress != null) {
			// The cast needs the ImageView's background to be an AnimationDrawable.
			animationDrawable = (AnimationDrawable) img_progress.getBackground();
			animationDrawable.start();
		}
	}

	private void stopProgressDialog() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		progressDialog.dismiss();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		int btnId = v.getId();
		switch (btnId) {
		case R.id.imageview_gohome:
			aty.onBackPressed();
			break;
		default:
			break;
		}
	}

	/** 设置Cookie */
	private void setCookie(String url) {
		/* 设置Cookie */
		CookieManager.getInstance().removeAllCookie();

		String token = "";
		String shopToken = "";
		String phone = ""; // 登陆帐号
		String userid = "";
		// When logged out, every user field stays an empty string, while the machine id and
		// terminal cookies are still written.
		boolean isLogin = UserLogicNew.isLogin(aty);
		if (isLogin) {
			token = UserLogicNew.getLoginUserInfo(aty).getToken();
			shopToken = UserLogicNew.getLoginUserInfo(aty).getShopToken();
			phone = UserLogicNew.getLoginUserInfo(aty).getTelephone();
			userid = UserLogicNew.getLoginUserInfo(aty).getUserIdShop(); // 用户Id
		}

		// 将用户信息和终端类型写入cookie,未登录时为空值
		CookieManager.getInstance().setCookie(url, "oyh_ownerId=" + userid);

		CookieManager.getInstance().setCookie(url, "oyh_token=" + token);

		CookieManager.getInstance().setCookie(url, "oyh_token_shop=" + shopToken);

		CookieManager.getInstance().setCookie(url, "oyh_udid=" + CommonUtil.getMachineId(aty));

		CookieManager.getInstance().setCookie(url, "oyh_phone=" + phone);

		CookieManager.getInstance().setCookie(url, "oyh_terminal=android");

	}

	// 返回按钮事件
	private void backForward(WebView webview) {
		try {
			// On the first history entry the index is -1, so the item lookup gives null and the
			// getUrl call throws; the catch turns that into a no-op.
			int selIndex = webview.copyBackForwardList().getCurrentIndex() - 1;
			if (webview.copyBackForwardList().getItemAtIndex(selIndex).getUrl() != null) {
				webview.goBack();
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}

	}

	/** 设置WebView */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView01.setBackgroundColor(getResources().getColor(R.color.webview_background_color)); // 设置WebView的背景色

		WebSettings webSettings = webView01.getSettings(); // 获取WebSettings
		// 设置WebView支持网页屏幕适配
		webSettings.setLoadWithOverviewMode(true);

		// With no cache, every load, including each resume reload, goes to the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true); // 开启支持JS
		/* 禁止https和http混合模式 */
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			// Constant exists only from API 21; older versions keep the WebView default.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webSettings.setBlockNetworkImage(false); // 允许WebView从网络下载图片

		/* 设置H5与JavaScript交互用,参数二:交互暴露的接口名称,js那边需要引用它 */
		webView01.addJavascriptInterface(new JsInterface(getActivity()), "AndroidWebView");

		// 因页面跳转就让webview加载相应跳转的页面，而不是用系统默认的浏览器打开
		/* 设置URL网页跳转的拦截等 */
		webView01.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri target = Uri.parse(url);
				String baseHost = Uri.parse(TaskFragment.this.url).getHost();
				if (!"https".equals(target.getScheme()) || baseHost == null || !baseHost.equals(target.getHost())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, target));
					} catch (ActivityNotFoundException e) {
						// If no app can handle the link it is dropped, yet true is still returned
						// so the WebView does not load it either.
						System.out.println(e.getMessage());
					}
					return true;
				}
				view.loadUrl(url);
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) { // 页面载入完成
				stopProgressDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { // 页面载入发生错误
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			}
		});

		/* 设置WebChromeClient */
		webView01.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			// 文件选择未实现
			public void openFileChooser(ValueCallback<Uri> valueCallback) {
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
			}

			public void openFileChooser(ValueCallback uploadMsgs, String acceptType) {
			}

		});
	}

	/**
	 * This is not an override, so it only acts when a caller forwards key events. It returns true
	 * for every key, back or not.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK // 拦截返回键
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 让WebView回退/后退
			if (webView01.canGoBack()) { // 如果WebView中有历史访问记录
				webView01.goBack(); // 让WebView后退
			} else { // 两秒内再按一次退出应用,否则给出提示
				// Example: a press at 10000 ms with mExitTime 0 prompts and stores 10000. A press
				// at 11500 differs by 1500 and exits the app, while one at 12500 differs by 2500
				// and prompts again.
				if (System.currentTimeMillis() - mExitTime > 2000) {
					mExitTime = System.currentTimeMillis();
					String message = getResources().getString(R.string.exit_app);
					CommonUtil.showAppMsg(aty, message);
				} else {
					KJActivityManager.create().AppExit(getActivity());
				}

			}
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		handler.sendMessage(new Message());
	}

}
