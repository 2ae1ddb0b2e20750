/*
 * Drives a store page against the server in three scenarios: a follower toggling the follow state
 * and opening a post, the store's admin approving, rejecting and deleting posts, and a staff
 * member without review rights. Each scenario logs in first, opens the page through open(), and
 * reaches a tab's list through list(), which waits for that tab's fragment. Server answers arrive
 * on the main looper, so each check goes through waitFor. A list's count includes two rows that
 * are not posts, so row 1 is the first post and a count of 2 means no posts.
 */
package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotra.fragments.StoreNewsFragment;
import com.brivotra.fragments.StoreNewsFragment_n;
import com.brivotra.fragments.StoreNewsFragment_u;
import com.common.AgainstBackend;
import com.news.activity.NewsDetailActivity;
import com.news.entity.NewsEntity;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A store's page, its followers and its posts by review state. */
@RunWith(RobolectricTestRunner.class)
public class UserMyShopActivityTest extends AgainstBackend {

    /**
     * A follower opens the store page while already following it, unfollows and follows again,
     * then opens a published post.
     */
    @Test
    public void aFollowerUnfollowsAndFollowsAgainAndOpensAPost() throws Exception {
        // The store can only be followed by a logged-in user, so the login comes before the page
        // is built.
        logIn("13900000002", "abc123");
        UserMyShopActivity store = open("2", "1");
        TextView focus = store.findViewById(R.id.txt_focuse);
        TextView fans = store.findViewById(R.id.txt_user_fenshi);
        // The follow label and the follower count come from the server, so they are awaited rather
        // than read right after setup.
        waitFor(() -> "已关注".equals(focus.getText().toString()) && "1".equals(fans.getText().toString()));
        assertEquals("中央商场店", ((TextView) store.findViewById(R.id.txt_store_name)).getText().toString());

        // Unfollowing must bring the count from 1 to 0, which shows the label and the count are
        // updated together.
        focus.performClick();
        waitFor(() -> "+ 关注".equals(focus.getText().toString()) && "0".equals(fans.getText().toString()));
        // A second tap within 800 ms of the previous one is dropped by the app, so the re-follow
        // waits out the guard.
        tapPastTheDoubleClickGuard(focus);
        waitFor(() -> "已关注".equals(focus.getText().toString()) && "1".equals(fans.getText().toString()));

        // The published tab is looked up by its fragment class, not by its position.
        ListView published = list(store, StoreNewsFragment.class);
        waitFor(() -> published.getCount() > 2);
        // The tap on the list only spends the guard's 800 ms, so the row click after it is not
        // dropped as too quick after the follow tap.
        tapPastTheDoubleClickGuard(published);
        // Row 1 is the first post, because the row before it is not a post.
        published.performItemClick(null, 1, 1);
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The post is passed to the detail screen as a serialized entity, and its store id has to
        // match the opened store.
        assertEquals("1", ((NewsEntity) detail.getSerializableExtra("ServiceEntity")).getStoreId());
    }

    @Test
    public void theAdminApprovesRejectsAndDeletesPostsAndTheyMoveTab() throws Exception {
        // The store's admin may review posts, so long presses on pending posts open the review
        // dialog.
        logIn("13800000001", "123456");
        UserMyShopActivity store = open("1", "1");
        ListView pending = list(store, StoreNewsFragment_u.class);
        // Two pending posts plus the two rows that are not posts.
        waitFor(() -> pending.getCount() == 2 + 2);
        assertEquals("会员日满300减50", title(pending, 1));

        // Confirming approves the post, which leaves the pending list, so the next post moves up
        // to row 1.
        longPress(pending, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor(() -> pending.getCount() == 1 + 2);
        assertEquals("新品到店：冬季羽绒服", title(pending, 1));
        longPress(pending, 1);
        // Cancel rejects the post rather than closing the dialog; the rejected tab checked below
        // shows where it went.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        // the last pending post reviewed: the empty first page clears the list
        waitFor(() -> pending.getCount() == 2);

        // A fresh page loads every tab again from the server, so the approved and rejected posts
        // show up in their new tabs.
        UserMyShopActivity again = open("1", "1");
        ListView published = list(again, StoreNewsFragment.class);
        ListView rejected = list(again, StoreNewsFragment_n.class);
        // Both conditions are awaited together because the two tabs load independently.
        waitFor(() -> published.getCount() > 2 && rejected.getCount() == 2 + 2);
        assertEquals("会员日满300减50", title(published, 1));
        // The rejected post sits at row 2, so it is not the first post in the rejected tab.
        assertEquals("新品到店：冬季羽绒服", title(rejected, 2));

        longPress(published, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor(() -> "删除文章成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting shows a toast first; the list reloads afterwards, so its first title is awaited
        // to change.
        waitFor(() -> !"会员日满300减50".equals(title(published, 1)));
    }

    @Test
    public void aMemberWithoutTheReviewPermissionIsToldAndTheMenuShowsOnlyWhatTheyMayDo() throws Exception {
        // 13800000001 runs store 1 and works in store 2, where they may check coupons but not review
        logIn("13800000001", "123456");
        // In store 2 this account is a staff member, so the review rights are those of that role.
        UserMyShopActivity store = open("1", "2");
        ListView pending = list(store, StoreNewsFragment_u.class);
        // One pending post plus the two rows that are not posts.
        waitFor(() -> pending.getCount() == 1 + 2);
        // The dialog count is taken before the long press so the check below can prove that no
        // review dialog opened.
        int dialogs = ShadowDialog.getShownDialogs().size();
        longPress(pending, 1);
        assertEquals("您没有审核文章的权限", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        store.findViewById(R.id.imageview_more).performClick();
        // The menu holds only the entries the staff role may use.
        assertEquals("[扫码验券]", menu().toString());
        UserMyShopActivity own = open("1", "1");
        // The more button is awaited on the own store because it is shown only once the page has
        // loaded.
        waitFor(() -> own.findViewById(R.id.imageview_more).isShown());
        own.findViewById(R.id.imageview_more).performClick();
        assertEquals("[扫码验券, 反核销, 店铺信息编辑, 店铺统计, 店员管理, 红包]", menu().toString());
    }

    /**
     * Builds the store page with its two extras and runs it through setup, then waits until at
     * least one fragment is attached, so list() can search the fragments.
     */
    static UserMyShopActivity open(String flag, String storeId) throws InterruptedException {
        UserMyShopActivity store = Robolectric.buildActivity(UserMyShopActivity.class,
                new Intent().putExtra("flag", flag).putExtra("storeId", storeId)).setup().get();
        // The fragments are added after setup returns, so the page is not usable until the manager
        // holds at least one.
        waitFor(() -> !store.getSupportFragmentManager().getFragments().isEmpty());
        return store;
    }

    /**
     * Returns the news list of the first attached fragment of the given tab class; the wait comes
     * first, so the get() after it cannot find an empty stream.
     */
    private static ListView list(UserMyShopActivity store, Class<? extends Fragment> tab) throws InterruptedException {
        waitFor(() -> store.getSupportFragmentManager().getFragments().stream().anyMatch(tab::isInstance));
        // Fragments are matched with isInstance, so the tab classes must not extend one another or
        // the wrong tab could be found first.
        Fragment f = store.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get();
        return f.getView().findViewById(R.id.news_listview);
    }

    /**
     * Builds the row's view from the adapter with no view to recycle, so the title is read from
     * the adapter's current data even when the row is not on screen.
     */
    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.service_list_item_title))
                .getText().toString();
    }

    /**
     * Calls the list's long-press listener directly with the adapter's view for that row, passing
     * the row as both position and id.
     */
    private static void longPress(ListView list, int row) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
    }

    /** The entries of the store menu's action sheet. */
    static List<String> menu() {
        // Reads the latest dialog, so it must be called right after the menu is opened, before any
        // other dialog shows.
        ViewGroup entries = ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout_content);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Each child of the sheet is cast to TextView, so the sheet must hold only text
            // entries.
            texts.add(((TextView) entries.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
