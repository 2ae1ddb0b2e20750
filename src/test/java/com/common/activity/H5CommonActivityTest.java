/*
 * Drives H5CommonActivity's WebView with no server: pay links handed to the WebViewClient and the
 * JavaScript bridge registered as AndroidWebView. A WeChat pay page is loaded with the shop as
 * Referer, the pay app is started for a result, and its return opens a result page on the kept
 * order. The bridge switches the tab screen's page, opens login, and shows a result dialog when
 * called from a thread of its own.
 */
package com.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivotra.activity.LoginActivity;
import com.common.entity.UserEntity;
import com.common.jsinterface.JsInterface;
import com.common.logic.UserLogicNew;
import com.neusoft.oyahui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Paying from an H5 order page, and the bridge's tab switch, login and result dialog. */
@RunWith(RobolectricTestRunner.class)
public class H5CommonActivityTest {

    /**
     * Every screen here keeps its page in the view with id web_view.
     */
    private static WebView page(Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    @Test
    public void thePayAppGetsThePayLinkAndItsReturnShowsTheKeptOrder() {
        // This flag opens the order page; the order id is put into the bridge by hand, the way the
        // page itself would set it.
        H5CommonActivity orders = Robolectric.buildActivity(H5CommonActivity.class,
                new Intent().putExtra("webH5Flag", "webH5Mineorder1")).setup().get();
        ((JsInterface) shadowOf(page(orders)).getJavascriptInterface("AndroidWebView")).setOrderId("77");
        WebViewClient client = shadowOf(page(orders)).getWebViewClient();

        // WeChat's pay page is loaded with the shop as Referer
        client.shouldOverrideUrlLoading(page(orders), "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=9");
        // The pay page is loaded with the shop's page as the Referer header.
        assertEquals("https://shop.example/h5.html", shadowOf(page(orders)).getLastAdditionalHttpHeaders().get("Referer"));
        // The pay app's own scheme is not loaded in the page; the client returns true and hands it
        // to another app.
        assertTrue(client.shouldOverrideUrlLoading(page(orders), "weixin://wap/pay?prepayid=9"));
        // The pay app is started for a result, so the screen learns when the user comes back.
        IntentForResult pay = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, pay.intent.getAction());
        assertEquals("weixin://wap/pay?prepayid=9", pay.intent.getDataString());

        // Even a cancelled result opens the result page, so the order is checked whatever the pay
        // app reports.
        shadowOf(orders).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        H5CommonActivity result = Robolectric.buildActivity(H5CommonActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        // The result page loads the pay success route with the order id that was put into the
        // bridge.
        assertEquals("https://shop.example/h5.html#/paySuccess?orderId=77", shadowOf(page(result)).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(page(orders), "alipays://platformapi/startApp?appId=1");
        // The Alipay scheme is passed to an app with a plain start, not one for a result.
        assertEquals("alipays://platformapi/startApp?appId=1", shadowOf(orders).getNextStartedActivity().getDataString());
    }

    @Test
    public void theBridgeSwitchesTheTabOpensLoginAndShowsTheResultFromItsOwnThread() throws Exception {
        // The controller is kept so the tab screen can be paused and resumed later.
        ActivityController<TabActivity> tabs = Robolectric.buildActivity(TabActivity.class).setup();
        UserEntity user = new UserEntity();
        user.setToken("token-1");
        // A saved login with a token is stored before the product page is opened.
        UserLogicNew.saveUserLoginStatus(tabs.get(), user);
        H5CommonActivity product = Robolectric.buildActivity(H5CommonActivity.class,
                new Intent().putExtra("webH5Flag", "webH5producttail").putExtra("id", "12")).setup().get();
        JsInterface bridge = (JsInterface) shadowOf(page(product)).getJavascriptInterface("AndroidWebView");

        // The bridge's tab switch opens the tab screen; the route named verify is loaded when that
        // screen comes back.
        bridge.goToActivity("verify");
        assertEquals(TabActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
        // The tab screen loads the requested route on resume, so a pause and resume stand in for
        // coming back to it.
        tabs.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab screen's own web view loads the verify route.
        assertEquals("https://cc.shop.example/h5.html#/verify",
                shadowOf((WebView) tabs.get().findViewById(R.id.service_webview)).getLastLoadedUrl());

        bridge.goToLogin();
        assertEquals(LoginActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());

        // the page calls on the JavaBridge thread; the dialog is made on the main thread
        Thread js = new Thread(() -> bridge.showResult("3"), "JavaBridge");
        js.start();
        // The join makes the bridge call finish first, so the dialog it posts is waiting on the
        // main looper before the idle.
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Result code 3 shows the message that today's raffle tries are used up.
        assertEquals("今天的抽奖次数已用完。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_title)).getText().toString());
    }
}
