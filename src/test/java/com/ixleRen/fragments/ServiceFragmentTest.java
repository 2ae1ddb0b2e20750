/*
 * Hosts the life-services fragment in FragmentHost, waits for its three columns, and opens the
 * first one. In that column's list it loads a second page through the footer and opens the last
 * item's detail. It also checks that an unknown column shows the server's message as a toast.
 * items counts only the list's own entries, leaving out the refresh header and the load-more
 * footer.
 */
package com.ixleRen.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AgainstBackend;
import com.common.start.FragmentHost;
import com.ixleRen.activity.ServiceDetailActivity;
import com.ixleRen.activity.ServiceListActivity;
import com.neusoft.oyahui.R;
import com.news.entity.NewsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Life services: the columns, a column's list a page at a time, an item's page. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest extends AgainstBackend {

    @Test
    public void aColumnListsItsServicesByPagesAndOpensOne() throws InterruptedException {
        // FragmentHost hands the fragment its intent extras, and the fragment's class is named by
        // the FRAGMENT extra.
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class, new Intent()
                .putExtra(FragmentHost.FRAGMENT, ServiceFragment.class.getName())).setup().get();
        GridView grid = host.findViewById(R.id.service_gridview);
        waitFor(() -> grid.getCount() == 3);
        assertEquals("便民服务", ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.service_grid_name)).getText().toString());
        // A null view is enough because the listener uses only the position. Position 0 is the
        // column whose id is 371.
        grid.performItemClick(null, 0, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals("371", opened.getStringExtra("columnID"));

        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class, opened).setup().get();
        ListView rows = list.findViewById(R.id.listview_service_list);
        // The first page holds 20 services.
        waitFor(() -> items(rows) == 20);
        // The wrapped list's last position is the load-more footer, so building and clicking that
        // view asks for the next page.
        rows.getAdapter().getView(rows.getCount() - 1, null, rows).performClick(); // the load-more footer
        // 22 = the first 20 plus the 2 on the second page.
        waitFor(() -> items(rows) == 22);
        Thread.sleep(800); // taps closer than that count as one (CommonUtil.isDoubleClick)
        // The refresh header takes position 0, so position 22 is the 22nd service, the last one
        // loaded.
        rows.performItemClick(null, 22, 0); // the last one, after the refresh header
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("社保查询", ((NewsEntity) detail.getSerializableExtra("ServiceEntity")).getNewsTitle());

        // a column the server does not know: its message shows
        Robolectric.buildActivity(ServiceListActivity.class, new Intent().putExtra("columnID", "999")).setup();
        waitFor(() -> "栏目不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int items(ListView rows) {
        // The cast holds only while the list has a header or footer, which makes its adapter a
        // HeaderViewListAdapter.
        return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
    }
}
