/*
 * Checks the home tab's column strip and pager on a TabActivity built by Robolectric. columns(),
 * list() and titles() read the strip's ColumnEntity names and walk the view tree to find the news
 * list that holds a given column's items, so every check can poll until pages and rows arrive. The
 * first test pages a column and reorders the columns through ChannelActivity, feeding its result
 * back by hand. The second holds the ad host's HTTP calls in SlowAdServer, swapped into OkHttp's
 * dispatcher by reflection, so the banner answers after the list. The third drops every column
 * except the fixed first one.
 */
package com.news.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.AgainstBackend;
import com.common.activity.ChannelActivity;
import com.common.activity.TabActivity;
import com.common.net.OkhttpUtil;
import com.neusoft.oyahui.R;
import com.news.activity.NewsDetailActivity;
import com.news.entity.ColumnEntity;
import com.news.entity.NewsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** The home tab's columns list their own items, page on, and follow the reader's saved choice of columns. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AgainstBackend {

    @Test
    public void columnsListTheirOwnItemsPageOnAndFollowTheSavedOrder() throws Exception {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        AdapterView<?> strip = tabs.findViewById(R.id.news_column_listview);
        // The strip fills asynchronously, and four columns are expected before any page is used.
        waitFor(() -> columns(strip).size() == 4);
        assertEquals(List.of("推荐", "本地", "美食", "长春"), columns(strip));
        // the 推荐 page has its banner before the user moves two columns on (a late answer finds it gone)
        waitFor(() -> tabs.findViewById(R.id.home_viewpager) instanceof ViewPager
                && ((ViewPager) tabs.findViewById(R.id.home_viewpager)).getAdapter() != null);

        // 本地 and 美食 each list their own first page
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        // Column ids 11 and 12 belong to the second and third columns, and a first page holds 20
        // rows.
        waitFor(() -> titles(tabs, "11").size() == 20);
        assertEquals("专题：城市冬季生活指南", titles(tabs, "11").get(0));
        strip.performItemClick(strip.getChildAt(2), 2, 2);
        waitFor(() -> titles(tabs, "12").size() == 20);
        assertEquals("美食推荐1：烧烤探店", titles(tabs, "12").get(0));

        // a tap on its load-more footer shows 美食's next page below the first
        ListView list = list(tabs.getWindow().getDecorView(), "12");
        // The footer sits at the list's last adapter position. Its view is built through getView
        // and clicked directly, which fires its click handler without a layout pass.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        // The next page adds two rows, so 20 becomes 22 and index 20 is the first row of page two.
        waitFor(() -> titles(tabs, "12").size() == 22);
        assertEquals("美食推荐21：西餐探店", titles(tabs, "12").get(20));

        // the channel screen drops 美食 and adds 沈阳; the pager shows the saved order
        tapPastTheDoubleClickGuard(tabs.findViewById(R.id.channel_glide_btn));
        // The channel button starts ChannelActivity for a result, and that intent is used to build
        // the channel screen.
        ShadowActivity.IntentForResult started = shadowOf(tabs).getNextStartedActivityForResult();
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, started.intent).setup().get();
        AdapterView<?> others = channels.findViewById(R.id.channel_other_grid);
        waitFor(() -> others.getCount() == 3);
        ((AdapterView<?>) channels.findViewById(R.id.channel_user_grid)).performItemClick(null, 2, 2);
        others.performItemClick(null, 1, 1);    // 沈阳 (the dropped 美食 now leads the others)
        channels.findViewById(R.id.backBtn).performClick();
        waitFor(channels::isFinishing);
        // Robolectric does not route results between separately built activities, so the channel
        // screen's result code and intent are passed back to the tab screen by hand.
        shadowOf(tabs).receiveResult(started.intent, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
        waitFor(() -> columns(strip).equals(List.of("推荐", "本地", "长春", "沈阳")));
        ViewPager pager = tabs.findViewById(R.id.news_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Page 3 is the added 沈阳 column, whose items carry column id 14; exactly one is expected.
        pager.setCurrentItem(3);
        waitFor(() -> titles(tabs, "14").equals(List.of("沈阳：故宫冬季开放时间调整")));
    }

    /** After a log-in made on the wo tab, the rebuilt columns list their rows and a row opens its screen. */
    @Test
    public void columnsListTheirRowsWhenTheUserComesBackLoggedIn() throws Exception {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // Both the first and second columns must have loaded before the tab is switched.
        waitFor(() -> titles(tabs, "10").size() > 0 && titles(tabs, "11").size() == 20);
        tabs.findViewById(R.id.tab_layout_wo).performClick();
        // Idling the main looper runs the work the tab switch posted before the log-in happens.
        shadowOf(Looper.getMainLooper()).idle();
        logIn("13800000001", "123456");

        // the 推荐 page's banner answers after its list (a slow ad server), the order that lost the rows
        Dispatcher dispatcher = client().dispatcher();
        // Dispatcher's executorService is private, so it is read and replaced reflectively, and
        // the old value is kept to put back.
        Field executor = Dispatcher.class.getDeclaredField("executorService");
        executor.setAccessible(true);
        Object calls = executor.get(dispatcher);
        SlowAdServer slowAds = new SlowAdServer();
        executor.set(dispatcher, slowAds);
        try {
            tabs.findViewById(R.id.tab_layout_header).performClick();
            // Ad calls stay held until the recommended list has rows, which forces the banner to
            // answer after the list.
            waitFor(() -> titles(tabs, "10").size() > 0);
            slowAds.release();
            // logged in, the home tab starts on 本地, between 推荐 and 美食; the banner heads the 推荐 list itself
            waitFor(() -> ((ViewPager) tabs.findViewById(R.id.news_pager)).getCurrentItem() == 1
                    && titles(tabs, "10").size() > 0 && titles(tabs, "11").size() == 20 && titles(tabs, "12").size() == 20
                    && list(tabs.getWindow().getDecorView(), "10").getHeaderViewsCount() == 2);
        } finally {
            // Putting the original executor back keeps the test's later calls from going through
            // the hold.
            executor.set(dispatcher, calls);
        }
        ListView list = list(tabs.getWindow().getDecorView(), "11");
        Thread.sleep(800);    // past the app's double-click guard
        // Row 6 of the second column is expected to open the article screen.
        list.performItemClick(list.getChildAt(6), 6, 6);
        assertEquals(NewsDetailActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReaderWhoKeepsOnlyTheFixedColumnReadsIt() throws Exception {
        logIn("13800000001", "123456");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        AdapterView<?> strip = tabs.findViewById(R.id.news_column_listview);
        waitFor(() -> columns(strip).size() == 4);

        // the channel screen drops every column but the fixed 推荐
        tapPastTheDoubleClickGuard(tabs.findViewById(R.id.channel_glide_btn));
        ShadowActivity.IntentForResult started = shadowOf(tabs).getNextStartedActivityForResult();
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, started.intent).setup().get();
        AdapterView<?> mine = channels.findViewById(R.id.channel_user_grid);
        waitFor(() -> mine.getCount() == 4);
        // Each click removes the column at position 1 and the next one moves up, so three clicks
        // leave only position 0, the fixed column.
        for (int dropped = 0; dropped < 3; dropped++) {
            mine.performItemClick(null, 1, 1);
        }
        channels.findViewById(R.id.backBtn).performClick();
        waitFor(channels::isFinishing);
        shadowOf(tabs).receiveResult(started.intent, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
        waitFor(() -> columns(strip).equals(List.of("推荐")));
        // With one column left, the pager sits on page 0.
        assertEquals(0, ((ViewPager) tabs.findViewById(R.id.news_pager)).getCurrentItem());
        waitFor(() -> titles(tabs, "10").size() > 0);
    }

    private static OkHttpClient client() throws ReflectiveOperationException {
        // OkhttpUtil keeps its client in a private static field, which is read with a null
        // receiver.
        Field client = OkhttpUtil.class.getDeclaredField("mClient");
        client.setAccessible(true);
        return (OkHttpClient) client.get(null);
    }

    /** Runs the app's calls, holding those to the ad host (app.example) until released. */
    private static class SlowAdServer extends ThreadPoolExecutor {
        /**
         * Calls to the ad host are held here in arrival order until release().
         */
        private final List<Runnable> held = new ArrayList<>();

        SlowAdServer() {
            // Zero core threads, no upper limit and a SynchronousQueue mean each task goes to an
            // idle thread or a new one, the shape of OkHttp's default dispatcher pool, so non-ad
            // calls run as they normally would.
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
        }

        @Override
        public synchronized void execute(Runnable call) {
            try {
                // Each task is expected to be an OkHttp async call with a declared host() method.
                // Any other runnable makes getDeclaredMethod throw, which surfaces as
                // IllegalStateException.
                Method host = call.getClass().getDeclaredMethod("host");
                host.setAccessible(true);
                if ("app.example".equals(host.invoke(call))) {
                    held.add(call);
                    return;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.execute(call);
        }

        synchronized void release() {
            // super.execute lets held calls bypass the host check. The method is synchronized so
            // that execute cannot add to the list while it is walked.
            held.forEach(super::execute);
        }
    }

    public static List<String> columns(AdapterView<?> strip) {
        // Items are cast to ColumnEntity, so the strip's adapter must hold only columns.
        Adapter adapter = strip.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((ColumnEntity) adapter.getItem(i)).getColumnName());
        }
        return names;
    }

    /** The list of the column's page, or null. */
    public static ListView list(View root, String columnId) {
        // The search is depth-first. The pager's pages share the news_listview id, so the first
        // list holding any row of the column is the one returned.
        if (root.getId() == R.id.news_listview && !titles((ListView) root, columnId).isEmpty()) {
            return (ListView) root;
        }
        // The loop condition checks for a ViewGroup, so a leaf view ends the search at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = list(((ViewGroup) root).getChildAt(i), columnId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static List<String> titles(TabActivity tabs, String columnId) {
        ListView list = list(tabs.getWindow().getDecorView(), columnId);
        // An empty list comes back while the page is absent, so size checks can be polled before
        // the page exists.
        return list == null ? new ArrayList<>() : titles(list, columnId);
    }

    private static List<String> titles(ListView list, String columnId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Header, footer and banner positions are skipped unless they hold a NewsEntity with
            // this column id.
            if (item instanceof NewsEntity && columnId.equals(((NewsEntity) item).getColumnId())) {
                titles.add(((NewsEntity) item).getNewsTitle());
            }
        }
        return titles;
    }
}
