/*
 * Shows a web page passed in the launching intent inside a WebView, under a title bar padded for a
 * translucent status bar, and sends an "AD_VIEW" analytics event when the page is set up. onCreate
 * reads the extras "url", "title", "posterId" and "ad_title", then initComponent configures and
 * loads the WebView and reports the event with the ad fields and, when logged in, the user's ID
 * and name. The WebViewClient shows a looping loading dialog from page start until page finish.
 * Both the home icon and a back press with no WebView history open TabActivity and then leave this
 * screen.
 */
package com.exercise.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.activity.TabActivity;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class WebViewDetailActivityReturnTab extends KJFragmentActivity {
	private WebView webView01;
	@BindView(id = R.id.details_textview_title, click = false)
	private TextView details_textview_title;
	@BindView(id = R.id.imageview_gohome, click = true)
	private ImageView imageview_gohome;
	private String url = "";
	private String title = "";
	private String posterId = "";
	private String ad_title = "";
	@BindView(id = R.id.paddingView, click = false)
	private View paddingView;
	@BindView(id = R.id.frameLayout_title, click = false)
	private FrameLayout frameLayout_title;
	@BindView(id = R.id.linearLayout_parent, click = false)
	private LinearLayout linearLayout_parent;

	/**
	 * Self-reference set in initWidget; getStatusBarHeight and initComponent dereference it, so
	 * both must run after initWidget.
	 */
	private WebViewDetailActivityReturnTab aty;
	private Dialog progressDialog = null;
	private AnimationDrawable animationDrawable;
	private ImageView img_progress;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without extras, initComponent is skipped, so nothing loads and no event is sent.
		if (bundle != null) {
			url = bundle.getString("url");// 获取URL地址
			// 获取title
			title = bundle.getString("title");
			posterId = bundle.getString("posterId");// 广告ID
			ad_title = bundle.getString("ad_title");// 广告title
			initComponent();
		}
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.webview_detail_frame);
		// 需要兼容4.4以上版本
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}

	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Adding the translucent-status flag lets content draw under the status bar; initStatusBar
		// then sizes paddingView to make up that height.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void initData() {
		super.initData();
		initStatusBar();
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		aty = this;
		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		progressDialog.setCancelable(false);
		img_progress = (ImageView) progressDialog
				.findViewById(R.id.img_progress);

	}

	// 设置状态栏高度
	private void initStatusBar() {
		// Below API 19 the status bar is not translucent, so paddingView keeps its layout state.
		if (Build.VERSION.SDK_INT >= 19) {
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}

	/**
	 * Looks up the platform dimension "status_bar_height" and returns it in pixels; getIdentifier
	 * gives 0 when the name is absent, so the result stays 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = aty.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		int btnId = v.getId();
		switch (btnId) {
		case R.id.imageview_gohome:
			// TabActivity is started before this activity is left, so the user lands on the tab
			// frame.
			ActivityUtils.skipActivity(aty, TabActivity.class);
			WebViewDetailActivityReturnTab.this.onBackPressed();
			break;

		default:
			break;
		}
	}

	private void initComponent() {
		webView01 = (WebView) findViewById(R.id.service_webview);
		if (!"".equals(title)) {
			details_textview_title.setText(title);
		}
		WebSettings webSettings01 = webView01.getSettings();
		// Every load skips the cache and allows JavaScript.
		webSettings01.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings01.setJavaScriptEnabled(true);
		webSettings01.setPluginState(WebSettings.PluginState.ON);
		webView01.requestFocus();
		webView01.loadUrl(url);
		webView01.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				startProgressDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// If dismissing throws, it is tried once more; any exception is only printed, so
				// loading never fails here.
				try {
					stopProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					try {
						stopProgressDialog();
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		// Event payload: AD_ID and AD_TITLE always, plus USER_ID and USER_NAME only when a
		// logged-in user is found.
		Map<String, Object> attributes = new HashMap<String, Object>();
		// 广告ID
		attributes.put("AD_ID", posterId);
		// 广告标题
		attributes.put("AD_TITLE", ad_title);
		UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
		if(userEntity != null){
			attributes.put("USER_ID", userEntity.getUserId());
			attributes.put("USER_NAME", userEntity.getUserName());
		}
		NeuService.eventCustom("AD_VIEW", attributes);
	}

	/**
	 * Returns true only when back moves through WebView history; otherwise it leaves the screen
	 * and returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView01 != null && webView01.canGoBack()) {
				backForward(webView01);
				return true;
			} else {
				if (webView01 != null) {
					webView01.stopLoading();
				}
				// 跳转到主框架
				ActivityUtils.skipActivity(aty, TabActivity.class);
				WebViewDetailActivityReturnTab.this.onBackPressed();
			}
		}
		return false;
	}

	// 当前网页跳转到上一页面
	private void backForward(WebView webview) {
		try {
			// Index of the previous history entry, e.g. current index 2 gives 1; goBack runs only
			// if that entry has a URL, and any exception is printed and ignored.
			int selIndex = webview.copyBackForwardList().getCurrentIndex() - 1;
			if (webview.copyBackForwardList().getItemAtIndex(selIndex)
					.getUrl() != null)
				// 当前webview回到之前的页面
				webview.goBack();
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	/**
	 * The cast needs img_progress's background to be an AnimationDrawable; it is kept so
	 * stopProgressDialog can stop the same animation.
	 */
	private void startProgressDialog() {
		progressDialog.show();
		if (img_progress != null) {
			animationDrawable = (AnimationDrawable) img_progress
					.getBackground();
			animationDrawable.start();
		}
	}

	private void stopProgressDialog() {
		// Stopping only a running animation lets this run safely twice, as onPageFinished's retry
		// does.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		progressDialog.dismiss();
	}
}
