package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.AgainstBackend;
import com.common.activity.TabActivity;
import com.neusoft.oyahui.R;
import com.news.activity.NewsDetailActivity;
import com.news.entity.NewsEntity;
import com.news.fragments.HomeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The wo tab's favourites (favorite/user, favorite/cancel) and the reading history kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class UserLikeHistoryTest extends AgainstBackend {

    @Test
    public void aReadFavouriteShowsInBothListsOpensAndIsRemoved() throws Exception {
        logIn("13900000002", "abc123");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // nothing read or kept yet: both lists are empty
        assertEquals(0, rows(open(tabs, R.id.ll_favorite)));
        assertEquals(0, rows(open(tabs, R.id.ll_history)));

        // read 本地's article on the home tab the app opens with, and keep it
        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        AdapterView<?> strip = home.findViewById(R.id.news_column_listview);
        waitFor(() -> HomeFragmentTest.columns(strip).size() == 4);
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        waitFor(() -> HomeFragmentTest.titles(home, "11").size() == 20);
        Thread.sleep(800);  // past the app's double-click guard
        HomeFragmentTest.list(home.getWindow().getDecorView(), "11").performItemClick(null, 6, 6);
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ImageView store = article.findViewById(R.id.layout_btn_store);
        waitFor(() -> store.getDrawable() != null); // the screen's check (favorite/check) has set the icon
        store.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // the history opens it again through the content dispatch
        UserHistoryActivity history = (UserHistoryActivity) open(tabs, R.id.ll_history);
        assertEquals("本地新闻第6条：城市建设新进展", title(history, 1));
        Thread.sleep(800);
        ((ListView) history.findViewById(R.id.like_listview)).performItemClick(null, 1, 1);
        assertEquals(NewsDetailActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());

        // the favourites list it; a swipe to the left and "确定" remove it
        UserLikeActivity likes = (UserLikeActivity) open(tabs, R.id.ll_favorite);
        waitFor(() -> rows(likes) == 1);
        assertEquals("本地新闻第6条：城市建设新进展", title(likes, 1));
        ListView list = likes.findViewById(R.id.like_listview);
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(likes));
        assertEquals(0, rows(open(tabs, R.id.ll_favorite)));
    }

    /** Taps the wo tab's row and opens the screen it starts, its list loaded. */
    private static android.app.Activity open(TabActivity tabs, int row) throws InterruptedException {
        tabs.findViewById(R.id.tab_layout_wo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapPastTheDoubleClickGuard(tabs.findViewById(row));
        Intent started = shadowOf(tabs).getNextStartedActivity();
        android.app.Activity screen = Robolectric.buildActivity((Class<? extends android.app.Activity>)
                shadowOf(started).getIntentClass(), started).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    /** The news rows of the screen's list (its refresh header and load-more footer aside). */
    private static int rows(android.app.Activity screen) {
        ListView list = screen.findViewById(R.id.like_listview);
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String title(android.app.Activity screen, int position) {
        return ((NewsEntity) ((ListView) screen.findViewById(R.id.like_listview)).getItemAtPosition(position)).getNewsTitle();
    }
}
