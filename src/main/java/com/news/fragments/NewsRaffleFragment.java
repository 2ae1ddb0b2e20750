/*
 * Shows a raffle web page in a WebView and turns its JavaScript calls into native toasts, screens
 * and dialogs. initWidget captures the host activity and builds a loading dialog that cannot be
 * cancelled, and initData sets up the WebView and sends users who are not logged in to the login
 * screen. Each setUserVisibleHint call posts a message to the handler. Once the activity reference
 * exists, the handler shows the loading dialog, writes the token and device-id cookies and loads
 * the page; onPageFinished then hides the dialog. The page calls back through the object
 * registered as "App".
 */
package com.news.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.sweetalert.SweetAlertDialog;
import com.brivotra.activity.LoginActivity;
import com.brivotra.activity.UserMyCouponMainActivity;
import com.neusoft.oyahui.R;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class NewsRaffleFragment extends BaseFragment {
    private static String TAG = NewsRaffleFragment.class.getName();
    /**
     * Holds the most recent result dialog; each showResult call that matches a code replaces it.
     */
    private SweetAlertDialog msgDialog;

    /**
     * Set in initWidget and null before that; the handler checks it before it loads anything.
     */
    private Activity aty = null;
    // 默认的浏览页面
    private String url = "https://app.shop.example/index.php/?m=app&c=activity&a=index";

    private String title = "";

    /**
     * These views are bound from the layout by id; click = false means their taps are not routed
     * to widgetClick.
     */
    @BindView(click = false, id = R.id.linearLayout_parent)
    private LinearLayout linearLayout_parent;

    @BindView(click = false, id = R.id.frameLayout_title)
    private FrameLayout frameLayout_title;

    @BindView(click = false, id = R.id.paddingView)
    private View paddingView;

    /**
     * Built once in initWidget, so startProgressDialog and stopProgressDialog must not run before
     * initWidget.
     */
    private Dialog progressDialog = null;
    private ImageView img_progress;
    private AnimationDrawable animationDrawable;
    /**
     * Set to true on each page finish and never reset in this class.
     */
    private boolean isLoaded = false;

    /**
     * setupWebView runs in initData and uses this view, so it must already be bound by then.
     */
    @BindView(id = R.id.service_webview)
    private WebView webView01;

    public static NewsRaffleFragment newInstance() {
        NewsRaffleFragment f = new NewsRaffleFragment();
        return f;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        View view = inflater.inflate(R.layout.webview_detail_frame3, null);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        // The WebView is configured before any load; the actual load happens later in the handler.
        setupWebView();

        // Users who are not logged in are sent to login, but the WebView is set up either way and
        // the handler still loads the page.
        if (!UserLogicNew.isLogin(aty)) {
            ActivityUtils.skipActivity(aty, LoginActivity.class);
        }

    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Until this runs, the handler keeps re-posting itself instead of loading.
        aty = getActivity();
        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        // Because the dialog cannot be cancelled, the back key cannot close it; only
        // stopProgressDialog does, and that runs from onPageFinished.
        progressDialog.setCancelable(false);

        // This may be null if the loading layout has no such view, and startProgressDialog checks
        // for that.
        img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
    }

    /**
     * 启动进度条
     */
    private void startProgressDialog() {
        progressDialog.show();

        if (img_progress != null) {
            // The image's background must be an AnimationDrawable or this cast throws; the
            // animation is started after the dialog is shown.
            animationDrawable = (AnimationDrawable) img_progress.getBackground();
            animationDrawable.start();
        }
    }

    /**
     * 停止进度条
     */
    private void stopProgressDialog() {
        // The field is null if no animation was ever started, for example when img_progress was
        // missing.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }

        progressDialog.dismiss();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int btnId = v.getId();

        // Only the home image is handled, and it is passed to the activity's back handling.
        switch (btnId) {
            case R.id.imageview_gohome:
                aty.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 设置cookie
     */
    private void setCookie(String url) {
        // Clears every cookie in the WebView cookie store, not only those for this url, so a token
        // from a previous login does not remain.
        CookieManager.getInstance().removeAllCookie();

        // A logged-out user gets an empty token, so the cookie sent is oyh_token with no value.
        String token = "";
        if (UserLogicNew.isLogin(aty)) {
            token = UserLogicNew.getLoginUserInfo(aty).getToken();
        }

        CookieManager.getInstance().setCookie(url, "oyh_token=" + token);
        CookieManager.getInstance().setCookie(url, "oyh_udid=" + CommonUtil.getMachineId(aty));
    }

    private void backForward(WebView webview) {
        int selIndex = 0;
        try {
            // This is the index of the previous history entry. On the first page the current index
            // is 0, giving -1; an out-of-range index or a null item ends in the catch, which only
            // prints the message.
            selIndex = webview.copyBackForwardList().getCurrentIndex() - 1;
            if (webview.copyBackForwardList().getItemAtIndex(selIndex).getUrl() != null)
                webview.goBack();
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView01.setBackgroundColor(getResources().getColor(R.color.webview_background_color));

        WebSettings webSettings = webView01.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load fetch from the network, so raffle state and cookies are
        // always current.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // JavaScript is needed for the page to reach the App bridge.
        webSettings.setJavaScriptEnabled(true);

        // setMixedContentMode exists only from API 21; NEVER_ALLOW blocks plain http subresources
        // on an https page.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setBlockNetworkImage(false);

        // Exposes Js2JavaInterface to the page as window.App; only methods marked
        // @JavascriptInterface can be called.
        webView01.addJavascriptInterface(new Js2JavaInterface(), "App");

        webView01.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, and returning true stops the
                // system from opening another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs after every finished page, redirects included; dismissing a dialog
                // that is already hidden has no effect.
                stopProgressDialog();
                isLoaded = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description,
                        failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });

        webView01.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // None of these chooser overloads uses uploadMsg, so a file input on the page gets no
            // file back.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A message is posted on every visibility change, shown or hidden, so each one reloads the
        // page. The hint can arrive before initWidget, which is why loading goes through the
        // handler.
        handler.sendMessage(new Message());
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // While aty is null, the handler retries every 100 ms until initWidget has run.
            if (aty != null) {
                // 加载数据
                startProgressDialog();
                // Cookies are set before loadUrl so that the first request already carries them.
                setCookie(url);
                webView01.loadUrl(url);
            } else {
                handler.sendMessageDelayed(new Message(), 100);
            }
        }
    };

    /**
     * Its methods are called by the page on the WebView's JavaBridge thread, not the main thread.
     */
    class Js2JavaInterface {
        private Context context;
        private String TAG = "JsUseJaveInterface";

        @JavascriptInterface
        public void showMsg(String msg) {
            // Shows the text the page sends as a long toast over the host activity.
            Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void gotoLogin() {
            ActivityUtils.skipActivity(aty, LoginActivity.class);
        }

        @JavascriptInterface
        public void showResult(final String result) {
            Log.d("raffle", "result:" + result);
            aty.runOnUiThread(new Runnable() { // 对话框只能在主线程创建，JS 在 JavaBridge 线程调用
            @Override
            public void run() {
            // The result codes work like this: "1" shows a win dialog whose confirm button opens
            // the coupon screen, "2" shows a no-win dialog, and "3" shows that today's draws are
            // used up. Any other value, including null, shows nothing, because "1".equals(null) is
            // false.
            if ("1".equals(result)) {
                // 中奖
                msgDialog = new SweetAlertDialog(aty, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("恭喜您，中奖了！")
                        .setContentText("")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                Intent intent = new Intent(aty, UserMyCouponMainActivity.class);
                                aty.startActivity(intent);
                            }
                        });
                msgDialog.show();

            } else if ("2".equals(result)) {
                // 未中奖
                msgDialog = new SweetAlertDialog(aty, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("您未中奖，谢谢参与。")
                        .setContentText("")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        });
                msgDialog.show();

            } else if ("3".equals(result)) {
                // 今天的抽奖次数已用完
                msgDialog = new SweetAlertDialog(aty, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("今天的抽奖次数已用完。")
                        .setContentText("")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        });
                msgDialog.show();

            }
            }
            });
        }
    }
}
