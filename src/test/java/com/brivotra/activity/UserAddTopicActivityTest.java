/*
 * A Robolectric test of publishing a store post. It logs in and checks the form's refusals for a
 * missing title, a missing column, and a picture style with no picture. It then picks the column
 * and the style through their selection screens, built from the intents the post screen started,
 * with results passed back by receiveResult. After sending, the StoreNewsFragment_u list on the
 * store page must show the new post.
 */
package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotra.fragments.StoreNewsFragment_u;
import com.common.AgainstBackend;
import com.neusoft.oyahui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Publishing a post to the store; it waits on the store's pending tab. */
@RunWith(RobolectricTestRunner.class)
public class UserAddTopicActivityTest extends AgainstBackend {

    @Test
    public void aPostWithTitleColumnAndStyleWaitsOnThePendingTabAndOneWithoutIsRefused() throws Exception {
        logIn("13800000001", "123456");
        UserAddTopicActivity post = Robolectric.buildActivity(UserAddTopicActivity.class,
                new Intent().putExtra("storeId", "1")).setup().get();
        // Sending the empty form must stop at the title check first.
        tapPastTheDoubleClickGuard(post.findViewById(R.id.sendBtn));
        assertEquals("标题不能为空。", ShadowToast.getTextOfLatestToast());
        type(post, R.id.title_edit, "冬季新品发布会");
        type(post, R.id.content_edit, "本周六下午两点，一楼中庭。");
        tapPastTheDoubleClickGuard(post.findViewById(R.id.sendBtn));
        assertEquals("请选择栏目。", ShadowToast.getTextOfLatestToast());

        tapPastTheDoubleClickGuard(post.findViewById(R.id.select_column));
        Intent columns = shadowOf(post).getNextStartedActivityForResult().intent;
        ColumnSelectActivity column = Robolectric.buildActivity(ColumnSelectActivity.class, columns).setup().get();
        ExpandableListView groups = column.findViewById(R.id.listview_domaincode);
        // The column screen loads its groups asynchronously; a count of two groups means the data
        // has arrived.
        waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        // Clicks the checkbox on a freshly built view of the first group's first child; the post
        // screen then shows that column's name.
        groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).findViewById(R.id.cbCheckBox).performClick();
        column.findViewById(R.id.topbar_submit).performClick();
        shadowOf(post).receiveResult(columns, shadowOf(column).getResultCode(), shadowOf(column).getResultIntent());
        assertEquals("栏目: 店铺动态", ((TextView) post.findViewById(R.id.column_name)).getText().toString());

        // a style with a picture needs one
        pickStyle(post, 1);
        assertEquals("样式: 单图", ((TextView) post.findViewById(R.id.style_name)).getText().toString());
        tapPastTheDoubleClickGuard(post.findViewById(R.id.sendBtn));
        assertEquals("您选择的样式，图片不可少于一张。", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        // Row 0 is the no-picture style, which lets the post go out without any image.
        pickStyle(post, 0);
        assertEquals("样式: 无图", ((TextView) post.findViewById(R.id.style_name)).getText().toString());

        tapPastTheDoubleClickGuard(post.findViewById(R.id.sendBtn));
        // Sending closes the screen asynchronously; the toast is checked only after it has closed.
        waitFor(post::isFinishing);
        assertEquals("发布成功，等待审核", ShadowToast.getTextOfLatestToast());

        UserMyShopActivity store = UserMyShopActivityTest.open("1", "1");
        // The fragment is attached only after the store page loads, so the test waits for one of
        // that type.
        waitFor(() -> store.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof StoreNewsFragment_u));
        ListView pending = store.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StoreNewsFragment_u).findFirst().get().getView().findViewById(R.id.news_listview);
        // Three posts plus two other rows give 3 + 2, and the new post is expected at adapter
        // position 1.
        waitFor(() -> pending.getCount() == 3 + 2);
        assertEquals("冬季新品发布会", ((TextView) pending.getAdapter().getView(1, null, pending)
                .findViewById(R.id.service_list_item_title)).getText().toString());
    }

    private static void pickStyle(UserAddTopicActivity post, int row) throws InterruptedException {
        tapPastTheDoubleClickGuard(post.findViewById(R.id.select_style));
        Intent styles = shadowOf(post).getNextStartedActivityForResult().intent;
        StyleSelectActivity style = Robolectric.buildActivity(StyleSelectActivity.class, styles).setup().get();
        ListView list = style.findViewById(R.id.listview_domaincode);
        // Waiting for the style list's three rows keeps the click from hitting an empty adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Passes a freshly built row view and uses the row index as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        style.findViewById(R.id.topbar_submit).performClick();
        shadowOf(post).receiveResult(styles, shadowOf(style).getResultCode(), shadowOf(style).getResultIntent());
    }
}
