/*
 * Hosts a notice page in a WebView, with a title bar, a status-bar placeholder and a modal loading
 * dialog. initWidget captures the activity and builds the dialog, and initData configures the
 * WebView. Each onResume posts a message whose handler sets login cookies for the page address and
 * reloads it, retrying every 100 ms while the activity reference is still null. Links whose scheme
 * is not https or whose host differs from the page's are handed to an external viewer, and the
 * page can reach the JavaScript bridge named AndroidWebView.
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

public class NoticeFragment extends BaseFragment {

	private Activity aty = null;

	private static String TAG = NoticeFragment.class.getName();

	/**
	 * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
	 * always show the prompt.
	 */
	private long mExitTime = 0;

	/**
	 * 状态栏占位位置
	 */
	@BindView(id = R.id.paddingView,click = false)
	private View paddingView;

	@BindView(id = R.id.service_webview)
	private WebView webView01;

	@BindView(id = R.id.details_textview_title, click = false)
	private TextView details_textview_title;

	@BindView(id = R.id.imageview_gohome, click = true)
	private ImageView imageview_gohome;
	
	@BindView(id = R.id.frameLayout_title, click = false)
	private FrameLayout frameLayout_title;
	
	@BindView(id = R.id.linearLayout_parent, click = false)
	private LinearLayout linearLayout_parent;

	private SweetAlertDialog msgDialog;
	
	/**
	 * Besides being loaded, this address scopes the cookies and supplies the host that isPageHost
	 * compares against.
	 */
	private String url = "https://cc.app.example/h5.html#/notice";
	
	private Dialog progressDialog = null;
	private ImageView img_progress;
	private AnimationDrawable animationDrawable;
	
	// 页面未就绪时延迟重试加载
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// aty stays null until initWidget runs, so the message is reposted every 100 ms until
			// the activity is available.
			if(aty != null){
				// The dialog is shown before loading and dismissed in onPageFinished.
				startProgressDialog();
				//设置cookie
				setCookie(url);
				webView01.loadUrl(url);
			}else{
				handler.sendMessageDelayed(new Message(), 100);
			}
		}
	};

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,Bundle bundle) {
		View view = inflater.inflate(R.layout.webview_detail_frame, null);
		return view;
	}

	/**
	 * 初始化状态栏占位
	 */
	private void initStatusBar(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 显示占位view
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}
	/**
	 * 获取状态栏高度
	 * @return
	 */
	public int getStatusBarHeight(){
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

		imageview_gohome.setVisibility(View.GONE);
		details_textview_title.setText(aty.getResources().getString(R.string.bottombar_notice));

		initStatusBar();

		setupWebView();

	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		aty = getActivity();
		
		// The dialog is not cancelable, so back cannot close it; only stopProgressDialog dismisses
		// it.
		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		progressDialog.setCancelable(false);
		img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
	}
	
	private void startProgressDialog() {
		progressDialog.show();
        if (img_progress != null) {
            // 帧动画
        	animationDrawable = (AnimationDrawable) img_progress.getBackground();
            animationDrawable.start();
        }
	}
	
	/**
	 * 关闭dialog
	 */
    private void stopProgressDialog() {
		// animationDrawable stays null when img_progress was not found, so it is checked before
		// stopping.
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

	private void setCookie(String url) {
		// All cookies are cleared first, so after each reload the page address holds only the six
		// values set below.
		CookieManager.getInstance().removeAllCookie(); // 移除
		String token = "";
		String shopToken = "";
		String phone = "";
		String userid = "";
		// Logged-out users get empty values for the token, shop token, phone and user id cookies.
		if (UserLogicNew.isLogin(aty)) {
			token = UserLogicNew.getLoginUserInfo(aty).getToken();
			shopToken = UserLogicNew.getLoginUserInfo(aty).getShopToken();
			phone = UserLogicNew.getLoginUserInfo(aty).getTelephone();
			userid = UserLogicNew.getLoginUserInfo(aty).getUserIdShop();
		}

		CookieManager.getInstance().setCookie(url, "oyh_ownerId=" + userid);
		CookieManager.getInstance().setCookie(url, "oyh_token=" + token);
		CookieManager.getInstance().setCookie(url, "oyh_token_shop=" + shopToken);
		CookieManager.getInstance().setCookie(url, "oyh_udid=" + CommonUtil.getMachineId(aty));
		CookieManager.getInstance().setCookie(url, "oyh_phone=" + phone);
		CookieManager.getInstance().setCookie(url, "oyh_terminal=" + "android");
	}

	/**
	 *  判断上一页是否存在  
	 */
	private void backForward(WebView webview) {
		try {
			// Any exception from the history lookup is printed and swallowed, so the method then
			// does nothing.
			int selIndex = webview.copyBackForwardList().getCurrentIndex() - 1;
			if (webview.copyBackForwardList().getItemAtIndex(selIndex).getUrl() != null) {
				// 返回上一页面
				webview.goBack();
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		// 设置webview背景色
		webView01.setBackgroundColor(getResources().getColor(R.color.webview_background_color));
		// 获取webview的设置
		WebSettings settings = webView01.getSettings();
		// 内容缩放至适应屏幕宽度
		settings.setLoadWithOverviewMode(true);
		// Caching is off, so every load fetches the page afresh.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 启动支持 js
		settings.setJavaScriptEnabled(true);

		if (Build.VERSION.SDK_INT >= 21) {
			// From API 21 mixed-content loading uses the compatibility mode.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// 让 webview 自动加载 图片资源
		settings.setBlockNetworkImage(false);

		// Pages loaded in this WebView can call the bridge's exposed methods through the global
		// name AndroidWebView.
		webView01.addJavascriptInterface(new JsInterface(getActivity()), "AndroidWebView");
		
		webView01.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in both branches keeps the WebView from loading the address
				// itself; addresses on the page's host are loaded explicitly.
				if (!isPageHost(url)) {
					// 其他站点的页面交给系统浏览器打开
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException ex) {
						System.out.println(ex.getMessage());
					}
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				//加载完毕关闭dialog
				stopProgressDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
	            // 证书校验失败时不继续加载
	            handler.cancel();
	        }
		});
		webView01.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {

			}

			@SuppressWarnings("rawtypes")
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

			}
		});
	}

	/**
	 * True only for an https address whose host matches the page's host, ignoring case; http on
	 * the same host or a null address gives false.
	 */
	private boolean isPageHost(String target) {
		if (target == null) {
			return false;
		}
		Uri targetUri = Uri.parse(target);
		Uri pageUri = Uri.parse(url);
		return "https".equalsIgnoreCase(targetUri.getScheme())
				&& targetUri.getHost() != null
				&& targetUri.getHost().equalsIgnoreCase(pageUri.getHost());
	}

	/**
	 * Back goes back in the WebView history when possible; otherwise a first press shows the exit
	 * message and a second within 2000 ms exits the app. For example, presses at 5000 and 6500 ms
	 * are 1500 ms apart, so the second exits. Every key returns true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView01.canGoBack()) {
				webView01.goBack();
			} else {
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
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
		// Each resume reloads the page with fresh cookies, so login changes made elsewhere are
		// picked up.
		handler.sendMessage(new Message());
	}
}
