/*
 * Shows the detail page of one service or news item in a WebView, with a back button, a retry
 * panel, a dial button and a right-fling to go back. initData builds a NewsEntity either from a
 * serialized "ServiceEntity" extra or, when that is absent, from single bundle keys, which also
 * marks the screen as opened from a push. It then sets up the WebView and starts an HtmlParser
 * task on a URL that carries a font-size parameter. When the page finishes, the WebViewClient
 * reads the parser's refresh flag to show either the content or the retry panel, and starts a
 * DownloadWebImgTask for the parser's image URLs. File-chooser requests from the page wait in
 * callback fields until onActivityResult answers them, and onDestroy cancels any task still
 * running.
 */
package com.ixleRen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.activity.ImageShowActivity;
import com.common.activity.TabActivity;
import com.common.entity.ImageEntity;
import com.common.helper.DownloadWebImgTask;
import com.common.helper.HtmlParser;
import com.common.utils.CommonUtil;
import com.common.utils.SettingsState;
import com.neusoft.oyahui.R;
import com.news.entity.NewsEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class ServiceDetailActivity extends KJFragmentActivity {

	/**
	 * Request code used by every file-chooser launch; onActivityResult matches on it to send the
	 * picked file back to the page.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;

	@BindView(id = R.id.service_webview)
	private WebView mNewsWebView; 
	
	@BindView(click = true, id = R.id.backBtn)
	private ImageView mBtnReturn;
	@BindView(click = true, id = R.id.load_fail)
	private RelativeLayout loadFail;
	@BindView(id = R.id.loading_Layout)
	private RelativeLayout loadingLayout;
	@BindView(click = true, id = R.id.life_telephone_button)
	private RelativeLayout lifeTelephoneButton;
	
	private Activity aty;
	private ToastShow toast;
	private GestureDetector mGesture;
	/**
	 * Pending callback from the older openFileChooser variants; onActivityResult answers it once
	 * and then clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending callback from onShowFileChooser; a new request first answers an earlier one with
	 * null, so that one is not left waiting.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	private HtmlParser newsParser = null;
	private DownloadWebImgTask downloadTask = null;
	private boolean isRefresh = false;
	/**
	 * True when the entity was built from single extras instead of the serialized one;
	 * onBackPressed then opens the tab screen before finishing.
	 */
	private Boolean mTuisongFlag = false;
	private NewsEntity mNewsEntity;
	/**
	 * Set only from a serialized entity, so it stays empty on the single-extras path and the dial
	 * button is greyed out in initData.
	 */
	private String telephoneNumber = "";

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
		aty = ServiceDetailActivity.this;
		mNewsEntity = (NewsEntity) getIntent().getSerializableExtra("ServiceEntity");
		if(mNewsEntity == null){
			mNewsEntity = new NewsEntity();
			Bundle bundle = getIntent().getExtras();
			if(bundle != null){
				mNewsEntity.setNewsId(bundle.getString("newsId"));
				mNewsEntity.setColumnId(bundle.getString("columnId"));
				mNewsEntity.setNewsTitle(bundle.getString("newsTitle"));
				mNewsEntity.setNewsDescription(bundle.getString("newsDescription"));
				List<String> urls = new ArrayList<String>();
				// Only one picture URL can arrive on this path; if the key is absent, getString
				// gives null and the list holds that null.
				urls.add(bundle.getString("newsPicUrl"));
				mNewsEntity.setNewsPicUrl(urls);
				mNewsEntity.setNewsUrl(bundle.getString("newsUrl"));
				mNewsEntity.setCanComment(bundle.getString("canComment"));
				mNewsEntity.setNewsType(bundle.getInt("newsType"));
				mNewsEntity.setZanNum(bundle.getInt("zanNum"));
			}
			mTuisongFlag = true;
		}else{
			telephoneNumber = mNewsEntity.getTelephone();
		}
		mGesture = new GestureDetector(aty, new GestureListener());
		toast = new ToastShow(aty);
		// 设置WebView参数
		setupWebView();
		
		// A null or empty number makes the dial button unclickable and paints it light grey.
		if(telephoneNumber == null || telephoneNumber.equals("")){
			lifeTelephoneButton.setClickable(false);
			lifeTelephoneButton.setBackgroundColor(aty.getResources().getColor(R.color.light_light_gray));
		}
		
		// 开启硬件加速
		if (CommonUtil.getPhoneAndroidSDK() >= 14) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		// 解析新闻详情
		newsParser = new HtmlParser(mNewsWebView, getUrl(), mNewsEntity.getNewsId(), mNewsEntity.getColumnId(), aty);
		newsParser.execute((Void) null);
	}

	// 预加载WebView
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {

		this.mNewsWebView.setBackgroundColor(getResources().getColor(R.color.webview_background_color));
		WebSettings settings = mNewsWebView.getSettings();
		settings.setLoadWithOverviewMode(true); // 边大屏幕适合
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存

		settings.setJavaScriptEnabled(true); // JS支持
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		settings.setBlockNetworkImage(false); // 解决图片不显示
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The page reaches Js2JavaInterface through the JavaScript object "App", registered
			// only from API 17, where @JavascriptInterface methods are exposed.
			mNewsWebView.addJavascriptInterface(new Js2JavaInterface(), "App");
		}
		mNewsWebView.setWebViewClient(new WebViewClient() {// 接受連接點擊回調
					// Every followed link loads in this same WebView, and returning true stops the
					// system from handling it.
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// 加载跳转的链接
						view.loadUrl(url);
						return true;
					}

					public void onPageFinished(WebView mWebView, String url) {// 网页加载完成回调
						// A refresh flag of false shows the page and starts the image download;
						// true hides the spinner and shows the tap-to-retry panel.
						isRefresh = newsParser.isRefresh();
						if (!isRefresh) {
							loadingLayout.setVisibility(View.GONE);
							loadFail.setVisibility(View.GONE);
							List<String> urlStrs = newsParser.getImgUrls();
							// The download task starts only when the parser found at least one
							// image URL, and it gets the URLs as an array along with the WebView.
							if (urlStrs != null && urlStrs.size() > 0) {
								String[] urlStrArray = new String[urlStrs.size()];
								urlStrs.toArray(urlStrArray);
								downloadTask = new DownloadWebImgTask(aty, mNewsWebView);
								downloadTask.execute(urlStrArray);
							}
						} else {
							loadingLayout.setVisibility(View.GONE);
							loadFail.setVisibility(View.VISIBLE);
						}
					}

					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description, failingUrl);
					}
				});

		mNewsWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {// 载入进度改变而触发

				super.onProgressChanged(view, newProgress);
			}

			// Older WebViews call these hidden openFileChooser overloads by signature; each stores
			// its callback in mUploadMessage and launches a chooser, the two-argument one for any
			// type and the others for images only.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				aty.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				aty.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				aty.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			//For Android 5.0+
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				if (mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
				}
				mFilePathCallback = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				aty.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
				// Returning true tells the WebView that mFilePathCallback will be answered later
				// in onActivityResult.
				return true;
			}
		});
	}

	/**
	 * 拼接url
	 */
	private String getUrl() {
		// The stored wordSize defaults to 1, which changeFontSize maps to 2, giving
		// "<newsUrl>?size=2".
		int size = SettingsState.getIntValueByKeyDefault(aty, "wordSize", 1);
		size = changeFontSize(size);
		String url = mNewsEntity.getNewsUrl() + "?size=" + size;
		return url;
	}
	
	/**
	 * 转变字体大小
	 */
	private int changeFontSize(int size) {
		// Reverses the stored setting: 0 gives 3, 1 gives 2, and 2 or any other value gives 1.
		if(size == 0){
			return 3;
		}else if(size == 1){
			return 2;
		}else if(size == 2){
			return 1;
		}
		return 1;
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		int btnId = v.getId();
		switch (btnId) {
		case R.id.backBtn:
			// 返回
			onBackPressed();
			break;
		case R.id.load_fail:
			// Retry drops the old parser and starts a new one; getUrl runs again, so a changed
			// font setting takes effect.
			loadingLayout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);
			newsParser = null;
			newsParser = new HtmlParser(mNewsWebView, getUrl(), mNewsEntity.getNewsId(), mNewsEntity.getColumnId(), aty);
			newsParser.execute((Void) null);
			break;
		case R.id.life_telephone_button:
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL opens the dialer with the number filled in; the user still places the
			// call.
			Uri data = Uri.parse("tel:" + telephoneNumber);
			intent.setData(data);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either callback kind may be pending. parseResult turns the result code and intent into a
		// Uri array, and the older callback gets null on cancel or missing data, so the page is
		// always given an answer.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
				mFilePathCallback = null;
			}
			if (mUploadMessage == null) {
				return;
			}
			Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only tasks still in RUNNING state are cancelled, with interruption allowed.
		if (newsParser != null && newsParser.getStatus() == AsyncTask.Status.RUNNING) {
			newsParser.cancel(true);
		}
		if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			downloadTask.cancel(true);
		}
	}

	/** 滑动监听 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every touch first and the event is then dispatched as usual, so the
		// WebView still gets it while a fling can trigger back.
		mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Minimum horizontal travel for a fling, 60dp converted to pixels for this screen.
		 */
		int min = CommonUtil.Dp2Px(aty, 60.0F);

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling counts when horizontal travel exceeds min and the vertical travel, and
			// horizontal speed is above 200 px/s; e.g. 300px right, 40px down at 800 px/s goes
			// back. A leftward fling is consumed with no action, and anything else returns false.
			if (e1.getX() - e2.getX() > min // 左滑
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY()) && Math.abs(velocityX) > 200) {

			} else if (e2.getX() - e1.getX() > min // 右滑
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY()) && Math.abs(velocityX) > 200) {
				onBackPressed();
			} else {
				return false;
			}
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		// Push-opened screens have no list behind them, so the tab screen is opened before this
		// one finishes.
		if (mTuisongFlag) {
			ActivityUtils.skipActivity(ServiceDetailActivity.this, TabActivity.class);
		}
		super.onBackPressed();
	}

	/**
	 * Reuses one Toast and only swaps its text, so quick repeated messages replace each other.
	 */
	class ToastShow {
		private Context context;
		private Toast toast = null;

		public ToastShow(Context context) {
			this.context = context;
		}

		public void toastShow(String text) {
			if (toast == null) {
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}

	// -------------------------------------html5用----------------------------------
	class Js2JavaInterface {
		private Context context;

		private String TAG = "JsUseJaveInterface";

		// html5中的onclick事件触发js方法，js方法中调用此方法用于跳转显示大图
		@JavascriptInterface
		public void setImgSrc(String imgSrc, int position) {
			// The whole image list from the parser is passed, not only the tapped one, so
			// ImageShowActivity can open at position and page through the rest; imgSrc is only
			// logged.
			List<ImageEntity> list = new ArrayList<ImageEntity>();
			List<String> urlStrs = newsParser.getImgUrls();
			for (String url : urlStrs) {
				ImageEntity image = new ImageEntity();
				image.setImageUrl(url);
				list.add(image);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("imgUrls", (Serializable) list);
			bundle.putInt("imgPosition", position);
			Intent intent = new Intent(aty, ImageShowActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			Log.i(TAG, "setImgSrc : " + imgSrc);
		}
	}
}
