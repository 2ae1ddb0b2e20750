/*
 * Robolectric tests of MineH5WebActivity, opened from the wo tab and directly. The first test logs
 * in and clicks three rows. For each row it checks the loaded URL, the page title, and that the
 * cookie for that URL holds the login token. The second test checks two things. The AndroidWebView
 * JavaScript bridge is added for the mall page but not for a page on another host. A flag with no
 * page still lets the back key close the screen.
 */
package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.AgainstBackend;
import com.common.activity.TabActivity;
import com.neusoft.oyahui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wo tab's H5 rows each open their own mall page with the login cookies. */
@RunWith(RobolectricTestRunner.class)
public class MineH5WebActivityTest extends AgainstBackend {

    @Test
    public void eachRowLoadsItsOwnPageWithTheLogin() throws Exception {
        // logIn returns the session token that each page's cookie must carry.
        String token = logIn("13800000001", "123456");

        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_layout_wo).performClick();
        assertPage(tabs, R.id.membercard, "https://cc.mall.example/h5.html#/my_membercard", "我的会员", token);
        // the coupon row's flag names the page MineH5WebActivity knows (it named another host and opened none)
        assertPage(tabs, R.id.layout_my_page_coupon, "https://cc.mall.example/h5.html#/verify", "我的优惠券", token);
        assertPage(tabs, R.id.mine_dpj, "https://shop.example/h5.html#/order/4", "我的订单", token);
    }

    @Test
    public void anAdOnAnotherSiteGetsNoBridgeAndAFlagWithNoPageOpensBlank() {
        WebView mall = Robolectric.buildActivity(MineH5WebActivity.class, new Intent()
                .putExtra("webH5Flag", "webH5ad1").putExtra("url", "https://cc.mall.example/h5.html#/draw"))
                .setup().get().findViewById(R.id.web_view);
        assertTrue(shadowOf(mall).getJavascriptInterface("AndroidWebView") != null);
        WebView ad = Robolectric.buildActivity(MineH5WebActivity.class, new Intent()
                .putExtra("webH5Flag", "webH5ad1").putExtra("url", "https://ads.example/spring.html"))
                .setup().get().findViewById(R.id.web_view);
        assertEquals(null, shadowOf(ad).getJavascriptInterface("AndroidWebView"));

        MineH5WebActivity none = Robolectric.buildActivity(MineH5WebActivity.class,
                new Intent().putExtra("webH5Flag", "webH5mchy")).setup().get();
        // A null KeyEvent is enough here; the back key alone must finish the screen even with no
        // page loaded.
        none.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(none.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static void assertPage(TabActivity tabs, int row, String url, String title, String token) throws Exception {
        Thread.sleep(900); // past the double-click guard (real time)
        shadowOf(Looper.getMainLooper()).idle();
        tabs.findViewById(row).performClick();
        // The started intent names the page class, so the page is built from it by reflection and
        // may be a class other than MineH5WebActivity.
        Intent next = shadowOf(tabs).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        // Lets the page's queued work run so the WebView has loaded its URL and the cookies are
        // written before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(title, ((TextView) page.findViewById(R.id.web_title)).getText().toString());
        // The cookie is looked up by the exact page URL, so it must have been set for that page's
        // host.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("oyh_token=" + token));
    }
}
