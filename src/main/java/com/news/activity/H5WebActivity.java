/*
 * Shows one web page inside a WebView, picking its URL, title and JavaScript bridge name from the
 * webH5Flag intent extra. initData resolves the page, configures the WebView and writes login
 * cookies for the URL. Each onResume then posts a message whose handler rewrites the cookies,
 * attaches the JsInterface bridge only when H5CommonActivity.isTrustedUrl accepts the URL, and
 * loads it. Links followed inside the page pass the same trust check before loading. A
 * non-cancelable animated dialog covers each page load, and both back controls step through web
 * history before leaving.
 */
package com.news.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.activity.H5CommonActivity;
import com.common.jsinterface.JsInterface;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.neusoft.oyahui.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class H5WebActivity extends KJFragmentActivity {
    @BindView(id = R.id.web_title)
    private TextView title;
    @BindView(id = R.id.web_back, click = true)
    private ImageView web_back;
    private String webFlag;
    private String webUrl;
    /**
     * Name under which JsInterface is exposed to page scripts: "AndroidWebView" by default, "App"
     * for the webH5zplxj page.
     */
    private String jsName;

    private WebView webView;

    private  Dialog progressDialog = null;

    private AnimationDrawable animationDrawable;

    private  ImageView img_progress;

    @Override
    protected void setContent() {
        setContentView(R.layout.h5_web_activity);
    }

    @Override
    protected void changeFragment(BaseFragment targetFragment) {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        webFlag = intent.getStringExtra("webH5Flag");
        String temp = "AndroidWebView";
        // A string switch on a null value throws NullPointerException, so the webH5Flag extra must
        // be present.
        switch (webFlag) {
            case "webH5xjqd":
                webUrl = "https://cc.shop.example/h5.html#/sign_in";
                title.setText("现金签到");
                break;
            case "webH5zplxj":
                webUrl = "https://app.shop.example/index.php?m=app&c=member&a=show_raffle_html";
                title.setText("转盘领现金");
                temp = "App";
                break;
            case "webH5yfcdg":
                webUrl = "https://cc.shop.example/h5.html#/draw";
                title.setText("1分抽大奖");
                break;
            case "webH5yqhy":
                webUrl = "https://cc.shop.example/h5.html#/pupil";
                title.setText("邀请好友");
                break;
            case "webH5mchy":
                break;
            // This flag takes both URL and title from the caller's "url" and "title" extras
            // instead of fixed values.
            case "webH5HDTC":
                webUrl = intent.getStringExtra("url");
                title.setText(intent.getStringExtra("title"));
                break;
        }
        // The WebView must exist before cookies are written and before the resume handler loads
        // webUrl.
        setupWebView(temp);
        setCookie(webUrl);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        // Not cancelable, so only stopProgressDialog, driven by onPageFinished, can close it.
        progressDialog.setCancelable(false);
        img_progress = (ImageView) progressDialog
                .findViewById(R.id.img_progress);

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int btnId = v.getId();
        switch (btnId) {
            case R.id.web_back:
                // Steps back through the page history first and leaves the activity only when
                // there is nothing to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    aty.onBackPressed();
                }
                break;
        }
    }




    private void setupWebView(String temp) {
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        // Every load goes to the network, so pages always see the cookies just written.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= 21){
            // The mixed-content setting exists only from API 21; it refuses insecure http
            // resources inside an https page.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setBlockNetworkImage(false);
        jsName = temp;
        webView.setWebViewClient(new WebViewClient() {
            // Every navigation the page starts is handled here: the bridge is added for trusted
            // targets and removed for others before the URL loads in this same WebView, and
            // returning true stops the default handling.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (H5CommonActivity.isTrustedUrl(url)) {
                    view.addJavascriptInterface(new JsInterface(H5WebActivity.this), temp);
                } else {
                    view.removeJavascriptInterface(temp);
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                stopProgressDialog();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // Defers to the default alert handling without changing it.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    /**
     * Clears all stored cookies, then writes six cookies one per call for the given URL. When no
     * user is logged in, the user fields stay empty, giving values such as "oyh_token=".
     */
    private void setCookie(String url) {
        CookieManager.getInstance().removeAllCookie();
        String token = "";
        String shoptoken = "";
        String phone = "";
        String userid = "";
        if (UserLogicNew.isLogin(aty)) {
            token = UserLogicNew.getLoginUserInfo(aty).getToken();
            shoptoken = UserLogicNew.getLoginUserInfo(aty).getShopToken();
            phone = UserLogicNew.getLoginUserInfo(aty).getTelephone();
            userid = UserLogicNew.getLoginUserInfo(aty).getUserIdShop();
        }
        CookieManager.getInstance().setCookie(url, "oyh_ownerId=" + userid);
        CookieManager.getInstance().setCookie(url, "oyh_token=" + token);
        CookieManager.getInstance().setCookie(url, "oyh_token_shop=" + shoptoken);
        CookieManager.getInstance().setCookie(url, "oyh_udid=" + CommonUtil.getMachineId(aty));
        CookieManager.getInstance().setCookie(url, "oyh_phone=" + phone);
        CookieManager.getInstance().setCookie(url, "oyh_terminal=android");
    }

    private void startProgressDialog() {
        progressDialog.show();
        if (img_progress!=null){
            // The cast assumes the loading layout gives img_progress an AnimationDrawable
            // background; any other drawable throws ClassCastException.
            animationDrawable = (AnimationDrawable) img_progress.getBackground();
            animationDrawable.start();
        }
    }

    private void stopProgressDialog() {
        // The animation is stopped only if it was started, so a finish without a matching start
        // does not fail on a null drawable.
        if(animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        progressDialog.dismiss();
    }

    private Handler handler = new Handler(){
        // Re-reads login data into the cookies, repeats the trust check for webUrl and reloads it,
        // so each resume shows the page with the current login state. It relies on initData having
        // set webView, webUrl and jsName.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (H5WebActivity.this!=null){
                H5WebActivity.this.setCookie(webUrl);
                if (H5CommonActivity.isTrustedUrl(webUrl)) {
                    webView.addJavascriptInterface(new JsInterface(H5WebActivity.this), jsName);
                } else {
                    webView.removeJavascriptInterface(jsName);
                }
                webView.loadUrl(webUrl);
            }else {
                handler.sendMessageDelayed(new Message(), 100);
            }
        }
    };

    @Override
    protected void onResume() {
        // Posting a message instead of loading directly defers the reload until the main looper
        // next processes its queue.
        handler.sendMessage(new Message());
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; it is always consumed by returning true.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            aty.onBackPressed();
        }
        return true;
    }
}
