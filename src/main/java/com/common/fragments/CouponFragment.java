/*
 * Shows a web page in a WebView with a title bar, a back button and a loading dialog. initWidget
 * captures the activity and builds the dialog, and initData sets up the status bar padding and the
 * WebView. Every onResume posts a message whose handler writes the login cookies and reloads the
 * page. The WebViewClient keeps nowUrl current, shows the back button only while there is history,
 * and dismisses the dialog when a page finishes. It also cancels loads on SSL errors and attaches
 * the AndroidWebView bridge only for URLs that H5CommonActivity.isTrustedUrl accepts.
 */
package com.common.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.common.activity.H5CommonActivity;
import com.common.jsinterface.JsInterface;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.sweetalert.SweetAlertDialog;
import com.neusoft.oyahui.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class CouponFragment extends BaseFragment {
	private static String TAG = CouponFragment.class.getName();
	 @BindView(id = R.id.details_textview_title)
		private TextView details_textview_title;
	 @BindView(id = R.id.service_webview)
	 private WebView webView01;
	 @BindView(id = R.id.imageview_gohome, click = true)
	 private ImageView imageview_gohome;
	 @BindView(id = R.id.paddingView, click = false)
	 private View paddingView;
	 @BindView(id = R.id.frameLayout_title, click = false)
	 private FrameLayout frameLayout_title;
	 @BindView(id = R.id.linearLayout_parent, click = false)
	private LinearLayout linearLayout_parent;
	/**
	 * Time of the last back press that showed the exit hint. Zero means none yet, so the first
	 * press at the history root always shows the hint.
	 */
	private long mExitTime = 0;
	private Activity aty = null;
	private String nowUrl = "";
	/**
	 * Loaded on every resume, and also used as the scope of the cookies written in setCookie.
	 */
	private String url ="https://cc.shop.example/h5.html#/verify";
	private AnimationDrawable animationDrawable;
	private Dialog progressDialog = null;
	private ImageView img_progress;
	private SweetAlertDialog msgDialog;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
		View view = inflater.inflate(R.layout.webview_detail_frame, null);
		return view;
	}
	
	/**
	 * On API 19 and above the padding view is shown and its layout height is set to the status
	 * bar's height. Below that, it keeps its layout defaults.
	 */
	private void initStatusBar() {
		if(Build.VERSION.SDK_INT>=19) {
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}
	
	/**
	 * Looks up the platform's status_bar_height dimension and returns it in pixels, or 0 when no
	 * resource id is found. It needs aty, which initWidget sets.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = aty.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	@Override
	protected void initData() {
		super.initData();
		imageview_gohome.setVisibility(View.VISIBLE);
		details_textview_title.setText(aty.getResources().getString(R.string.bottombar_saoma));
		initStatusBar();
		setupWebView();
	}
	
	// 页面可用后加载地址，否则稍后重试
	private Handler handler = new Handler()
	{
		// When the activity is attached, this shows the loading dialog, rewrites the cookies and
		// loads url. Otherwise it reposts itself every 100 ms until aty is set.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(aty != null)
			{
					CouponFragment.this.startProgressDialog();
					setCookie(url);
					webView01.loadUrl(url);
			}
			else{
				handler.sendMessageDelayed(new Message(), 100);
			}
		}
	};

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// aty is set here; the handler, setCookie and getStatusBarHeight all depend on it.
		aty = getActivity();
		progressDialog = new Dialog(aty,R.style.LodingDialog);

		progressDialog
		.setContentView(R.layout.loading_dialog);
		// Not cancelable, so only stopProgressDialog, called from onPageFinished, closes it.
		progressDialog.setCancelable(false); 
		img_progress = (ImageView) progressDialog.
				findViewById(R.id.img_progress);
	}
	/**
	 * Shows the dialog and starts the frame animation set as img_progress's background. The cast
	 * assumes that background is an AnimationDrawable.
	 */
	private void startProgressDialog(){
		
		progressDialog.show();
		if (img_progress!=null) {
			animationDrawable = (AnimationDrawable) img_progress.getBackground();
			animationDrawable.start();
		}
	}
	private void stopProgressDialog(){
		if (animationDrawable!=null&&animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		
		progressDialog.dismiss();
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// At the start of the history, the button is hidden instead of navigating.
		case R.id.imageview_gohome:
			if (webView01.canGoBack()) {
				webView01.goBack();
			} else {
				imageview_gohome.setVisibility(View.INVISIBLE);
			}

			break;

		}
	}

	/**
	 * 为WebView客户端设置Cookies
	 * 
	 */
	private void setCookie(String url) {
		// All cookies are cleared first. When no user is logged in, the four user values keep
		// their initial blank strings, while the device id and terminal cookies are still written.
		CookieManager.getInstance().removeAllCookie();
		String token = "";
		String shopToken = "";
		String phone ="";
		String userid = "";
			if (UserLogicNew.isLogin(aty)) {
			token = UserLogicNew.getLoginUserInfo(aty).getToken();
			shopToken=UserLogicNew.getLoginUserInfo(aty).getShopToken();
			phone = UserLogicNew.getLoginUserInfo(aty).getTelephone();
			userid = UserLogicNew.getLoginUserInfo(aty).getUserIdShop();}
		CookieManager.getInstance().setCookie(url,
				"oyh_ownerId=" + userid);
		CookieManager.getInstance().setCookie(url,
				"oyh_token=" + token);
		CookieManager.getInstance().setCookie(url,
				"oyh_token_shop=" + shopToken);
		CookieManager.getInstance().setCookie(
				url,
				"oyh_udid="
						+ CommonUtil.getMachineId(aty));
		CookieManager.getInstance().setCookie(url,
				"oyh_phone=" + phone);
		CookieManager.getInstance().setCookie(url,
				"oyh_terminal=" + "android");
	}

	/**
	 * Goes back only when the history entry before the current one has a URL. At index 0 the
	 * looked-up index is -1; any exception is caught and its message printed.
	 */
	private void backForward(WebView webview) {
		try {
			int selIndex = webview.copyBackForwardList().getCurrentIndex() - 1;
			if (webview.copyBackForwardList().getItemAtIndex(selIndex).getUrl() != null)
				webview.goBack();
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView01.setBackgroundColor(getResources().getColor(R.color.webview_background_color));
		WebSettings settings = webView01.getSettings();
		settings.setLoadWithOverviewMode(true);
		// 不使用缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		// 禁止混合内容
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webView01.getSettings().setBlockNetworkImage(false);
		// 从应用程序就绪到JavaScript对象
		webView01.addJavascriptInterface(new JsInterface(getActivity()),
				"AndroidWebView");
		// 设置用于Web视图的自定义Web服务客户端进行显示
		webView01.setWebViewClient(new WebViewClient() {
			// Every navigation is loaded in this same WebView, and returning true stops the
			// WebView handling it itself. Before each load, the AndroidWebView bridge is re-added
			// or removed according to H5CommonActivity.isTrustedUrl.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (H5CommonActivity.isTrustedUrl(url)) {
							view.addJavascriptInterface(new JsInterface(getActivity()), "AndroidWebView");
						} else {
							view.removeJavascriptInterface("AndroidWebView");
						}
						view.loadUrl(url);
						nowUrl = url;
					return true;
				}
			// Fires for sub-resources as well as pages, so the back button's visibility follows
			// canGoBack throughout a load.
			@Override
			public void onLoadResource(WebView view, String url) {
				nowUrl = url;
				if (!webView01.canGoBack()) {
					imageview_gohome.setVisibility(View.INVISIBLE);
				} else {
					imageview_gohome.setVisibility(View.VISIBLE);
				}
				super.onLoadResource(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				Log.e("webView加载---", url);
				nowUrl = url;
				super.onPageStarted(view, url, favicon);

			}

			// Closes the dialog that the handler opened before loadUrl.
			@Override
			public void onPageFinished(WebView view, String url) {
				CouponFragment.this.stopProgressDialog();

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// Cancels the load on any SSL error instead of proceeding, so such pages never
			// display.
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
						handler.cancel();
			}

		});
		webView01.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			// 文件选择回调，不做处理
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {

			}
		});
	}

	/**
	 * The back key first steps back through the WebView history. At the root, two presses within
	 * 2000 ms exit the app: presses at 10000 and 11500 exit, while 10000 and 12500 show the hint
	 * again. It returns true for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView01.canGoBack()) {
				webView01.goBack();
			} else {
				
				if ((System.currentTimeMillis() - mExitTime) > 2000) { // System.currentTimeMillis()无论何时调用，肯定大于2000
					String message = getResources().getString(R.string.exit_app);
					CommonUtil.showAppMsg(aty, message);
					mExitTime = System.currentTimeMillis();
				} else {
					KJActivityManager.create().AppExit(getActivity());
				}
			}
		}
		return true;
	}
	public void onResume() {
		super.onResume();
		// Each resume triggers a fresh cookie write and page load through the handler.
		handler.sendMessage(new Message());
	}
	
}
