/*
 * Reads the url, title and token extras in initData. Only when extras are present does it set up
 * the WebView, in this order: title, no cache, JavaScript, an in-app WebViewClient, cookies, then
 * the page load. The cookies come from the logged-in user plus the device id. The back key and the
 * home icon both leave the screen, but the key first walks the WebView history.
 */
package com.exercise.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.neusoft.oyahui.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * Shows the page given by the "url" extra, titled by the "title" extra, with the login cookies
 * (oyh_*) set for it first; oyh_token is the "token" extra. The store statistics page reads them.
 */
public class WebViewDetailWithCookieActivity extends KJFragmentActivity {
    private WebView webView01;
    private String url = "";
    private String title = "";
    private String token = "";
    @BindView(id = R.id.imageview_gohome, click = true)
    private ImageView imageview_gohome;
    @BindView(id = R.id.details_textview_title)
    private TextView details_textview_title;

    @Override
    protected void setContent() {
        setContentView(R.layout.webview_detail_frame2);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
            token = bundle.getString("token");
            // With no extras the WebView is never set up and webView01 stays null, which is why
            // onKeyDown checks it.
            initComponent();
        }
    }

    @Override
    protected void changeFragment(BaseFragment targetFragment) {
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.imageview_gohome:
                // The home icon calls onBackPressed directly and does not step back through the
                // page history.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void initComponent() {
        webView01 = (WebView) findViewById(R.id.service_webview);
        // A null or empty title keeps the title from the layout.
        if (title != null && !"".equals(title)) {
            details_textview_title.setText(title);//设置标题
        }
        WebSettings webSettings01 = webView01.getSettings();
        webSettings01.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings01.setJavaScriptEnabled(true);
        webView01.requestFocus();
        // Links open inside this WebView, where the cookies are set.
        webView01.setWebViewClient(new WebViewClient());
        // Cookies are set before loadUrl so the first request already carries them.
        setCookie(url);
        webView01.loadUrl(url);
    }

    /**
     * 设置cookie
     */
    private void setCookie(String url) {
        // This clears every cookie in the app's WebView store, not only the cookies for this url.
        CookieManager.getInstance().removeAllCookie();
        String shopToken = "";
        String phone = "";
        String userid = "";
        UserEntity user = UserLogicNew.getLoginUserInfo(this);
        // Without a logged-in user, the shop token, phone and owner id cookies are set with empty
        // values.
        if (user != null) {
            shopToken = user.getShopToken();
            phone = user.getTelephone();
            userid = user.getUserIdShop();
        }
        // A missing token extra is null and is concatenated as the text null.
        CookieManager.getInstance().setCookie(url, "oyh_token=" + token);
        CookieManager.getInstance().setCookie(url, "oyh_token_shop=" + shopToken);
        CookieManager.getInstance().setCookie(url, "oyh_udid=" + CommonUtil.getMachineId(this));
        CookieManager.getInstance().setCookie(url, "oyh_phone=" + phone);
        CookieManager.getInstance().setCookie(url, "oyh_terminal=android");
        CookieManager.getInstance().setCookie(url, "oyh_ownerId=" + userid);
    }

    /**
     * Back steps through the page history first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView01 != null && webView01.canGoBack()) {
                webView01.goBack();
                return true;
            }
            if (webView01 != null) {
                // With no history left, loading stops before the screen goes back.
                webView01.stopLoading();
            }
            onBackPressed();
            // The back key is consumed in both branches, so the default handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
