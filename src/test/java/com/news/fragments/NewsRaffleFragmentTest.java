/*
 * Builds the raffle column's fragment straight from NewsPagerAdapter for a single column named 抽奖,
 * attaches it to a logged-in TabActivity and makes it visible. It then checks the loaded URL and
 * the login token cookie. The page's JavaScript bridge is called by method name, as the page would
 * call it, to show a message, to open login, and to show a winning prize whose confirm button
 * opens the coupon screen.
 */
package com.news.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivotra.activity.LoginActivity;
import com.brivotra.activity.UserMyCouponMainActivity;
import com.common.AgainstBackend;
import com.common.activity.TabActivity;
import com.common.logic.UserLogicNew;
import com.neusoft.oyahui.R;
import com.news.adapter.NewsPagerAdapter;
import com.news.entity.ColumnEntity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home pager's "抽奖" column loads the raffle page with the login cookie; its bridge answers the page. */
@RunWith(RobolectricTestRunner.class)
public class NewsRaffleFragmentTest extends AgainstBackend {

    @Test
    public void theRaffleColumnLoadsThePageAndItsBridgeShowsAPrizeWithAWayToMyCoupons() throws Exception {
        logIn("13900000002", "abc123");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        ColumnEntity column = new ColumnEntity();
        column.setColumnName("抽奖");
        // Position 0 of a one-column adapter is the fragment the adapter picks for that column,
        // the raffle page for this name.
        Fragment raffle = new NewsPagerAdapter(tabs, Collections.singletonList(column),
                tabs.getSupportFragmentManager()).getItem(0);
        // commitNow attaches the fragment at once, so its view exists before the visibility hint
        // is set.
        tabs.getSupportFragmentManager().beginTransaction().add(R.id.content, raffle).commitNow();
        raffle.setUserVisibleHint(true); // as the home pager does when the column is selected
        // Idling runs the work posted when the fragment became visible, including the page load.
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = raffle.getView().findViewById(R.id.service_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("https://app.shop.example/index.php/?m=app&c=activity&a=index", url);
        String token = UserLogicNew.getLoginUserInfo(tabs).getToken();
        // The cookie for the page URL must carry the stored login token under oyh_token.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("oyh_token=" + token));

        // The bridge's class is not referenced here, so its methods are reached by reflection
        // under the names the page uses.
        Object bridge = shadowOf(page).getJavascriptInterface("App");
        bridge.getClass().getMethod("showMsg", String.class).invoke(bridge, "每天可抽3次");
        assertEquals("每天可抽3次", ShadowToast.getTextOfLatestToast());
        bridge.getClass().getMethod("gotoLogin").invoke(bridge);
        assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        // A result of 1 is expected to show the prize dialog with its winning title.
        bridge.getClass().getMethod("showResult", String.class).invoke(bridge, "1");
        Dialog prize = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您，中奖了！", ((TextView) prize.findViewById(R.id.alert_title)).getText().toString());
        prize.findViewById(R.id.confirm_button).performClick();
        Intent coupons = shadowOf(tabs).getNextStartedActivity();
        assertEquals(UserMyCouponMainActivity.class.getName(), coupons.getComponent().getClassName());
    }
}
