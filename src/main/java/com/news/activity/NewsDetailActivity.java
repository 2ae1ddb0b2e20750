/*
 * Displays one news article in a WebView and surrounds it with store, like, share, font-size and
 * comment actions plus an emoji-capable comment box. initData builds the article entity from
 * either a serialized extra or separate push-style extras, records a browse event, sets cookies
 * and loads the page, then asks the logic objects for store state and like counts. Each logic
 * object reports back through launchData or launchDataError, and the `external` argument names
 * which request finished. Comments always pass a sensitive-word check before commitComment sends
 * them, and mStoredFlag decides whether the store button adds or removes the bookmark. The emoji
 * keyboard and the system soft keyboard are kept from overlapping by measuring the input box
 * against a screen height captured at first focus.
 */
package com.news.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.ImageShowActivity;
import com.common.activity.TabActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.BaseEntity;
import com.common.entity.CommentEntity;
import com.common.entity.ImageEntity;
import com.common.entity.UserEntity;
import com.common.helper.DownloadWebImgTask;
import com.common.helper.HtmlParser;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.SettingsState;
import com.common.view.sweetalert.SweetAlertDialog;
import com.emoji.Message;
import com.emoji.UnicodeToEmoji;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;
import com.brivotra.activity.LoginActivity;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.news.dto.CheckSensitiveWordsDto;
import com.news.dto.NewsDto;
import com.news.entity.NewsEntity;
import com.news.logic.CommentLogicNew;
import com.news.logic.NewsLogicNew;
import com.news.view.ServiceCommentDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 文章详情
 */
@SuppressWarnings("deprecation")
public class NewsDetailActivity extends KJFragmentActivity implements IListLaunchNew {
    //文章资讯实体类(用保存资讯详细资料)
    private NewsEntity mNewsEntity;
    /**
     * Handles article requests (detail, store, like, sensitive words); its results arrive in
     * launchData or launchDataError because initData registers this activity as its delegate.
     */
    private NewsLogicNew mNewsLogic;
    /**
     * Used for cancelling a stored article and for the share reward request; its results share the
     * same callbacks, keyed by UserLogicNew status constants.
     */
    private UserLogicNew userLogic;

    /**
     * Sends comments; a successful send comes back as StatusCommitComment, which also dismisses
     * the progress dialog.
     */
    private CommentLogicNew mCommentLogic;
    /**
     * Created in registerBroadcast and released in unRegisterBroadcast, which skips unregistering
     * while it is still null.
     */
    private BroadcastReceiver mLoginReceiver; //登陆广播接收

    //返回按钮
    @BindView(id = R.id.btn_return, click = true)
    private ImageView mBtnReturn;

    //分享Button
    @BindView(id = R.id.layout_btn_share, click = true)
    private ImageView mBtnShare;
    //更多布局
    @BindView(id = R.id.btn_more_layout)
    private RelativeLayout mBtnMoreLayout;
    //字体模式切换按钮
    @BindView(id = R.id.detail_font_size, click = true)
    private ImageView detailFontSize;

    //收藏Button
    @BindView(id = R.id.layout_btn_store, click = true)
    private ImageView mBtnStore;

    //点赞
    @BindView(id = R.id.layout_btn_zan, click = true)
    private ImageView mBtnZan;

    //评论
    @BindView(id = R.id.layout_btn_comment, click = true)
    private ImageView mBtnComment;

    //点赞数
    @BindView(id = R.id.comment_count, click = true)
    private TextView commentCount;

    //详情网页
    @BindView(id = R.id.service_webview)
    private WebView mNewsWebView;
    //空白view
    @BindView(id = R.id.paddingView, click = false)
    private View paddingView;
    /**
     * Index 0 to 2 into the font dialog's large, medium and small choices, persisted under
     * "wordSize" with default 1; changeFontSize turns it into the value passed to the page script.
     */
    private int wordSize;

    //提示框
    private ToastShow toast;

    // 判断是否刷新,默认不刷新-false , 刷新true
    private boolean isRefresh = false;
    /**
     * Built in initData as a non-cancelable dialog; shown before the sensitive-word check and the
     * comment send, and dismissed by the matching success or error callback.
     */
    private Dialog progressDialog = null;
    //用于保存评论信息
    private String mCommentDetail = null;

    /**
     * Only created by the retry click on the load-failure view; onDestroy cancels it if it is
     * still running.
     */
    private HtmlParser newsParser = null;
    /**
     * onDestroy cancels this task when it is running, so a download never outlives the screen.
     */
    private DownloadWebImgTask downloadTask = null;
    /**
     * True when the current user has stored the article; it only changes when a store, cancel or
     * check result arrives, so repeated taps before a reply send the same request again.
     */
    private Boolean mStoredFlag = false;  //记录信息是否收藏成功
    /**
     * Set when no serialized entity was passed, which is the push-extras path; onBackPressed then
     * opens TabActivity so the user lands in the main tabs instead of leaving the app.
     */
    private Boolean mTuisongFlag = false;
    /**
     * Any non-empty value other than "0" hides the more-actions layout once the page finishes; a
     * null extra counts as empty and keeps the layout visible.
     */
    private String isShare = "0";

    /**
     * Preferences key under which the pre-draw listener stores the last measured soft-keyboard
     * height.
     */
    private final String LAST_KEYBOARD_HEIGHT = "last_keyboard_height";
    /**
     * Pixel gap between the input box bottom and the screen bottom that must be exceeded before
     * the soft keyboard counts as open, so small layout shifts are not mistaken for a keyboard.
     */
    private final int DISTANCE_SLOP = 180;

    private View mMainContainer;
    private View inputbox;
    private BQMMSendButton bqmmSend;
    private BQMMKeyboard bqmmKeyboard;
    private CheckBox bqmmKeyboardOpen;
    private BQMMEditView bqmmEditView;
    private BQMM bqmmsdk;
    /**
     * Bottom edge of the main container captured once at the first window focus; it stays 0 until
     * then, so keyboard checks made earlier compare against 0.
     */
    private int mScreenHeight;

    /**
     * Reused for every getGlobalVisibleRect call, including those made on each pre-draw pass, so
     * no Rect is allocated per frame.
     */
    private Rect tmp = new Rect();
    /**
     * Set when the emoji keyboard is requested while the soft keyboard is still up; the pre-draw
     * listener waits for the soft keyboard to close, then shows the emoji keyboard and clears it.
     */
    private boolean mPendingShowPlaceHolder;

    /**
     * Background animation of the loading image; started in initData and on retry, stopped in
     * onPageFinished.
     */
    private AnimationDrawable animationDrawable;
    @BindView(id = R.id.img)
    private ImageView img;
    /**
     * Loading overlay hidden by onPageFinished and shown again by the retry click.
     */
    @BindView(id = R.id.loading_Layout)
    private RelativeLayout loadingLayout;
    /**
     * Load-failure view; a click on it restarts the loading animation and reruns HtmlParser for
     * the current URL.
     */
    @BindView(id = R.id.load_fail,click = true)
    private RelativeLayout loadFail;

    @Override
    protected void changeFragment(BaseFragment targetFragment) {
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.news_detail_layout);
    }

    /**
     * 设置状态栏背景状态
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // Sets or clears only the translucent-status bit: OR adds it, AND with its complement
        // removes it, and every other window flag keeps its value.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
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
        // The order below matters: the entity must exist before analytics, URL building and
        // cookies, setupWebView must run before the first loadUrl, and the input views must be
        // found before initBQMM wires them into the SDK.
        super.initData();
        //获取分享标识
        isShare = getIntent().getStringExtra("isShare");

        //加载动画
        animationDrawable = (AnimationDrawable) img.getBackground();
        animationDrawable.start();


        // A serialized entity under "ServiceEntity" wins; when it is absent the fields are read
        // one by one from the extras instead.
        mNewsEntity = (NewsEntity) getIntent().getSerializableExtra("ServiceEntity");
        /** 获取推送时传递的值 */
        if (mNewsEntity == null) {
            mNewsEntity = new NewsEntity();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mNewsEntity.setNewsId(bundle.getString("newsId"));
                mNewsEntity.setColumnId(bundle.getString("columnId"));
                mNewsEntity.setNewsTitle(bundle.getString("newsTitle"));
                mNewsEntity.setNewsDescription(bundle.getString("newsDescription"));
                // The picture list always gets one element here, which is null when "newsPicUrl"
                // is missing from the bundle.
                List<String> urls = new ArrayList<>();
                urls.add(bundle.getString("newsPicUrl"));
                mNewsEntity.setNewsPicUrl(urls);
                mNewsEntity.setNewsUrl(bundle.getString("newsUrl"));
                mNewsEntity.setCanComment(bundle.getString("canComment"));
                // Bundle.getInt returns 0 for a missing key, so absent newsType or zanNum become 0
                // and the like count stays hidden.
                mNewsEntity.setNewsType(bundle.getInt("newsType"));
                mNewsEntity.setZanNum(bundle.getInt("zanNum"));
            }
            // Set even when the bundle was null, so any launch without a serialized entity is
            // treated as the push path on back.
            mTuisongFlag = true;
        }


        toast = new ToastShow(this);
        // This user/article attribute map is rebuilt the same way for every analytics event in the
        // class; logged-out users are sent empty strings for id and name.
        Map<String, Object> attributes = new HashMap<>();
        if (UserLogicNew.isLogin(aty)) {
            attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty).getUserId());
            attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty).getUserName());
        } else {
            attributes.put("USER_ID", "");
            attributes.put("USER_NAME", "");
        }
        attributes.put("UDID", CommonUtil.getMachineId(aty));
        attributes.put("NEWS_ID", mNewsEntity.getNewsId());
        attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
        attributes.put("STORE_ID", mNewsEntity.getStoreId());
        attributes.put("STORE_NAME", mNewsEntity.getStoreName());
        //统计资讯浏览记录
        NeuService.eventBrowse("NEWS" + mNewsEntity.getNewsId(), attributes, 1.0);


        //实例化一个业务类对象
        mNewsLogic = new NewsLogicNew(this);
        //设置监听(由监听者实现数据返回操作)
        mNewsLogic.setDelegate(this);

        userLogic = new UserLogicNew();
        userLogic.setDelegate(this);

        //评论业务对象
        mCommentLogic = new CommentLogicNew(this);
        mCommentLogic.setDelegate(this);

        // Defaults to 1 (medium) when the setting was never saved.
        wordSize = SettingsState.getIntValueByKeyDefault(aty, "wordSize", 1);

        //初始化对话框
        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);

        // The count view is shown only for a positive number; StatusLoadNewsDetail later applies
        // the same rule with the server's count.
        if (mNewsEntity.getZanNum() > 0) {
            commentCount.setVisibility(View.VISIBLE);
            commentCount.setText(String.valueOf(mNewsEntity.getZanNum()));
        } else {
            commentCount.setVisibility(View.GONE);
        }


        //已登录时检查收藏状态
        if (UserLogicNew.isLogin(aty)) {
            UserEntity user = UserLogicNew.getLoginUserInfo(aty);
            mNewsLogic.checkStoreInfo(mNewsEntity, user);

        }

        //初始化WebView,并设置显示内容
        setupWebView();
        //版本大于4.0,需要开启WebView硬件加速
        if (CommonUtil.getPhoneAndroidSDK() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Hardware acceleration is requested for the whole window when the SDK reported by
            // CommonUtil is at least 14.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // Cookies are written before loading so the first request already carries the token and
        // device id.
        setCookie(getUrl());
        mNewsWebView.loadUrl(getUrl());

        //获取详情内容(只有点赞和评论数)
        mNewsLogic.getNewsDetail(mNewsEntity.getColumnId(), mNewsEntity.getNewsId(), UserLogicNew.getLoginUserInfo(aty));

        inputbox = findViewById(R.id.messageToolBox);
        mMainContainer = findViewById(R.id.main_container);
        bqmmKeyboard = (BQMMKeyboard) findViewById(R.id.chat_msg_input_box);

        bqmmSend = (BQMMSendButton) findViewById(R.id.chatbox_send);
        bqmmKeyboardOpen = (CheckBox) findViewById(R.id.chatbox_open);
        bqmmEditView = (BQMMEditView) findViewById(R.id.chatbox_message);
        // Unicode emoji spans are drawn at 1.5 times the text size.
        bqmmEditView.setUnicodeEmojiSpanSizeRatio(1.5f);
        bqmmEditView.requestFocus();
        // Needs the edit view, keyboard, send button and toggle found above, since it hands them
        // to the SDK and attaches listeners.
        initBQMM();


    }

    /**
     * 初始化状态栏，设置状态栏透明，
     */
    private void initStatusBar() {
        // On API 19 and later the padding view is made visible and given the status bar height, so
        // content does not sit under a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            paddingView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = paddingView.getLayoutParams();
            lp.height = getStatusBarHeight();
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; an identifier of 0 means it was not found and
        // the method returns 0.
        int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected void onResume() {
        super.onResume();
        // Keeps the WebView's paused state in step with the activity lifecycle.
        mNewsWebView.onResume();
    }

    public void onPause() {
        super.onPause();
        // Pauses the WebView together with the activity so page work stops while the screen is not
        // visible.
        mNewsWebView.onPause();
    }

    /**
     * 设置WebView参数
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        //设置背景为对公共的背景颜色
        mNewsWebView.setBackgroundColor(getResources().getColor(R.color.webview_background_color));
        // All settings below are applied before any URL is loaded.
        WebSettings webSettings = mNewsWebView.getSettings();

        //不启用，webView会自动适应大小
        webSettings.setLoadWithOverviewMode(true);
        // 不使用缓存，始终从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //开启javascript
        webSettings.setJavaScriptEnabled(true);

        //当WebView加载一个网页的时候，网页本身内有一些图片的URL是http ,而另外一些却是 https。
        //MIXED_CONTENT_NEVER_ALLOW:不允许安全页面从不安全的来源加载内容
        if (Build.VERSION.SDK_INT >= 21) {
            // The mixed-content setting exists only from API 21; earlier versions keep the
            // WebView's default behaviour.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //允许加载图片
        webSettings.setBlockNetworkImage(false);
        // Exposes Js2JavaInterface to page scripts as window.App; only its @JavascriptInterface
        // methods can be called, and the script injected in onPageFinished relies on
        // window.App.setImgSrc.
        mNewsWebView.addJavascriptInterface(new Js2JavaInterface(), "App");

        mNewsWebView.setWebViewClient(new WebViewClient() {
            @Override
            // 在WebView中而不是默认浏览器中显示页面。
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL whose scheme is not http or https, including one with no scheme at all,
                // is handed to the system with ACTION_VIEW; if no app handles it the failure is
                // only logged.
                String scheme = Uri.parse(url).getScheme();
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.e("NewsDetail", "no activity for url: " + url);
                    }
                    // Returning true stops the WebView from trying to load the non-web URL itself.
                    return true;
                }
                // 加载的url
                view.loadUrl(url);
                // Web URLs are loaded in this WebView, so links in the article never open an
                // external browser.
                return true;
            }


            @Override
            // 页面加载结束后，为正文图片绑定点击事件
            public void onPageFinished(WebView view, String url) {
                // Collects the src of every img inside the first "body-content" element, joins
                // them with the separator after each one, and makes each image call
                // window.App.setImgSrc with its own src and the joined list; e.g. images a and b
                // give "a@#separation#@b@#separation#@". If the page has no such element the
                // script throws and no handler is bound.
                String js = "javascript:(function(){"
                        + "var pdiv = document.getElementsByClassName(\"body-content\");"
                        + "var objs =  pdiv[0].getElementsByTagName(\"img\"); "
                        + "var imgs = ''"
                        + ";for(var j = 0; j < objs.length; j++){ imgs = imgs + objs[j].src + '@#separation#@';}"
                        + "for(var i=0;i<objs.length;i++) " + " { "
                        + "objs[i].onclick=function() "
                        + "     { "
                        + "         window.App.setImgSrc(this.src, imgs);"
                        + "      }  "
                        + "}"
                        + "})()";
                mNewsWebView.loadUrl(js);
                // Runs on every finished page, including later link navigations, so the loading
                // overlay and failure view are hidden each time.
                animationDrawable.stop();
                loadingLayout.setVisibility(View.GONE);
                loadFail.setVisibility(View.GONE);

                // Reads isShare on each page finish, so the more-actions layout is re-evaluated
                // every time.
                if (!TextUtils.isEmpty(isShare) && !isShare.equals("0")) {
                    mBtnMoreLayout.setVisibility(View.GONE);
                } else {
                    mBtnMoreLayout.setVisibility(View.VISIBLE);
                }

                // StringUtils.equals is null-safe, so a missing canComment hides both the comment
                // button and the input box.
                if (!(StringUtils.equals(mNewsEntity.getCanComment(), Constant.TYPE_CAN_COMMENT))) {
                    inputbox.setVisibility(View.GONE);
                    mBtnComment.setVisibility(View.GONE);

                } else {
                    mBtnComment.setVisibility(View.VISIBLE);
                    inputbox.setVisibility(View.VISIBLE);
                }

            }

            // 页面加载时如果产生错误 比如404错误等。
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Cancelling rejects the page load whenever the certificate fails validation; there is
            // no path that proceeds past the error.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });

        mNewsWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);

            }

            //For Android 3.0+
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            //For Android 3.0+
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                // This variant accepts any MIME type, while the other two limit the picker to
                // images.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }


            //For Android 4.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), NewsDetailActivity.FILECHOOSER_RESULTCODE);

            }

            //For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback left from an earlier chooser is answered with null first, because the
                // WebView will not open a new chooser while one is still unanswered.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), NewsDetailActivity.FILECHOOSER_RESULTCODE);
                // Returning true tells the WebView the app has taken over the chooser and will
                // answer the callback.
                return true;
            }
        });
    }

    /**
     * Request code for the file picker; the comment screen uses 10, so onActivityResult can tell
     * the two apart.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Callback for the older openFileChooser path; cleared after it is answered once.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback for onShowFileChooser; answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Integer.parseInt throws when style is null or not a number, so every entity reaching this
     * screen must carry a numeric style. Style 5 uses the entity's own URL passed through
     * CommonUtil.getHttpString; every other style builds the portal show page from newsId and
     * columnId.
     */
    private String getUrl() {
        String url;
        // 将style类型转为int类型
        int type = Integer.parseInt(mNewsEntity.getStyle());
        if (5 == type) {
            url = CommonUtil.getHttpString(mNewsEntity.getNewsUrl());
        } else {
            url = "https://app.newsportal.example/index.php/?m=app&c=content&a=show&newsId=" + mNewsEntity.getNewsId() + "&columnId=" + mNewsEntity.getColumnId();
        }
        return url;
    }

    /**
     * 按照字体设计改变字体大小程度后返回的字体值可以直接在js方法调用，
     * 即javascript:change_font_size(arg)中javascript:
     */
    private int changeFontSize(int wordSize) {
        // Reverses the dialog index: 0 (large) becomes 3, 1 (medium) becomes 2, 2 (small) becomes
        // 1, and any other value falls back to 1.
        int targetFontSize = 1;
        switch (wordSize) {
            case 0:
                targetFontSize = 3;
                break;
            case 1:
                targetFontSize = 2;
                break;
            case 2:
                targetFontSize = 1;
                break;
        }
        return targetFontSize;
    }


    @Override
    public void widgetClick(View v) {
        // The base class routes clicks here for every @BindView field declared with click = true.
        super.widgetClick(v);
        int btnId = v.getId();

        switch (btnId) {
            case R.id.btn_return: {
                this.onBackPressed();
                break;
            }
            case R.id.layout_btn_share: {
                btnShareClick();
                break;
            }
            case R.id.layout_btn_store: {
                btnStoreClick();
                break;
            }
            case R.id.layout_btn_zan: {
                // The like request is sent with whatever user info is stored; the reply comes back
                // as StatusZanNews.
                UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                mNewsLogic.newsZan(user, mNewsEntity.getNewsId());
                break;
            }
            case R.id.layout_btn_comment: {
                btnCommentClick();
                break;
            }
            case R.id.load_fail:
                // Retry shows the loading overlay again and reruns the page fetch through
                // HtmlParser with the current URL, replacing any earlier parser reference.
                animationDrawable.start();
                loadingLayout.setVisibility(View.VISIBLE);
                loadFail.setVisibility(View.GONE);
                newsParser = null;
                newsParser = new HtmlParser(mNewsWebView, getUrl(), mNewsEntity.getNewsId(), mNewsEntity.getColumnId(), this);
                newsParser.execute((Void) null);
                break;

            case R.id.detail_font_size:
                // Item order matches the wordSize index, so the saved size is preselected when the
                // dialog opens.
                final String[] array = new String[]{"大号字", "中号字", "小号字"};
                new AlertDialog.Builder(aty).setTitle("字体大小")
                        .setSingleChoiceItems(array, wordSize, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                wordSize = which;
                                // The choice is saved before the page is told, so the next article
                                // opens with the same setting.
                                SettingsState.setValueByKey(aty, "wordSize", wordSize);
                                int targetFontSize = changeFontSize(which);
                                // Calls the page's change_font_size function; e.g. choosing "小号字"
                                // (index 2) sends change_font_size(1).
                                String str = "javascript:change_font_size(" + targetFontSize + ")";
                                mNewsWebView.loadUrl(str);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
                break;
        }

    }

    /**
     * 评论Dialog(弹出)
     */
    private void showCommentDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog is later stretched to this full screen width with wrap-content height.
        int width = dm.widthPixels;
        //创建Dialog
        ServiceCommentDialog commentDialog = new ServiceCommentDialog(NewsDetailActivity.this, mCommentDetail);
        //创建Dialog的监听器
        commentDialog.setCommentHandler(new NewsCommentActivity.CommentDialogHandler() {
            @Override
            public void onDialogDismissListener(boolean isCommented, String commitComment) {
                //获取评论列表传过来的评论信息
                mCommentDetail = commitComment;

                if (isCommented) {
                    //判断是否允许进行评论
                    if (StringUtils.equals(mNewsEntity.getCanComment(), Constant.TYPE_CAN_COMMENT)) {
                        // 提交数据进行敏感词过滤
                        startProgressDialog();
                        Map<String, String> params = new HashMap<>();
                        // The same "content[3]" key is used by the emoji keyboard send path, so
                        // both entry points run the same check.
                        params.put("content[3]", commitComment);
                        mNewsLogic.checkSensitiveWords(params);
                    } else {
                        toast.toastShow(getResources().getString(R.string.comment_error));
                    }
                }
            }
        });
        commentDialog.show();
        commentDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置好友显示的分享项目，可以选择显示的平台，不设置则默认显示所有
     */
    private void btnShareClick() {
        // This UMWeb is only the board's default media; because a board click callback is set
        // below, a tap on a platform goes to shareBoardlistener, which builds its own share per
        // platform.
        String url = "https://app.newsportal.example/index.php/?m=app&c=content&a=show&newsId=" + mNewsEntity.getNewsId() + "&columnId=" + mNewsEntity.getColumnId() + "&share";
        UMWeb web = new UMWeb(url);
        web.setTitle(mNewsEntity.getNewsTitle());//标题
        // An empty description falls back to the article content, the same rule used for the QQ
        // and WeChat shares.
        if (StringUtils.isEmpty(mNewsEntity.getNewsDescription())) {
            web.setDescription(mNewsEntity.getContent());//描述
        } else {
            web.setDescription(mNewsEntity.getNewsDescription());//描述
        }

        new ShareAction(NewsDetailActivity.this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .withMedia(web)
                .setCallback(shareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open();

    }

    /**
     * Reports share outcomes for both the board and the per-platform shares, since every
     * ShareAction here registers it.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("张三 修改  分享获取金币奖励", "开始分享");
            // A logged-out user sends an empty token, so the reward request is made either way.
            String oyh_token = "";
            if (UserLogicNew.isLogin(aty)) {
                oyh_token = UserLogicNew.getLoginUserInfo(aty).getToken();
            }
            Map<String, String> data = new HashMap<>();
            data.put("oyh_token", oyh_token);
            // Requests the share reward; its reply goes to this activity's callbacks through the
            // listener passed here.
            userLogic.shareGetCharge(data, NewsDetailActivity.this);

            Toast.makeText(NewsDetailActivity.this, "分享成功", Toast.LENGTH_LONG).show();

            if (mNewsEntity != null) {
                // Platforms outside the five listed leave the label empty, but the share event is
                // still recorded.
                String shareType = "";
                if (platform == SHARE_MEDIA.SINA) {
                    shareType = "微博";
                } else if (platform == SHARE_MEDIA.QQ) {
                    shareType = "QQ";
                } else if (platform == SHARE_MEDIA.QZONE) {
                    shareType = "QQ朋友圈";
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    shareType = "微信";
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    shareType = "微信朋友圈";
                }
                Map<String, Object> attributes = new HashMap<>();
                if (UserLogicNew.isLogin(aty)) {
                    attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty).getUserId());
                    attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty).getUserName());
                } else {
                    attributes.put("USER_ID", "");
                    attributes.put("USER_NAME", "");
                }
                attributes.put("UDID", CommonUtil.getMachineId(aty));
                attributes.put("NEWS_ID", mNewsEntity.getNewsId());
                attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
                attributes.put("STORE_ID", mNewsEntity.getStoreId());
                attributes.put("STORE_NAME", mNewsEntity.getStoreName());
                // Same "NEWS" plus id key as the browse event, with the platform label and a
                // weight of 2.0.
                NeuService.eventShare("NEWS" + mNewsEntity.getNewsId(), shareType, attributes, 2.0);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The error message is appended as is, so a throwable without a message shows "null".
            Toast.makeText(NewsDetailActivity.this, "分享失败 " + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(NewsDetailActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

            // Style 5 uses the entity's own URL and thumb, matching getUrl; other styles use the
            // portal share URL and the first picture, leaving thumb empty when there is none.
            String url = "";
            String thumb = "";
            int type = Integer.parseInt(mNewsEntity.getStyle());
            if (5 == type) {
                url = CommonUtil.getHttpString(mNewsEntity.getNewsUrl());
                thumb = mNewsEntity.getThumb();
            } else {
                url = "https://app.newsportal.example/index.php/?m=app&c=content&a=show&newsId=" + mNewsEntity.getNewsId() + "&columnId=" + mNewsEntity.getColumnId() + "&share";
                if (mNewsEntity.getNewsPicUrl() != null && mNewsEntity.getNewsPicUrl().size() > 0) {
                    thumb = mNewsEntity.getNewsPicUrl().get(0);
                }
            }


            // Weibo gets plain text, title then URL with no separator, e.g. "Title" and "u" become
            // "Titleu", plus an image when a picture or thumb exists.
            if (share_media == SHARE_MEDIA.SINA) {
                if (mNewsEntity.getNewsPicUrl() != null && mNewsEntity.getNewsPicUrl().size() > 0) {
                    UMImage image = new UMImage(NewsDetailActivity.this, thumb);
                    new ShareAction(NewsDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .withText(mNewsEntity.getNewsTitle() + url).withMedia(image)
                            .setCallback(shareListener)
                            .share();
                } else {
                    // With no picture list, an image is still attached when the style 5 thumb is
                    // non-empty.
                    if (thumb.length() > 0) {
                        UMImage image = new UMImage(NewsDetailActivity.this, thumb);
                        new ShareAction(NewsDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
                                .withText(mNewsEntity.getNewsTitle() + url).withMedia(image)
                                .setCallback(shareListener)
                                .share();
                    } else {
                        new ShareAction(NewsDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
                                .withText(mNewsEntity.getNewsTitle() + url)
                                .setCallback(shareListener)
                                .share();
                    }

                }
            } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                //主页地址
                UMWeb web = new UMWeb(url);
                web.setTitle(mNewsEntity.getNewsTitle());//标题
                if (StringUtils.isEmpty(mNewsEntity.getNewsDescription())) {
                    web.setDescription(mNewsEntity.getContent());//描述
                } else {
                    web.setDescription(mNewsEntity.getNewsDescription());//描述
                }

                new ShareAction(NewsDetailActivity.this).setPlatform(share_media)//传入平台
                        .withMedia(web)
                        .setCallback(shareListener)//回调监听器
                        .share();
            } else if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                // WeChat and Moments get a link card; the thumbnail is set only for a non-empty
                // thumb.
                UMWeb web = new UMWeb(url);
                web.setTitle(mNewsEntity.getNewsTitle());//标题
                if (thumb.length() > 0) {
                    UMImage image = new UMImage(NewsDetailActivity.this, thumb);
                    web.setThumb(image);  //缩略图
                }

                if (StringUtils.isEmpty(mNewsEntity.getNewsDescription())) {
                    web.setDescription(mNewsEntity.getContent());//描述
                } else {
                    web.setDescription(mNewsEntity.getNewsDescription());//描述
                }

                new ShareAction(NewsDetailActivity.this).setPlatform(share_media)//传入平台
                        .withMedia(web)
                        .setCallback(shareListener)//回调监听器
                        .share();
            }
        }
    };

    /**
     * 是否已收藏操作(界面显示颜色判断)，更新收藏按钮状态，
     */
    private void btnStoreClick() {
        // Logged-out users are sent to login; logged-in users either cancel or commit depending on
        // mStoredFlag.
        if (UserLogicNew.isLogin(aty)) {
            UserEntity user = UserLogicNew.getLoginUserInfo(aty);
            if (mStoredFlag) {
                Map<String, String> params = new HashMap<>();
                // The cancel request carries the device id, the token and user name when a user
                // object exists, and the article id as detailId.
                params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this));
                if (user != null) {
                    String token = user.getToken();
                    params.put("token", token);
                    params.put(Constant.KEY_USERNAME, user.getUserName());
                }
                params.put("detailId", mNewsEntity.getNewsId());
                userLogic.cancelUserStore(params);
            } else {
                // A new store goes through the news logic and returns as StatusCommitStore, which
                // sets the stored icon.
                mNewsLogic.commitStoreInfo(mNewsEntity, user);
            }
        } else {
            ActivityUtils.skipActivity(aty,LoginActivity.class);
        }
    }

    /**
     * 评论事件
     */
    private void btnCommentClick() {
        Intent intent = new Intent(NewsDetailActivity.this, NewsCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ServiceEntity", mNewsEntity);
        intent.putExtras(bundle);
        // Request code 10 makes onActivityResult refresh store state and like count when the
        // comment screen closes.
        startActivityForResult(intent, 10);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both picker callbacks are handled here; the API 21 path uses parseResult, which gives
        // null when the pick was cancelled.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                mFilePathCallback = null;
            }
            if (null == mUploadMessage) return;
            // The older path gets null when the picker was cancelled or returned no intent, so the
            // WebView is always answered.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == 10) {
            // After the comment screen, store state and detail are refreshed only for a logged-in
            // user, since the user may have logged in there.
            if (UserLogicNew.isLogin(aty)) {
                UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                mNewsLogic.checkStoreInfo(mNewsEntity, user);

                mNewsLogic.getNewsDetail(mNewsEntity.getColumnId(), mNewsEntity.getNewsId(), UserLogicNew.getLoginUserInfo(aty));
            }
        }
    }

    /**
     * 广播接受
     */
    public void registerBroadcast() {
        // On a login success broadcast the screen refreshes store state and like data, then
        // rewrites cookies and reloads so the page sees the new token.
        super.registerBroadcast();
        IntentFilter loginFilter = new IntentFilter(Constant.ACTION_LOGIN_SUCCESS);
        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent) {
                // The context given to a receiver registered through this activity is the activity
                // itself, so this check passes for the receiver set up here.
                if (context instanceof NewsDetailActivity) {
                    UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                    mNewsLogic.checkStoreInfo(mNewsEntity, user);

                    mNewsLogic.getNewsDetail(mNewsEntity.getColumnId(), mNewsEntity.getNewsId(), UserLogicNew.getLoginUserInfo(aty));
                    //更新cookie,重新加载页面
                    setCookie(getUrl());
                    mNewsWebView.loadUrl(getUrl());
                }
            }
        };
        this.registerReceiver(mLoginReceiver, loginFilter);
    }

    /**
     * 注销广播
     */
    public void unRegisterBroadcast() {
        // The guard lets this run even when registerBroadcast never created the receiver.
        if (mLoginReceiver != null) {
            this.unregisterReceiver(mLoginReceiver);
        }

        super.unRegisterBroadcast();
    }


    /**
     * 弹出加载框
     */
    private void startProgressDialog() {
        // Shown before each network step of the comment flow; every matching callback path
        // dismisses it.
        progressDialog.show();
    }

    /**
     * 关闭加载框
     */
    private void stopProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Background tasks still running are cancelled so they do not touch views after the screen
        // is gone.
        super.onDestroy();

        //如果采集网页内容还没结束,则停止采集
        if (newsParser != null && newsParser.getStatus() == AsyncTask.Status.RUNNING) {
            newsParser.cancel(true);
        }

        //如果下载图片还没结束,则停止下载
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadTask.cancel(true);
        }

        // bqmmsdk is assigned in initBQMM, so this relies on initData having run.
        bqmmsdk.destroy();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // A push-opened screen starts the main tabs before finishing, so back does not leave the
        // app.
        if (mTuisongFlag) {
            ActivityUtils.skipActivity(this,TabActivity.class);
        }
        // The result code is 0 (the numeric value of RESULT_CANCELED) when stored and 1 otherwise;
        // the caller compares these raw codes.
        if (mStoredFlag) {
            NewsDetailActivity.this.setResult(0);
        } else {
            NewsDetailActivity.this.setResult(1);
        }
        super.onBackPressed();
    }

    /**
     * 左右滑动手势监听
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * The minimum swipe distance is 60dp in pixels, e.g. 180 px at density 3.
         */
        int min = CommonUtil.Dp2Px(aty, 60);

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A left swipe needs more than min pixels leftward, more horizontal than vertical
            // travel and over 200 px/s; e.g. x 500 to 300 with 40 px vertical and -800 px/s opens
            // comments when allowed.
            if (e1.getX() - e2.getX() > min
                    && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())
                    && Math.abs(velocityX) > 200) {
                //从右向左滑动（左移）
                if (StringUtils.equals(mNewsEntity.getCanComment(), Constant.TYPE_CAN_COMMENT)) {
                    btnCommentClick();
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                return true;
            } else if (e2.getX() - e1.getX() > min
                    && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())
                    && Math.abs(velocityX) > 200) {
                //从左向右滑动（右移）
                onBackPressed();
                return true;
            }
            return false;
        }
    }

    /**
     * Callbacks from all three logic objects arrive here; external is compared by identity against
     * each status constant to choose the branch.
     */
    public void launchData(Object dataList, Object external, Object serverRecord) {
        if (external == NewsLogicNew.NewsLoadStatus.StatusCommitStore) {
            // A successful store shows the server message, switches to the stored icon and sets
            // mStoredFlag.
            NewsDto result = (NewsDto) dataList;
            toast.toastShow(result.getMsg());
            //收藏成功的话，则文章被收藏图标高亮显示
            mBtnStore.setImageResource(R.drawable.detail_selector_stored);
            mStoredFlag = true;
        } else if (external == NewsLogicNew.NewsLoadStatus.StatusCheckStore) {
            NewsDto dto = (NewsDto) dataList;
            // Code 0 means not stored; any other code means stored and also records a store
            // analytics event, so that event fires on every check that finds the article stored.
            if (dto.getCode() == 0) {
                mBtnStore.setImageResource(R.drawable.detail_selector_store);
                mStoredFlag = false;
            } else {
                //收藏的话，则文章被收藏图标高亮显示
                mBtnStore.setImageResource(R.drawable.detail_selector_stored);
                mStoredFlag = true;

                //收藏的统计
                Map<String, Object> attributes = new HashMap<>();
                if (UserLogicNew.isLogin(aty)) {
                    attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty).getUserId());
                    attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty).getUserName());
                } else {
                    attributes.put("USER_ID", "");
                    attributes.put("USER_NAME", "");
                }
                attributes.put("UDID", CommonUtil.getMachineId(aty));
                attributes.put("NEWS_ID", mNewsEntity.getNewsId());
                attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
                attributes.put("STORE_ID", mNewsEntity.getStoreId());
                attributes.put("STORE_NAME", mNewsEntity.getStoreName());
                // Uses the same "NEWS" plus id key with a weight of 5.0.
                NeuService.eventDownload("NEWS" + mNewsEntity.getNewsId(), attributes, 5.0);

            }
        } else if (external == UserLogicNew.USER_LIKE_ACTION.CANCEL_STORE) {
            // A successful cancel restores the unstored icon and flag, so the next click commits
            // again.
            toast.toastShow(getResources().getString(R.string.store_cancel));
            //取消收藏，恢复未收藏图标
            mBtnStore.setImageResource(R.drawable.detail_selector_store);
            mStoredFlag = false;
        } else if (external == CommentLogicNew.CommentLogicStatus.StatusCommitComment) {
            // Ends the progress dialog started by commitComment, then refreshes the detail so the
            // new like state and counts show.
            stopProgressDialog();
            NewsDto result = (NewsDto) dataList;
            toast.toastShow(result.getMsg());
            //评论提交成功之后，对列表进行强制刷新
            mNewsLogic.getNewsDetail(mNewsEntity.getColumnId(), mNewsEntity.getNewsId(), UserLogicNew.getLoginUserInfo(aty));

            Map<String, Object> attributes = new HashMap<>();
            if (UserLogicNew.isLogin(aty)) {
                attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty).getUserId());
                attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty).getUserName());
            } else {
                attributes.put("USER_ID", "");
                attributes.put("USER_NAME", "");
            }
            attributes.put("UDID", CommonUtil.getMachineId(aty));
            attributes.put("NEWS_ID", mNewsEntity.getNewsId());
            attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
            attributes.put("STORE_ID", mNewsEntity.getStoreId());
            attributes.put("STORE_NAME", mNewsEntity.getStoreName());
            NeuService.eventCustom("NEWS_COMMENT", attributes);
            // Records a custom comment event and a rating of 3.0 with weight 2.0 under the article
            // key.
            NeuService.eventRate("NEWS" + mNewsEntity.getNewsId(), 3.0, attributes, 2.0);

        } else if (external == NewsLogicNew.NewsAction.StatusZanNews) {
            BaseEntity result = (BaseEntity) dataList;
            toast.toastShow(result.getMsg());
            // The liked icon is set without changing the count; the count only updates on the next
            // detail load.
            mBtnZan.setImageResource(R.drawable.support_after);
            Map<String, Object> attributes = new HashMap<>();
            if (UserLogicNew.isLogin(aty)) {
                attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty).getUserId());
                attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty).getUserName());
            } else {
                attributes.put("USER_ID", "");
                attributes.put("USER_NAME", "");
            }
            attributes.put("UDID", CommonUtil.getMachineId(aty));
            attributes.put("NEWS_ID", mNewsEntity.getNewsId());
            attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
            NeuService.eventCustom("NEWS_SUPPORT", attributes);
        } else if (external == NewsLogicNew.NewsLoadStatus.StatusLoadNewsDetail) {
            NewsEntity result = (NewsEntity) dataList;
            // 判断是否已经点赞
            mNewsEntity.setIsZan(result.getIsZan());
            // The isZan string "1" means liked; any other value, including null, shows the unliked
            // icon.
            if ("1".equals(mNewsEntity.getIsZan())) {
                mBtnZan.setImageResource(R.drawable.support_after);
            } else {
                mBtnZan.setImageResource(R.drawable.support_before);
            }
            // 判断点赞数
            mNewsEntity.setZanNum(result.getZanNum());
            // The server count replaces the passed one and uses the same show-only-when-positive
            // rule as initData.
            if (mNewsEntity.getZanNum() > 0) {
                commentCount.setVisibility(View.VISIBLE);
                commentCount.setText(String.valueOf(mNewsEntity.getZanNum()));
            } else {
                commentCount.setVisibility(View.GONE);
            }
        } else if (NewsLogicNew.NewsAction.StatusCheckSensitiveWord == external) {
            stopProgressDialog();
            CheckSensitiveWordsDto result = (CheckSensitiveWordsDto) dataList;
            // Code "0" sends the comment at once; "1" lists the flagged words and asks for
            // confirmation; any other code only dismisses the progress dialog.
            String code = result.getCode();
            if ("0".equals(code)) {
                commitComment();
            } else if ("1".equals(code)) {
                //提示--带有敏感词是否进行提交
                StringBuffer content = new StringBuffer();
                List<String> contentlist = result.getResult();
                // Each flagged word goes on its own line in the dialog body.
                for (String s : contentlist) {
                    content.append(s).append("\n");
                }

                final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
                pDialog.setTitleText("提交内容中包含敏感词，\n是否继续提交？");
                pDialog.showCancelButton(true);
                pDialog.setContentText(content.toString());
                pDialog.setCancelText("取消");
                pDialog.setConfirmText("确定");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Confirming sends the comment despite the flagged words; cancelling drops
                        // it, while mCommentDetail keeps the text.
                        commitComment();
                        pDialog.dismiss();
                    }
                });
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialog.dismiss();
                    }
                });
                pDialog.show();
            }
        }

    }

    public void launchDataError(ErrorInfo error, Object external) {
        // An empty message is replaced with the network failure text, so every branch below has
        // something to show.
        if (StringUtils.isEmpty(error.getErrorMsg())) {
            error.setErrorMsg(aty.getString(R.string.common_msg_network_fail));
        }

        if (external == NewsLogicNew.NewsLoadStatus.StatusCommitStore) {
            // Error code -1 on store, comment or cancel sends the user to login instead of showing
            // the message.
            if (error.getErrorCode() == -1) {
                ActivityUtils.skipActivity(aty,LoginActivity.class);
            } else {
                toast.toastShow(error.getErrorMsg());
            }
        } else if (external == CommentLogicNew.CommentLogicStatus.StatusCommitComment) {
            stopProgressDialog();
            if (error.getErrorCode() == -1) {
                ActivityUtils.skipActivity(aty,LoginActivity.class);
            } else {
                toast.toastShow(error.getErrorMsg());
            }
        } else if (external == UserLogicNew.USER_LIKE_ACTION.CANCEL_STORE) {
            if (error.getErrorCode() == -1) {
                ActivityUtils.skipActivity(aty,LoginActivity.class);
            } else {
                toast.toastShow(error.getErrorMsg());
            }
        } else if (external == NewsLogicNew.NewsLoadStatus.StatusCheckStore) {
            // The store check failure mirrors the success branch: code 0 means unstored, any other
            // code stored, without the analytics event.
            if (error.getErrorCode() == 0) {
                mBtnStore.setImageResource(R.drawable.detail_selector_store);
                mStoredFlag = false;
            } else {
                mBtnStore.setImageResource(R.drawable.detail_selector_stored);
                mStoredFlag = true;
            }
        } else if (external == NewsLogicNew.NewsAction.StatusZanNews) {
            // Error code 1 still switches to the liked icon, and the message is shown in every
            // case.
            if (error.getErrorCode() == 1) {
                mBtnZan.setImageResource(R.drawable.support_after);
            }
            toast.toastShow(error.getErrorMsg());
        } else if (NewsLogicNew.NewsAction.StatusCheckSensitiveWord == external) {
            stopProgressDialog();
            toast.toastShow(error.getErrorMsg());
        } else if (external == NewsLogicNew.NewsLoadStatus.StatusLoadNewsDetail) {
            // 文章已被删除
            if (32001 == error.getErrorCode()) {
                toast.toastShow("该文章已被删除");
                mNewsLogic.removeReadRecord(mNewsEntity);
                setResult(RESULT_CANCELED);
                finish();
            } else {
                toast.toastShow(error.getErrorMsg());
            }
        } else {
            toast.toastShow(error.getErrorMsg());
        }
    }

    /**
     * 设置cookie
     */
    private void setCookie(String webViewURL) {
        // Any earlier token cookie is expired first, so a logged-out user or a foreign host is not
        // left with an old token.
        CookieManager.getInstance().setCookie(webViewURL, "oyh_token=; Max-Age=0");
        String oyh_token = "";
        if (UserLogicNew.isLogin(aty)) {
            oyh_token = UserLogicNew.getLoginUserInfo(aty).getToken();
        }
        String cookieStr = "oyh_token=" + oyh_token;
        // The token cookie is written only when isOwnSite matches the URL's host; other style 5
        // pages never get it.
        if (isOwnSite(webViewURL)) {
            CookieManager.getInstance().setCookie(webViewURL, cookieStr);
        }
        cookieStr = "oyh_udid=" + CommonUtil.getMachineId(aty);
        // The device id cookie is set for every URL, own site or not.
        CookieManager.getInstance().setCookie(webViewURL, cookieStr);
    }

    private boolean isOwnSite(String url) {
        // Compares the host case-insensitively; a URL without a host gives null and returns false.
        return "app.newsportal.example".equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * 增加评论
     */
    private void commitComment() {
        // Builds the comment from mCommentDetail, which either the dialog or the emoji keyboard
        // send filled in before the sensitive-word check.
        CommentEntity entity = new CommentEntity();
        entity.setDetailId(mNewsEntity.getNewsId());
        entity.setColumnId(mNewsEntity.getColumnId());
        entity.setDetailType(mNewsEntity.getNewsType());
        entity.setCommentDescription(mCommentDetail);

        // Comment permission is checked again here because this runs after the asynchronous word
        // check.
        if (StringUtils.equals(mNewsEntity.getCanComment(), Constant.TYPE_CAN_COMMENT)) {
            startProgressDialog();
            UserEntity user = UserLogicNew.getLoginUserInfo(aty);
            mCommentLogic.commitCommentInfo(entity, user);
        } else {
            toast.toastShow(getResources().getString(R.string.comment_error));
        }
    }

    /**
     * JS与Java交互的接口
     */
    class Js2JavaInterface {
        /**
         * Instances are registered as window.App in setupWebView; the page calls these methods,
         * not the Java side.
         */
        private String TAG = "JsUseJaveInterface";
        private Context context;

        /**
         * 此处方法名要一样
         *
         * @param currentImg 点击图片的url
         * @param imgs       所有图片
         */
        @JavascriptInterface
        public void setImgSrc(String currentImg, String imgs) {
            //验证地址是否合法
            String[] temp = imgs.split("@#separation#@");
            if (temp == null || temp.length == 0) {
                Log.e("ImageShow", "ImageShow urls error");
                return;
            }
            int position = -1;
            String[] urls = imgs.split("@#separation#@");
            List<ImageEntity> list = new ArrayList<>();
            for (int i = 0; i < urls.length; i++) {
                ImageEntity image = new ImageEntity();
                image.setImageUrl(urls[i]);
                list.add(image);
                // When the same src appears twice, the later index wins, e.g. [a, b, a] with a
                // clicked gives 2.
                if (currentImg.equals(urls[i])) {
                    position = i;
                }
            }
            // A clicked src missing from the list is only logged and no viewer opens.
            if (position == -1) {
                Log.e("ImageShow", "ImageShow position error");
            } else {
                Bundle bundle = new Bundle();

                // The ArrayList is Serializable, so the whole image list travels in the bundle
                // with the start index.
                bundle.putSerializable("imgUrls", (Serializable) list);
                bundle.putInt("imgPosition", position);
                Intent intent = new Intent(NewsDetailActivity.this, ImageShowActivity.class);
                intent.putExtras(bundle);
                NewsDetailActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                Log.i(TAG, "setImgSrc : " + imgs);
            }
        }

        @JavascriptInterface
        public void showMsg(String msg) {
            // Lets page script show a message through the same reusable toast as the native code.
            toast.toastShow(msg);
        }

        @JavascriptInterface
        public void gotoLogin() {
            // Lets page script send the user to the login screen, for example from an action that
            // needs an account.
            ActivityUtils.skipActivity(aty,LoginActivity.class);
        }


    }

    /**
     * 关闭软键盘
     */
    private void closebroad() {
        // The emoji keyboard is closed first when it is open; the soft keyboard is hidden only
        // otherwise.
        if (isBqmmKeyboardVisible()) {
            hideBqmmKeyboard();
        } else if (isKeyboardVisible()) {
            hideSoftInput(bqmmEditView);
        }
    }

    private boolean isKeyboardVisible() {
        // With mScreenHeight 1920 and input bottom 1000 the gap is 920, above 180, so the soft
        // keyboard counts as open; with an 800 px emoji keyboard showing, the gap must exceed 980.
        return (getDistanceFromInputToBottom() > DISTANCE_SLOP && !isBqmmKeyboardVisible())
                || (getDistanceFromInputToBottom() > bqmmKeyboard.getHeight() + DISTANCE_SLOP && isBqmmKeyboardVisible());
    }

    private void showSoftInput(View view) {
        // Focus is requested first because the input method only shows for a focused view.
        view.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, 0);
    }

    private void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the view's window token, so any view in this window can close the keyboard.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Captures the bottom edge only once, at the first focus while no keyboard pushes the
        // layout, so later checks have a fixed reference.
        if (hasFocus && mScreenHeight <= 0) {
            mMainContainer.getGlobalVisibleRect(tmp);
            mScreenHeight = tmp.bottom;
        }
    }

    private void showBqmmKeyboard() {
        bqmmKeyboard.showKeyboard();
    }

    private void hideBqmmKeyboard() {
        bqmmKeyboard.hideKeyboard();
    }

    private boolean isBqmmKeyboardVisible() {
        return bqmmKeyboard.isKeyboardVisible();
    }

    private int getDistanceFromInputToBottom() {
        // Grows when a keyboard pushes the input box up; e.g. 1920 minus 1100 gives 820.
        return mScreenHeight - getInputBottom();
    }

    private int getInputBottom() {
        inputbox.getGlobalVisibleRect(tmp);
        return tmp.bottom;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rtn;
        // Back first closes whichever keyboard is open and consumes the key; only a back with no
        // keyboard reaches the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && (isBqmmKeyboardVisible() || isKeyboardVisible())) {
            closebroad();
            rtn = true;
        } else {
            rtn = super.onKeyDown(keyCode, event);
        }
        return rtn;
    }

    private View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bqmmKeyboardOpen.setChecked(false);
                closebroad();
                // Returns false so the touched view still handles the event after the keyboards
                // close.
                return false;
            }
        };
    }

    private void initBQMM() {
        // The edit view, keyboard and send button are handed to the SDK before load is called.
        bqmmsdk = BQMM.getInstance();

        //设置输入控件
        bqmmsdk.setEditView(bqmmEditView);

        //设置表情键盘
        bqmmsdk.setKeyboard(bqmmKeyboard);

        //设置发送控件
        bqmmsdk.setSendButton(bqmmSend);

        //emoji表情加载文件
        UnicodeToEmoji.initPhotos(this);

        //emoji显示
        bqmmsdk.setUnicodeEmojiProvider(new IBQMMUnicodeEmojiProvider() {
            @Override
            public Drawable getDrawableFromCodePoint(int i) {
                // Maps a Unicode code point to the app's own emoji drawable for display in the
                // edit view.
                return UnicodeToEmoji.EmojiImageSpan.getEmojiDrawable(i);
            }
        });

        //加载SDK
        bqmmsdk.load();

        bqmmEditView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text box unchecks the emoji toggle; returning false lets the box
                // still take focus and raise the soft keyboard.
                bqmmKeyboardOpen.setChecked(false);
                return false;
            }
        });

        bqmmEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On every text change the SDK may show a shortcut popup anchored to the send
                // button, 4dp above it.
                BQMM.getInstance().startShortcutPopupWindowByoffset(s.toString(), bqmmSend, 0, DensityUtils.dip2px(4));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bqmmsdk.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
            @Override
            public void onSendFace(Emoji emoji) {
                // Animated stickers are rejected with a message and nothing is sent.
                Toast.makeText(NewsDetailActivity.this, "暂不支持动态表情", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSendMixedMessage(List<Object> list, boolean b) {
                // The mixed text and emoji content is converted to JSON codes, wrapped in a
                // Message and read back through getContentArray to get the code string stored as
                // mCommentDetail.
                JSONArray msgcodes = BQMMMessageHelper.getMixedMessageData(list);

                Message message = new Message(2, 1, "Tom", "avatar", "Jerry", "avatar", msgcodes, true, true, new Date());
                mCommentDetail = BQMMMessageHelper.getMsgCodeString(message.getContentArray());

                // Only logged-in users reach the sensitive-word check; others are sent to login
                // with the draft kept in mCommentDetail.
                if (UserLogicNew.isLogin(aty)) {
                    //判断是否允许进行评论
                    if (StringUtils.equals(mNewsEntity.getCanComment(), Constant.TYPE_CAN_COMMENT)) {
                        // 提交数据进行敏感词过滤
                        startProgressDialog();
                        Map<String, String> params = new HashMap<>();
                        params.put("content[3]", mCommentDetail);
                        mNewsLogic.checkSensitiveWords(params);
                    } else {
                        toast.toastShow(getResources().getString(R.string.comment_error));
                    }
                } else {
                    ActivityUtils.skipActivity(aty,LoginActivity.class);
                }
            }
        });

        // The pre-draw listener coordinates the two keyboards on every frame of the edit view's
        // tree.
        bqmmEditView.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
        bqmmKeyboardOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle has three outcomes: emoji keyboard open switches to the soft
                // keyboard; soft keyboard open hides it and marks the emoji keyboard pending;
                // neither open shows the emoji keyboard directly.
                if (isBqmmKeyboardVisible()) {
                    showSoftInput(bqmmEditView);
                } else if (isKeyboardVisible()) {
                    mPendingShowPlaceHolder = true;
                    hideSoftInput(bqmmEditView);
                } else {
                    showBqmmKeyboard();
                }
            }
        });


    }


    ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        public boolean onPreDraw() {
            // While the emoji keyboard is pending and the soft keyboard is still up, frames are
            // skipped and the emoji keyboard is sized to the measured gap; e.g. screen 1920 and
            // input bottom 1100 set its height to 820 and save it.
            if (mPendingShowPlaceHolder) {
                if (isKeyboardVisible()) {
                    ViewGroup.LayoutParams params = bqmmKeyboard.getLayoutParams();
                    int height = getDistanceFromInputToBottom();

                    // The height is only applied when it exceeds the slop and differs from the
                    // current one, which avoids layout passes on every frame.
                    if (height > DISTANCE_SLOP && height != params.height) {
                        params.height = height;
                        bqmmKeyboard.setLayoutParams(params);
                        getPreferences(MODE_PRIVATE).edit().putInt(LAST_KEYBOARD_HEIGHT, height).apply();
                    }
                    return false;
                } else {
                    // Once the soft keyboard is gone the emoji keyboard is shown and the pending
                    // flag cleared; that frame is skipped too, so the emoji keyboard appears in
                    // place of the soft one.
                    showBqmmKeyboard();
                    mPendingShowPlaceHolder = false;
                    return false;
                }
            } else if (isBqmmKeyboardVisible() && isKeyboardVisible()) {
                hideBqmmKeyboard();
                return false;
            }

            return true;
        }
    };

    /**
     * Keeps one Toast and replaces its text, so quick messages replace each other instead of
     * queueing.
     */
    class ToastShow {
        private Toast toast = null;
        private Context context;

        public ToastShow(Context context) {
            this.context = context;

        }

        public void toastShow(String str) {
            if (toast == null) {
                toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
            } else {
                toast.setText(str);
            }
            toast.show();
        }
    }
}
