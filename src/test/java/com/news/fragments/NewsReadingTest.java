/*
 * Opens six rows of the second column from the home tab and checks that each content type starts
 * its own screen. The last started intent, an article, is then reused to check likes and
 * favourites. The like is sent twice, and the server's refusal toast is expected the second time.
 * While logged out, the favourite opens login; on a screen rebuilt after logIn, it is set and then
 * cleared.
 */
package com.news.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivotra.activity.LoginActivity;
import com.common.AgainstBackend;
import com.common.activity.ImagePagerActivity;
import com.common.activity.LiveActivity;
import com.common.activity.TabActivity;
import com.exercise.activity.WebViewDetailActivity;
import com.neusoft.oyahui.R;
import com.news.activity.NewsDetailActivity;
import com.news.activity.TopicActivity;
import com.news.activity.WeiboDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A list item opens the screen its content type names; a like counts once; a favourite needs a login and toggles. */
@RunWith(RobolectricTestRunner.class)
public class NewsReadingTest extends AgainstBackend {

    @Test
    public void eachKindOpensItsScreenALikeCountsOnceAndAFavouriteToggles() throws Exception {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        AdapterView<?> strip = tabs.findViewById(R.id.news_column_listview);
        waitFor(() -> HomeFragmentTest.columns(strip).size() == 4);
        strip.performItemClick(strip.getChildAt(1), 1, 1);     // 本地: rows 1-6 are content types 1-5, then 0
        waitFor(() -> HomeFragmentTest.titles(tabs, "11").size() == 20);
        ListView list = HomeFragmentTest.list(tabs.getWindow().getDecorView(), "11");
        // Index row - 1 holds the screen that row expects: rows 1 to 5 are content types 1 to 5,
        // and row 6 is type 0, the article.
        Class<?>[] screens = {TopicActivity.class, ImagePagerActivity.class, LiveActivity.class,
                WeiboDetailActivity.class, WebViewDetailActivity.class, NewsDetailActivity.class};
        // The last opened intent, row 6's article, is kept for the checks below.
        Intent opened = null;
        for (int row = 1; row <= screens.length; row++) {
            Thread.sleep(800);  // past the app's double-click guard
            list.performItemClick(null, row, row);
            // getNextStartedActivity consumes the started intent, so each row's check sees only
            // its own.
            opened = shadowOf(tabs).getNextStartedActivity();
            assertEquals(screens[row - 1].getName(), opened.getComponent().getClassName());
        }

        // the article: the second like is refused as the server says
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
        // The first like succeeds, and a repeat on the same article gets the server's
        // already-liked reply.
        article.findViewById(R.id.layout_btn_zan).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        article.findViewById(R.id.layout_btn_zan).performClick();
        waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

        // logged out, the favourite goes to the login screen; logged in, it toggles
        while (shadowOf(article).getNextStartedActivity() != null) { }
        // With the started-activity queue drained, the next intent is the one this click starts.
        article.findViewById(R.id.layout_btn_store).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        logIn("13900000002", "abc123");
        // The screen is rebuilt from the same intent after logIn, so it reads the logged-in state
        // when it is created.
        NewsDetailActivity again = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
        ImageView store = again.findViewById(R.id.layout_btn_store);
        waitFor(() -> store.getDrawable() != null); // the screen's check (favorite/check) has set the icon
        store.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second click on a stored favourite removes it.
        store.performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
    }
}
