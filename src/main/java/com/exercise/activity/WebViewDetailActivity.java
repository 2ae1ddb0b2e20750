/*
 * Shows a web page in a WebView, taking its URL and title from the intent extras. onCreate reads
 * the extras and, only when they are present, calls initComponent to set the title, configure the
 * WebView (JavaScript on, no cache) and load the page. A WebViewClient shows the loading dialog
 * when each page starts and closes it when the page finishes. The back key walks the WebView's
 * history before leaving the screen.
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

import com.neusoft.oyahui.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class WebViewDetailActivity extends KJFragmentActivity {
    /**
     * This activity, assigned in initWidget and used to build the dialog and to read resources in
     * getStatusBarHeight.
     */
    private WebViewDetailActivity aty;
    //正在加载的滚动条效果
    private AnimationDrawable animationDrawable;
    //webView control
    private WebView webView01;
    /**
     * Set from the "url" extra; Bundle.getString gives null when the key is absent.
     */
    private String url = "";
    /**
     * Set from the "title" extra and shown only when it is not an empty string.
     */
    private String title = "";
    //ui control
    @BindView(id = R.id.imageview_gohome,click = true)
    private ImageView imageview_gohome;
    @BindView(id = R.id.details_textview_title)
    private TextView details_textview_title;
    @BindView(id = R.id.paddingView)
    private View paddingView;
    @BindView(id = R.id.linearLayout_parent)
    private LinearLayout linearLayout_parent;
    @BindView(id = R.id.frameLayout_title)
    private FrameLayout frameLayout_title;
    /**
     * Built in initWidget, not cancelable, and shown and closed by the page callbacks.
     */
    private Dialog progressDialog = null;
    private ImageView img_progress;

    /**
     * 初始化数据
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras, nothing is loaded and the screen stays blank.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
            // Called after super.onCreate, because it uses the bound title view and, through the
            // page callbacks, the loading dialog.
            initComponent();
        }
    }

    /**
     * 初始化主界面布局
     */
    @Override
    protected void setContent() {
        setContentView(R.layout.webview_detail_frame2);
    }

    /**
     * Sets or clears only the translucent status flag, leaving the other window flags unchanged.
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
    protected void initData() {
        super.initData();
    }
    @Override
    protected void initWidget() {
        super.initWidget();

        aty = this;
        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);
        img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
    }

    private void initStatusBar() {
        // On API 19 and above the padding view takes the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            paddingView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
            params.height = getStatusBarHeight();
        }
    }

    //获取状态栏高度
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the dimension is missing, and then the height stays 0.
        int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void changeFragment(BaseFragment targetFragment) {

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int btnId = v.getId();
        switch (btnId) {
            case R.id.imageview_gohome:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void initComponent() {
        webView01 = (WebView) findViewById(R.id.service_webview);
        if(!"".equals(title)){
            details_textview_title.setText(title);//设置标题
        }
        WebSettings webSettings01 = webView01.getSettings();
        // 服务只从网络加载内容，不使用cache
        webSettings01.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // JavaScript is needed for scripted pages; plugins are turned on as well.
        webSettings01.setJavaScriptEnabled(true);
        webSettings01.setPluginState(WebSettings.PluginState.ON);//启用插件
        webView01.requestFocus();
        webView01.loadUrl(url);
        webView01.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for every page start, including links and redirects inside the WebView, so
                // the dialog reappears for each one.
                startProgressDialog();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // If stopping throws, the trace is printed and the stop is tried once more; a
                // second failure is printed too.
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
                // Defers to the default, so links open inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }

    /**
     * 监听返回按键事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            // While the WebView has history, back steps one page back and the key is consumed.
            if (webView01 != null && webView01.canGoBack()) {
                backForward(webView01);
                return true;
            } else {
                // Loading is stopped before leaving so the page does not keep loading.
                if(webView01!=null){
                    webView01.stopLoading();
                }
                onBackPressed();
            }
        }
        // False leaves the key event to default handling, both after onBackPressed and for every
        // other key.
        return false;
    }

    /**
     * Looks up the entry before the current one, for example index 1 when the current index is 2,
     * and goes back only if its URL is not null; any exception is printed and ignored.
     */
    private void backForward(WebView webview) {
        int selIndex;
        try {
            selIndex = webview.copyBackForwardList().getCurrentIndex() - 1;
            if (webview.copyBackForwardList().getItemAtIndex(selIndex).getUrl() != null) {
                webview.goBack();
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }


    /**
     * 开始加载数据动画
     */
    private void startProgressDialog() {
        // The progress image's background must be an AnimationDrawable for the cast to succeed.
        progressDialog.show();
        if (img_progress != null) {
            animationDrawable = (AnimationDrawable) img_progress.getBackground();
            animationDrawable.start();
        }


    }

    /**
     * 停止加载动画
     */
    private void stopProgressDialog() {
        // Stops the animation only if it is running, then always dismisses the dialog.
        if ((animationDrawable != null) && (animationDrawable.isRunning())) {
            animationDrawable.stop();
        }
        progressDialog.dismiss();
    }
}
