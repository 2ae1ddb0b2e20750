/*
 * Shows the shop's web page in a WebView and passes the user's login data to it as cookies.
 * initWidget captures the activity and builds a loading dialog that cannot be cancelled; initData
 * sets the title, sizes the status bar spacer, sets up the WebView and posts a message whose
 * handler shows the dialog, writes cookies and loads url once the activity is known.
 * onPageFinished dismisses the dialog. Links that leave the shop host or are not https go to other
 * apps, certificate errors cancel the load, and onResume writes cookies and sets up the WebView
 * again each time the fragment returns.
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

public class SaleFragment extends BaseFragment {

	private static String TAG = SaleFragment.class.getName();

	@BindView(id = R.id.paddingView, click = false)
	private View paddingView;

	// webview控件
	@BindView(id = R.id.service_webview)
	private WebView webView01;

	@BindView(id = R.id.details_textview_title)
	private TextView details_textview_title;

	@BindView(id = R.id.frameLayout_title, click = false)
	private FrameLayout frameLayout_title;

	@BindView(id = R.id.imageview_gohome, click = true)
	private ImageView imageview_gohome;

	@BindView(id = R.id.linearLayout_parent, click = false)
	private LinearLayout linearLayout_parent;

	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet.
	 */
	private long mExitTime = 0;
	private Activity aty = null;
	/**
	 * Start page; its host also decides which links stay inside the WebView.
	 */
	private String url = "https://shop.example/h5.html#/home";
	private Dialog progressDialog = null;
	private ImageView img_progress;
	private AnimationDrawable animationDrawable;
	private SweetAlertDialog msgDialog;

	// 等待 aty 就绪后再加载页面
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// While aty is still null the handler posts itself a new empty message after 100 ms
			// and tries again; cookies are written before loadUrl so the first request carries
			// them.
			if (SaleFragment.this.aty != null) {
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
		final View view = inflater.inflate(R.layout.webview_detail_frame, null);
		return view;
	}

	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void initData() {
		super.initData();
		// The go-home button is hidden on this screen; the title comes from the bottombar_maichang
		// string.
		imageview_gohome.setVisibility(View.GONE);
		details_textview_title.setText(aty.getResources().getString(R.string.bottombar_maichang));
		initStatusBar();
		setupWebView();
		// Sent after setupWebView, so the clients and the JS interface exist before the page
		// loads.
		handler.sendMessage(new Message());
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		aty = this.getActivity();
		// setCancelable(false) keeps the back key from closing the dialog, so it stays until
		// stopProgressDialog runs.
		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		progressDialog.setCancelable(false);
		img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
	}
	private void startProgressDialog() {
		progressDialog.show();
		if (img_progress != null) {
			// The animation is the progress image's background cast to AnimationDrawable; it is
			// skipped when the layout has no img_progress.
			animationDrawable = (AnimationDrawable) img_progress.getBackground();
			animationDrawable.start();
		}
	}
	private void stopProgressDialog() {
		// Stops the animation only when it is running, but always dismisses the dialog.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		progressDialog.dismiss();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Only the go-home id is handled, and it runs the activity's back action.
		final int btnId = v.getId();
		switch (btnId) {
		case R.id.imageview_gohome:
			aty.onBackPressed(); // 回退上一个页面
			break;
		default:
			break;
		}
	}

	private void setCookie(String url) {
		// Clears the whole WebView cookie store, not only the cookies for url, before writing new
		// ones, so a previous user's values do not remain.
		CookieManager.getInstance().removeAllCookie();
		String token = "";
		String shopToken = "";
		String phone = "";
		String userid = "";
		// When logged out, all user values stay empty and each cookie is written with an empty
		// value; the device id and terminal cookies are written either way.
		if (UserLogicNew.isLogin(aty)) {
			token = UserLogicNew.getLoginUserInfo(aty).getToken();
			shopToken = UserLogicNew.getLoginUserInfo(aty).getShopToken();
			phone = UserLogicNew.getLoginUserInfo(aty).getTelephone();
			userid = UserLogicNew.getLoginUserInfo(aty).getUserIdShop();
		}
		// "oyh_ownerId":用户userid
		CookieManager.getInstance().setCookie(url, "oyh_ownerId=" + userid);
		// "oyh_token":用户token
		CookieManager.getInstance().setCookie(url, "oyh_token=" + token);
		// "oyh_token_shop":用户shopToken
		CookieManager.getInstance().setCookie(url, "oyh_token_shop=" + shopToken);
		// "oyh_udid":设备的udid
		CookieManager.getInstance().setCookie(url, "oyh_udid=" + CommonUtil.getMachineId(aty));
		// "oyh_phone":用户的手机号码
		CookieManager.getInstance().setCookie(url, "oyh_phone=" + phone);
		// "oyh_terminal":终端信息
		CookieManager.getInstance().setCookie(url, "oyh_terminal=android");
	}

	private void backForward(WebView webview) {
		// Goes back only when the history entry before the current one has a URL; any exception
		// while reading the history is caught and printed, and the page stays as it is.
		int selIndex = 0;
		try {
			selIndex = webview.copyBackForwardList().getCurrentIndex() - 1;
			if (webview.copyBackForwardList().getItemAtIndex(selIndex).getUrl() != null) {
				webview.goBack();
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView01.setBackgroundColor(getResources().getColor(R.color.webview_background_color));
		WebSettings setting = webView01.getSettings();
		setting.setLoadWithOverviewMode(true);
		// With no cache, every load is fetched again; JavaScript is needed for the page and for
		// the JsInterface object that page scripts reach as AndroidWebView.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setJavaScriptEnabled(true);
		setting.setBlockNetworkImage(false);
		webView01.addJavascriptInterface(new JsInterface(this.getActivity()), "AndroidWebView");
		// setMixedContentMode exists from API 21; compatibility mode lets the https page load some
		// http resources.
		if (Build.VERSION.SDK_INT >= 21) {
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView01.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only https URLs on url's own host (case-insensitive) stay in the WebView by
				// returning false. An http link on that host, or any other host, goes out as an
				// ACTION_VIEW intent; if no app takes it, the message is printed and returning
				// true still stops the WebView from loading it.
				Uri target = Uri.parse(url);
				String shopHost = Uri.parse(SaleFragment.this.url).getHost();
				if ("https".equalsIgnoreCase(target.getScheme()) && shopHost != null
						&& shopHost.equalsIgnoreCase(target.getHost())) {
					return false;
				}
				try {
					aty.startActivity(new Intent(Intent.ACTION_VIEW, target));
				} catch (ActivityNotFoundException e) {
					System.out.println(e.getMessage());
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, including later navigations, not only the first
				// load.
				stopProgressDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error aborts that load.
				handler.cancel();
			}
		});

		webView01.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			}

		});

	}

	// 点击返回键请求webview返回上一层
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back key-down events act. If the WebView has no history, the first press at t=10000
		// with mExitTime 0 shows the exit hint and stores 10000; a second press at 11500 is within
		// 2000 ms and exits the app.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView01.canGoBack()) {
				webView01.goBack();
			} else {
				if ((System.currentTimeMillis() - mExitTime) > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
					mExitTime = System.currentTimeMillis(); // 更新mExitTime
					String message = getResources().getString(R.string.exit_app);
					CommonUtil.showAppMsg(aty, message);
				} else {
					KJActivityManager.create().AppExit(getActivity());
				}
			}
		}
		// Returns true for every key, including keys other than back.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cookies are written again so a login change applies to later requests, and setupWebView
		// replaces the clients and adds the JS interface again; the page itself is not reloaded
		// here.
		setCookie(url);
		setupWebView();
	}

}
