/*
 * Robolectric test of the sale tab. A login is stored directly on the tab activity, and tapping
 * the tab must then load the mall page in its WebView with the login token among that URL's
 * cookies. Calling the page's JavaScript bridge for a product must then start the common H5 screen
 * with the product's id.
 */
package com.common.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.common.activity.H5CommonActivity;
import com.common.activity.TabActivity;
import com.common.entity.UserEntity;
import com.common.jsinterface.JsInterface;
import com.common.logic.UserLogicNew;
import com.neusoft.oyahui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The sale tab opens the H5 mall with the login cookies, and the page's bridge opens a product. */
@RunWith(RobolectricTestRunner.class)
public class SaleFragmentTest {

    @Test
    public void theMallPageGetsTheLoginAndItsBridgeOpensAProduct() {
        // The tabs are built before any login exists. The user is saved afterwards with only a
        // token and a phone number, which is enough for the cookie check.
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        UserEntity user = new UserEntity();
        user.setToken("token-1");
        user.setTelephone("13800000001");
        UserLogicNew.saveUserLoginStatus(tabs, user);

        tabs.findViewById(R.id.tab_layout_maichang).performClick();
        // One second of virtual time lets the tab's content appear and load its page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView page = tabs.findViewById(R.id.service_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("https://shop.example/h5.html#/home", url);
        // The cookie store must hold the login token for exactly the URL the WebView loaded.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("oyh_token=token-1"));

        // The bridge registered under AndroidWebView is called directly on the test thread, in
        // place of a script on the page.
        JsInterface bridge = (JsInterface) shadowOf(page).getJavascriptInterface("AndroidWebView");
        bridge.goToProductDetail("12");
        Intent product = shadowOf(tabs).getNextStartedActivity();
        assertEquals(H5CommonActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("12", product.getStringExtra("id"));
    }
}
