/*
 * Opens the older news list for column 11 from an intent with the column's id and name. It checks
 * the title, the top hot news entry and a first page of 20 rows. Clicking the load-more footer
 * adds the column's last 3 items.
 */
package com.news.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AgainstBackend;
import com.neusoft.oyahui.R;
import com.news.entity.NewsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older news list: a column's hot news on top, its first page of 20, then the rest by "load more". */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest extends AgainstBackend {

    @Test
    public void aColumnListsItsHotNewsAndItemsAndLoadsMore() throws Exception {
        // The column name in the intent becomes the screen title.
        Intent column = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class)
                .putExtra("columnId", "11").putExtra("columnName", "本地");
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, column).setup().get();
        ListView rows = list.findViewById(R.id.listview_news_list);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) rows.getAdapter();
        // The wrapped adapter counts news items only, without the header or footer.
        waitFor(() -> adapter.getWrappedAdapter().getCount() == 20);
        assertEquals("本地", ((TextView) list.findViewById(R.id.news_list_title)).getText().toString());
        assertEquals("专题：城市冬季生活指南", ((TextView) list.findViewById(R.id.hot_news_tittle)).getText().toString());

        // The last position of the header-wrapped adapter is the load-more footer.
        adapter.getView(adapter.getCount() - 1, null, rows).performClick(); // the footer: load more
        // 23 = the first 20 plus the 3 remaining items.
        waitFor(() -> adapter.getWrappedAdapter().getCount() == 23);
        // Index 22, the last item loaded, must have id 1123.
        assertEquals("1123", ((NewsEntity) adapter.getWrappedAdapter().getItem(22)).getNewsId());
    }
}
