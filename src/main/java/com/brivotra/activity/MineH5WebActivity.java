/*
 * Shows one of several mall H5 pages in an embedded WebView, chosen by the "webH5Flag" intent
 * extra. initData maps the flag to a URL and a title, configures the WebView, writes login cookies
 * for that URL and posts a message to the handler. The handler's handleMessage rewrites the
 * cookies and loads the page, and onResume repeats that reload for most pages. The JavaScript
 * bridge and the cookies are applied only when isMallUrl accepts the target, and
 * shouldOverrideUrlLoading checks each link again. Page start and finish callbacks drive a loading
 * dialog built in initWidget, and the back button and back key share one history-or-close rule.
 */
package com.brivotra.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.jsinterface.JsInterface;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.TitleUtil;
import com.neusoft.oyahui.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class MineH5WebActivity extends KJFragmentActivity {

    /**
     * Key read from the "webH5Flag" extra; initData maps it to webUrl and the title text.
     */
    private String webFlag;
    /**
     * The URL the handler loads, also checked in onResume and in back handling. It starts as "" so
     * flags that match no case still leave a non-null value for those checks.
     */
    private String webUrl = "";
    private WebView webView;
    /**
     * Built in initWidget and shown or dismissed by the page callbacks without a null check, so it
     * must exist before any page starts loading.
     */
    private Dialog progressDialog = null;
    private ImageView img_progress;
    /**
     * Read from img_progress's background each time the dialog opens, and kept so
     * stopProgressDialog can stop that same animation.
     */
    private AnimationDrawable animationDrawable;
    @BindView(id = R.id.web_title)
    private TextView title;
    @BindView(id = R.id.web_back, click = true)
    private ImageView web_back;
    /**
     * Created on the thread that constructs the activity, so the loads it triggers run on the main
     * looper. The message content is ignored: every message reapplies the cookies and loads
     * webUrl.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (MineH5WebActivity.this != null) {
                // Cookies are rewritten right before each load so the request carries the current
                // login state.
                setCookie(webUrl);
                webView.loadUrl(webUrl);
            } else {
                handler.sendMessageDelayed(new Message(), 100);
            }
        }
    };

    @Override
    protected void setContent() {
        setContentView(R.layout.h5_web_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

        }
    }


    /**
     * Sets or clears the translucent status bar bit on the window attributes; the change takes
     * effect only once the attributes are written back.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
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
    protected void changeFragment(BaseFragment targetFragment) {

    }

    @Override
    protected void initData() {
        //设置网页地址
        webFlag = getIntent().getStringExtra("webH5Flag");

        // The "webH5Flag" extra must be present, because switching on a null String throws
        // NullPointerException.
        switch (webFlag) {
            case "webH5Minewdjb":
                webUrl = "https://cc.mall.example/h5.html#/gold";
                title.setText("我的金币");
                break;
            case "webH5Reward":
                webUrl = "https://cc.mall.example/h5.html#/reward";
                title.setText("奖励信息");
                break;
            case "webH5Minewdlq":
                webUrl = "https://cc.mall.example/h5.html#/charge";
                title.setText("我的零钱");
                break;
            case "webH5Task":
                webUrl = "https://cc.mall.example/h5.html#/task";
                title.setText("免费赚金币");
                break;
            case "webH5Mineshtk":
                webUrl = "https://cc.mall.example/h5.html#/refund";
                title.setText("售后/退款");
                break;
            case "webH5Minewdsc":
                webUrl = "https://cc.mall.example/h5.html#/favorite";
                title.setText("我的收藏");
                break;
            case "webH5Minewdzj":
                webUrl = "https://cc.mall.example/h5.html#/history";
                title.setText("我的足迹");
                break;
            case "webH5Minewdpj":
                webUrl = "https://cc.mall.example/h5.html#/comment";
                title.setText("我的评价");
                break;
            case "webH5Minewdxx":
                webUrl = "https://cc.mall.example/h5.html#/notice";
                title.setText("消息通知");
                break;
            case "webH5Minesryqm":
                webUrl = "https://cc.mall.example/h5.html#/input_share_code_number";
                title.setText("输入邀请码");
                break;
            case "webH5xjqd":
                webUrl = "https://cc.mall.example/h5.html#/sign_in";
                title.setText("现金签到");
                break;
            case "webH5zplxj":
                webUrl = "https://app.mall.example/index.php?m=app&c=member&a=show_raffle_html";
                title.setText("转盘领现金");
                break;
            case "webH5yfcdg":
                webUrl = "https://cc.mall.example/h5.html#/draw";
                title.setText("1分抽大奖");
                break;
            case "webH5yqhy":
                webUrl = "https://cc.mall.example/h5.html#/pupil";
                title.setText("邀请好友");
                break;
            case "webH5memberresister":
                webUrl = "https://cc.mall.example/h5.html#/register_member";
                title.setText("我的会员");
                break;
            case "webH5memberbind":
                webUrl = "https://cc.mall.example/h5.html#/bind_member";
                title.setText("我的会员");
                break;
            case "webH5membercaed":
                webUrl = "https://cc.mall.example/h5.html#/my_membercard";
                title.setText("我的会员");
                break;
            case "webH5memberinfo":
                webUrl = "https://cc.mall.example/h5.html#/member_info";
                title.setText("我的会员");
                break;
            case "webH5membercharge":
                webUrl = "https://cc.mall.example/h5.html#/member_charge";
                title.setText("会员积分明细");
                break;
            case "webH5ad1":
                // Ad pages take their URL from the "url" extra. It may be null or off-mall, and
                // then isMallUrl rejects it, so no cookies or bridge are set up.
                webUrl = getIntent().getStringExtra("url");
                title.setText("广告");
                break;
            case "webH5ad2":
                webUrl = getIntent().getStringExtra("url");
                title.setText("广告");
                break;
            case "webH5question":
                webUrl = "https://cc.mall.example/h5.html#/question";
                title.setText("常见问题");
                break;
            // For this case the flag value is the page URL itself.
            case "https://cc.mall.example/h5.html#/verify":
                webUrl = "https://cc.mall.example/h5.html#/verify";
                title.setText("我的优惠券");
                break;
            // These flags leave webUrl as "" and the title as laid out. isMallUrl("") is false
            // because there is no scheme, so no cookies or bridge are added.
            case "webH5mchy":
                break;

            default:
                break;
        }
        //初始设置webview
        setupWebView();

        // Cookies are written here and again in handleMessage. The load itself happens only when
        // the queued message is handled, after initData returns.
        setCookie(webUrl);

        handler.sendMessage(new Message());
    }

    @Override
    protected void initWidget() {

        super.initWidget();


        progressDialog = new Dialog(aty, R.style.LodingDialog);    //创建对话框 
        progressDialog.setContentView(R.layout.loading_dialog);
        // Because the dialog is not cancelable, back does not close it; only onPageFinished
        // dismisses it.
        progressDialog.setCancelable(false);

        // This stays null if the dialog layout has no such view, and startProgressDialog checks
        // for that.
        img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        int btnId = v.getId();
        switch (btnId) {
            case R.id.web_back:
                // The reward page always closes the activity, ignoring WebView history; other
                // pages step back through history first and close only when no history is left.
                if (webUrl.equals("https://cc.mall.example/h5.html#/reward")) {
                    aty.onBackPressed();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        aty.onBackPressed();
                    }
                }

                break;
            default:
                break;
        }

    }


    /**
     * 初始化webview
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setupWebView() {

        webView = (WebView) findViewById(R.id.web_view);


        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setJavaScriptEnabled(true);//支持运行JS

        // Applies only above LOLLIPOP, that is API 22 and later. There, http resources inside
        // https pages are blocked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //不阻塞网络图片加载
        webSettings.setBlockNetworkImage(false);

        // Registered before the first load, and only for an https page on one of the two mall
        // hosts, so off-mall start pages get no "AndroidWebView" object.
        if (isMallUrl(webUrl)) {
            webView.addJavascriptInterface(new JsInterface(this),"AndroidWebView");
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                if (isMallUrl(url)) {
                    // Each link decides the bridge again before loading: it is added for mall URLs
                    // and removed for all others. Returning true tells the WebView this code has
                    // handled the navigation itself.
                    view.addJavascriptInterface(new JsInterface(MineH5WebActivity.this), "AndroidWebView");
                } else {
                    view.removeJavascriptInterface("AndroidWebView");
                }
                view.loadUrl(url);
                return true;
            }

            /**
             * 加载完成
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                stopProgressDialog();
                // A non-empty title derived from the finished URL replaces the one set in
                // initData; an empty result keeps the current title.
                String titletv = TitleUtil.getTitle(url);
                if (TextUtils.isEmpty(titletv) == false) {
                    title.setText(titletv);
                }
            }

            /**
             * 开始加载
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("webView加载---", url);
                startProgressDialog();
                super.onPageStarted(view, url, favicon);
            }


        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });

    }

    /**
     * 设置cookie
     */
    private void setCookie(String url) {
        // All cookies are cleared first, for every site. A non-mall URL or a logged-out user
        // therefore leaves no earlier session cookies behind.
        CookieManager.getInstance().removeAllCookie();

        if (!isMallUrl(url)) {
            return;
        }

        // These stay empty when the user is logged out, so the cookies below are still written,
        // but with empty values such as "oyh_token=".
        String token = "";
        String shopToken = "";
        String phone = "";
        String userid = "";
        String appuserid = "";

        //登录状态
        if (UserLogicNew.isLogin(aty)) {
            token = UserLogicNew.getLoginUserInfo(aty).getToken();
            shopToken = UserLogicNew.getLoginUserInfo(aty).getShopToken();
            phone = UserLogicNew.getLoginUserInfo(aty).getTelephone();
            userid = UserLogicNew.getLoginUserInfo(aty).getUserIdShop();
            appuserid = UserLogicNew.getLoginUserInfo(aty).getUserId();
        }

        // Each cookie is scoped to the URL being loaded. oyh_udid and oyh_terminal=android are
        // written whether or not the user is logged in.
        CookieManager.getInstance().setCookie(url, "oyh_ownerId=" + userid);
        CookieManager.getInstance().setCookie(url, "oyh_userId=" + appuserid);
        CookieManager.getInstance().setCookie(url, "oyh_token=" + token);//token
        CookieManager.getInstance().setCookie(url, "oyh_token_shop=" + shopToken);//商户token
        CookieManager.getInstance().setCookie(url, "oyh_udid=" + CommonUtil.getMachineId(aty));//udid
        CookieManager.getInstance().setCookie(url, "oyh_phone=" + phone);//登录手机号
        CookieManager.getInstance().setCookie(url, "oyh_terminal=android");//终端

    }

    private static boolean isMallUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && host != null
                && ("cc.mall.example".equalsIgnoreCase(host) || "app.mall.example".equalsIgnoreCase(host));
    }


    /**
     * 打开加载框
     */
    private void startProgressDialog() {
        // Runs on every page start, including links followed inside the WebView.
        progressDialog.show();

        if (img_progress != null) {
            // The image's background must be an AnimationDrawable, otherwise this cast throws
            // ClassCastException.
            animationDrawable = (AnimationDrawable) img_progress.getBackground();
            animationDrawable.start();
        }
    }

    /**
     * 关闭加载框
     */
    private void stopProgressDialog() {
        if (animationDrawable != null) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
        // The dialog is dismissed even when no animation was started.
        progressDialog.dismiss();
    }


    @Override
    protected void onResume() {

        // Member bind, register and card pages are not reloaded on resume. Every other page
        // reapplies cookies and reloads webUrl, so a login change made elsewhere shows up on
        // return. Matching is by substring of webUrl.
        if (webUrl.contains("bind_member")) {
            super.onResume();
        } else if (webUrl.contains("register_member")) {
            super.onResume();

        } else if (webUrl.contains("my_membercard")) {
            super.onResume();

        } else {
            setCookie(webUrl);
            // The message is queued, so the load runs after onResume has completed.
            handler.sendMessage(new Message());
            super.onResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; every other key goes to the superclass.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (webUrl.equals("https://cc.mall.example/h5.html#/reward")) {
            aty.onBackPressed();

        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                aty.onBackPressed();
            }
        }

        // Back is always consumed, so the default activity back handling does not run as well.
        return true;
    }

}
