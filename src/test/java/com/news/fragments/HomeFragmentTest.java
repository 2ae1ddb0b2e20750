package com.news.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.AgainstBackend;
import com.common.activity.ChannelActivity;
import com.common.activity.TabActivity;
import com.neusoft.oyahui.R;
import com.news.entity.ColumnEntity;
import com.news.entity.NewsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** J11: the home tab's columns list their own items, page on, and follow the reader's saved choice of columns. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AgainstBackend {

    @Test
    public void columnsListTheirOwnItemsPageOnAndFollowTheSavedOrder() throws Exception {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        AdapterView<?> strip = tabs.findViewById(R.id.news_column_listview);
        waitFor(() -> columns(strip).size() == 4);
        assertEquals(List.of("推荐", "本地", "美食", "长春"), columns(strip));
        // the 推荐 page has its banner before the user moves two columns on (a late answer finds it gone)
        waitFor(() -> tabs.findViewById(R.id.home_viewpager) instanceof ViewPager
                && ((ViewPager) tabs.findViewById(R.id.home_viewpager)).getAdapter() != null);

        // 本地 and 美食 each list their own first page
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        waitFor(() -> titles(tabs, "11").size() == 20);
        assertEquals("专题：城市冬季生活指南", titles(tabs, "11").get(0));
        strip.performItemClick(strip.getChildAt(2), 2, 2);
        waitFor(() -> titles(tabs, "12").size() == 20);
        assertEquals("美食推荐1：烧烤探店", titles(tabs, "12").get(0));

        // a tap on its load-more footer shows 美食's next page below the first
        ListView list = list(tabs.getWindow().getDecorView(), "12");
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        waitFor(() -> titles(tabs, "12").size() == 22);
        assertEquals("美食推荐21：西餐探店", titles(tabs, "12").get(20));

        // the channel screen drops 美食 and adds 沈阳; the pager shows the saved order
        tapPastTheDoubleClickGuard(tabs.findViewById(R.id.channel_glide_btn));
        ShadowActivity.IntentForResult started = shadowOf(tabs).getNextStartedActivityForResult();
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, started.intent).setup().get();
        AdapterView<?> others = channels.findViewById(R.id.channel_other_grid);
        waitFor(() -> others.getCount() == 3);
        ((AdapterView<?>) channels.findViewById(R.id.channel_user_grid)).performItemClick(null, 2, 2);
        others.performItemClick(null, 1, 1);    // 沈阳 (the dropped 美食 now leads the others)
        channels.findViewById(R.id.backBtn).performClick();
        waitFor(channels::isFinishing);
        shadowOf(tabs).receiveResult(started.intent, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
        waitFor(() -> columns(strip).equals(List.of("推荐", "本地", "长春", "沈阳")));
        ViewPager pager = tabs.findViewById(R.id.news_pager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        waitFor(() -> titles(tabs, "14").equals(List.of("沈阳：故宫冬季开放时间调整")));
    }

    public static List<String> columns(AdapterView<?> strip) {
        Adapter adapter = strip.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((ColumnEntity) adapter.getItem(i)).getColumnName());
        }
        return names;
    }

    /** The list of the column's page, or null. */
    public static ListView list(View root, String columnId) {
        if (root.getId() == R.id.news_listview && !titles((ListView) root, columnId).isEmpty()) {
            return (ListView) root;
        }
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
        return list == null ? new ArrayList<>() : titles(list, columnId);
    }

    private static List<String> titles(ListView list, String columnId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof NewsEntity && columnId.equals(((NewsEntity) item).getColumnId())) {
                titles.add(((NewsEntity) item).getNewsTitle());
            }
        }
        return titles;
    }
}
