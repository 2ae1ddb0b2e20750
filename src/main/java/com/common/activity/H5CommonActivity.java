/*
 * Shows one H5 page in a WebView, chosen by the "webH5Flag" intent extra, sends login cookies with
 * it, and passes payment links out to other apps. initData picks the URL and title, writes the
 * cookies, and then setupWebView configures the WebView and loads the page. The nested
 * WebViewClient records the current URL in nowUrl and sends WeChat and Alipay schemes to external
 * apps. It loads other http(s) links itself, exposing JsInterface as "AndroidWebView" only on
 * hosts that isTrustedUrl accepts. Returning from the WeChat pay activity opens a new instance on
 * the payment result page, built from Constant.orderID.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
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
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.Constant;
import com.common.jsinterface.JsInterface;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.TitleUtil;
import com.neusoft.oyahui.R;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class H5CommonActivity extends KJFragmentActivity {

    /**
     * Log tag for the URL traces written in shouldOverrideUrlLoading.
     */
    private static final String ERROR_TAG = "ERROR";

    @BindView(id = R.id.web_title)
    private TextView title;


    /**
     * Looked up again on each setupWebView call, so it stays null until initData has run;
     * widgetClick and onKeyDown both dereference it.
     */
    private WebView webView;
    /**
     * Set only in initData, from a fixed address or the "url" extra; it stays null when the flag
     * matches no case.
     */
    private String webUrl;
    private String webFlag;

    @BindView(id = R.id.web_back, click = true)
    private ImageView web_back;

    /**
     * Filled only for the product-detail flag and sent as the oyh_productId cookie; it is empty
     * for every other page.
     */
    private String id = "";

    /**
     * Last URL seen by onPageStarted or shouldOverrideUrlLoading; onResume checks it to decide
     * whether to rebuild the page.
     */
    private String nowUrl = "";

    /**
     * Created in initWidget; startProgressDialog and stopProgressDialog show and hide it.
     */
    private Dialog progressDialog = null;

    private ImageView img_progress;
    private AnimationDrawable animationDrawable;

    /**
     * On any message, writes the cookies for webUrl again and reloads it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (H5CommonActivity.this != null) {
                setCookie(webUrl);
                webView.loadUrl(webUrl);
            }else {
                handler.sendMessageDelayed(new Message(), 100);
            }

        }
    };

    @Override
    protected void setContent() {
        setContentView(R.layout.h5_web_activity);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
        }
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS by OR and AND-NOT on the window flags, leaving
     * the other bits as they were; the flag exists from API 19.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams .flags |= bits;
        } else {
            winParams .flags &= ~bits;
        }
        // The changed flags take effect only once the LayoutParams are written back.
        win.setAttributes(winParams );
    }

    protected void changeFragment(BaseFragment targetFragment) {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        webFlag = intent.getStringExtra("webH5Flag");
        // A switch on a String throws NullPointerException when the extra is absent, so callers
        // must pass webH5Flag.
        switch (webFlag) {
         case "webH5producttail" :

             // 商品详情
             webUrl = "https://shop.example/h5.html#/product_detail";
             title.setText("商品详情");
             // Only this flag reads the id extra; the other flags keep the empty default.
             id = intent.getStringExtra("id");

             break;
            case "webH5loadurl" :
                // 普通webView页面
                webUrl = intent.getStringExtra("url");
                title.setText("");
                break;
            case "webH5yfcdg" :
                // 1分抽大奖
                webUrl = "https://shop.example/h5.html#/draw";
                title.setText("1分抽大奖");
                break;
            case "webH5dazhuanpan" :
                // 抽奖活动
                webUrl = "https://app.example/index.php?m=app&c=member&a=show_raffle_html";
                title.setText("抽奖");
                break;

            case "webH5Mineorder1" :
                webUrl = "https://shop.example/h5.html#/order/1";
                title.setText("我的订单");
                break;
            case "webH5Mineorder2" :
                webUrl = "https://shop.example/h5.html#/order/2";
                title.setText("我的订单");
                break;
            case "webH5Mineorder3" :
                webUrl = "https://shop.example/h5.html#/order/3";
                title.setText("我的订单");
                break;
            case "webH5Mineorder4" :
                webUrl = "https://shop.example/h5.html#/order/4";
                title.setText("我的订单");
                break;
            case "payresult" :
                // 支付结果页
                webUrl = "https://shop.example/h5.html#/paySuccess?orderId=" + Constant.orderID;
                title.setText("支付信息");
                break;
         default:

             break;
        }

        // Cookies are written before setupWebView loads the URL, so the first request carries
        // them.
        setCookie(webUrl);
        setupWebView();
        Constant.orderID = "";

    }

    @Override
    protected void initWidget() {
        super.initWidget();

        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);
        img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int btnId = v.getId();
        switch (btnId) {
        case R.id.web_back :
            // The back button walks the WebView history first and leaves the activity only when
            // there is none.
            if (webView.canGoBack()) {
                 webView.goBack();
            } else {
                aty.onBackPressed();
            }
            break;

        default :
            break;
        }
    }


    /**
     * Called from initData and again from onResume; each call resets the settings, client and
     * bridge and reloads webUrl.
     */
    private void setupWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings mysettings = webView.getSettings();
        mysettings.setSupportZoom(true);
        mysettings.setBuiltInZoomControls(true);

        webView.setWebViewClient(new UnSafeWebViewClient());

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.supportMultipleWindows();
        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, compatibility mode lets an https page load some http
            // subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The bridge check here uses the starting URL; shouldOverrideUrlLoading repeats it for
        // every link followed later.
        if (isTrustedUrl(webUrl)) {
            webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        } else {
            webView.removeJavascriptInterface("AndroidWebView");
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(webUrl);
    }

    public static boolean isTrustedUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "https".equals(uri.getScheme()) && host != null
                && (host.equals("shop.example") || host.endsWith(".shop.example")
                        || host.equals("app.example") || host.endsWith(".app.example"));
    }

    /**
     * 设置cookie
     */
    private void setCookie(String url) {
        // Clears every cookie in the app's CookieManager, not just those for url, so only the
        // values set below remain.
        CookieManager.getInstance().removeAllCookie();

        String token = "";
        String shopToken = "";
        String phone = "";
        String userid = "";

        // Logged-out users still get every cookie, with empty values for the user fields.
        if (UserLogicNew.isLogin(aty)) {
            token = UserLogicNew.getLoginUserInfo(aty).getToken();
            shopToken = UserLogicNew.getLoginUserInfo(aty).getShopToken();
            phone = UserLogicNew.getLoginUserInfo(aty).getTelephone();
            userid = UserLogicNew.getLoginUserInfo(aty).getUserIdShop();
        }

        // Each call stores one name=value pair for the url's domain.
        CookieManager.getInstance().setCookie(url, "oyh_token=" + token);
        CookieManager.getInstance().setCookie(url, "oyh_token_shop=" + shopToken);
        CookieManager.getInstance().setCookie(url, "oyh_udid=" + CommonUtil.getMachineId(aty));
        CookieManager.getInstance().setCookie(url, "oyh_phone=" + phone);
        CookieManager.getInstance().setCookie(url, "oyh_terminal=android");
        CookieManager.getInstance().setCookie(url, "oyh_productId=" + id);
        CookieManager.getInstance().setCookie(url, "oyh_ownerId=" + userid);
    }

    /**
     * 处理网页跳转与支付跳转
     */
    private class UnSafeWebViewClient extends WebViewClient {
        /**
         * Header name added to the WeChat pay check request; realm is the value sent with it, the
         * shop's H5 page.
         */
        public static final String real ="Referer";
        private String realm = "https://shop.example/h5.html";

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records each page start in nowUrl, including loads that do not pass through
            // shouldOverrideUrlLoading.
            Log.e("webView加载---", url);
            nowUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error){
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            final Activity context = H5CommonActivity.this;
            Log.e("webView加载", url);
            nowUrl = url;


            // Constant.webflag is set to 1 for every link and back to 0 for the two payment
            // schemes.
            Constant.webflag = 1;
            if (url.startsWith("weixin://wap/pay?")) {

                Constant.webflag = 0;

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // onActivityResult does not check request code 1001 and opens the pay result page
                // for any result.
                startActivityForResult(intent, 1001);

            }else  if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                // 处理支付宝跳转
                Constant.webflag = 0;

                try {
                    // Throws when no app handles the Alipay URI, which leads to the install prompt
                    // below.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    new AlertDialog.Builder(H5CommonActivity.this)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }

            } else if (url.startsWith("http") || url.startsWith("https")){
                // Links whose scheme matches no branch are dropped, because the method returns
                // true for every URL.
                Log.e(ERROR_TAG, url);

                Map<String, String> extraHeaders = new HashMap<String, String>();
                // Only the WeChat H5 pay check page gets the Referer header.
                if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=")){
                    Log.e(ERROR_TAG, "record realm...");
                    Log.e(ERROR_TAG, realm);
                    extraHeaders.put(real, realm);
                }
                // The bridge is added or removed for each link, so pages on hosts that
                // isTrustedUrl rejects lose access to JsInterface.
                if (isTrustedUrl(url)) {
                    view.addJavascriptInterface(new JsInterface(H5CommonActivity.this), "AndroidWebView");
                } else {
                    view.removeJavascriptInterface("AndroidWebView");
                }
                view.loadUrl(url, extraHeaders);
            }
            // Returning true tells the WebView this code handled the URL; http(s) links were
            // already loaded above.
            return true;
        }

        // 网页显示结束
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // TitleUtil maps the page URL to a title; an empty result keeps the title set in
            // initData.
            String titletv = TitleUtil.getTitle(url);
            if (!TextUtils.isEmpty(titletv)) {
                title.setText(titletv);
            }
        }
}

    /**
     * 显示加载对话框
     *
     */
    private void startProgressDialog() {
        progressDialog.show();
        if (img_progress != null) {
            // The loading image's background must be an AnimationDrawable, or this cast throws.
            animationDrawable = (AnimationDrawable) img_progress.getBackground();
            animationDrawable.start();
        }
    }


    /**
     * 关闭加载对话框
     *
     */
    private void stopProgressDialog() {
        // Stops the animation only if it is running; the dialog is dismissed either way.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        progressDialog.dismiss();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed here; every other key goes to the default handling.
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


    @Override
    protected void onResume() {
        // nowUrl starts empty, so the first resume skips this; after a product detail page was
        // shown, each resume writes the current cookies and reloads webUrl.
        if(nowUrl.contains("product_detail")){
            setCookie(webUrl);
            setupWebView();
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, including a cancel, starts a new instance with the payresult flag; this
        // activity is not finished.
        Intent intent = new Intent();
        intent.setClass(this, H5CommonActivity.class);
        intent.putExtra("webH5Flag", "payresult");
        startActivity(intent);
        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }



}
