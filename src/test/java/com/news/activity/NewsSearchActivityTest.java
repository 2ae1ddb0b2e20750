/*
 * Opens the search screen from the home tab's search bar and waits for its three hot words. An
 * empty query must bring the server's prompt while the suggestions stay visible. A query then
 * loads a first page whose every row matches it in title or description, and the footer keeps
 * paging with that query even after the box has been edited. Tapping the first result opens the
 * screen that matches its content type.
 */
package com.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.common.AgainstBackend;
import com.common.activity.TabActivity;
import com.neusoft.oyahui.R;
import com.news.entity.HotWordEntity;
import com.news.entity.NewsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home search bar's screen shows hot words, lists the items that match, and opens one by its content type. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchActivityTest extends AgainstBackend {

    @Test
    public void hotWordsShowAMatchOpensByItsTypeAndAnEmptyBoxIsTurnedDown() throws Exception {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // The search bar click starts NewsSearchActivity, which is built here from the captured
        // intent.
        tabs.findViewById(R.id.rlSearchFrameDelete).performClick();
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        Adapter hot = ((AdapterView<?>) search.findViewById(R.id.hot_key_listview)).getAdapter();
        waitFor(() -> hot.getCount() == 3);
        assertEquals("美食", ((HotWordEntity) hot.getItem(0)).getWord());

        // an empty box: the server's word, and the suggestions stay
        search.findViewById(R.id.textSearch).performClick();
        // An empty query gets the server's prompt as a toast, and the hot-word panel stays
        // visible.
        waitFor(() -> "请输入搜索内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_info).getVisibility());

        type(search, R.id.editQuery, "美食");
        search.findViewById(R.id.textSearch).performClick();
        AdapterView<?> results = search.findViewById(R.id.listview_news_search);
        // The count includes a header and a footer, so more than 20 means a page of 20 results has
        // arrived.
        waitFor(() -> results.getCount() > 20);     // header, 20 rows, footer
        // Positions 1 to count − 2 skip the header and footer. Every result must contain the query
        // in its title or description.
        for (int row = 1; row < results.getCount() - 1; row++) {
            NewsEntity n = (NewsEntity) results.getItemAtPosition(row);
            assertTrue(n.getNewsTitle(), (n.getNewsTitle() + n.getNewsDescription()).contains("美食"));
        }
        assertEquals("专题：城市冬季生活指南", ((NewsEntity) results.getItemAtPosition(1)).getNewsTitle());

        // the box is edited but not searched: the footer goes on with 美食 (23 in all)
        type(search, R.id.editQuery, "本地");
        results.getAdapter().getView(results.getCount() - 1, null, results).performClick();
        waitFor(() -> results.getCount() == 23 + 2);
        for (int row = 1; row < results.getCount() - 1; row++) {
            NewsEntity n = (NewsEntity) results.getItemAtPosition(row);
            assertTrue(n.getNewsTitle(), (n.getNewsTitle() + n.getNewsDescription()).contains("美食"));
        }
        // Waiting 800 ms keeps this tap from counting as a double click with the earlier one.
        Thread.sleep(800);  // past the app's double-click guard
        // Position 1 is the topic item, so its content type opens TopicActivity.
        results.performItemClick(null, 1, 1);
        assertEquals(TopicActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
