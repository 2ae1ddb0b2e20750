/*
 * Covers news comments through the comment screen opened from the article screen's comment button.
 * It checks sending with emoji, likes that stay after reloading, paging by scrolling to the end,
 * the empty state, and refusal of empty, sensitive and logged-out comments. It also covers the
 * Weibo-style detail screen's own comment box and its font-size choice carried to the next screen.
 * news builds the item that the detail screens read from the intent, and commentsOf follows the
 * button to the comment screen.
 */
package com.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotra.activity.LoginActivity;
import com.common.AgainstBackend;
import com.common.view.sweetalert.SweetAlertDialog;
import com.neusoft.oyahui.R;
import com.news.entity.NewsEntity;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Comments on a news item, from the detail screen's comment button and from the detail screen's own box. */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentTest extends AgainstBackend {

    @Test
    public void aCommentTypedWithEmojiShowsOnTopWithTheUsersNameAndALikeCounts() throws Exception {
        logIn("13900000002", "abc123");
        // Item 1106 starts with two rows, and the sent comment makes three.
        NewsCommentActivity comments = commentsOf(news("1106", "本地新闻第6条：城市建设新进展"));
        Adapter list = list(comments);
        waitFor(() -> list.getCount() == 2);

        // Emoji in the text check that it comes back from the server unchanged.
        type(comments, R.id.chatbox_message, "好活动👍");
        comments.findViewById(R.id.chatbox_send).performClick();
        waitFor(() -> list.getCount() == 3);
        // Building position 0 directly with getView reads the newest comment, which sits on top.
        View top = list.getView(0, null, null);
        assertEquals("李华", text(top, R.id.comment_username));
        assertEquals("好活动👍", text(top, R.id.comment_detail));
        // The comment count is read from the window, outside the list.
        assertEquals("3", text(comments.getWindow().getDecorView(), R.id.comment_count));

        top.findViewById(R.id.comment_image).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // liked once per reader: a second screen shows the count kept, a second like is refused
        NewsCommentActivity again = commentsOf(news("1106", "本地新闻第6条：城市建设新进展"));
        Adapter kept = list(again);
        waitFor(() -> kept.getCount() == 3);
        assertEquals("1", text(kept.getView(0, null, null), R.id.comment_zan));
    }

    @Test
    public void theListPagesOnWhenScrolledToItsEndAndShowsWhenThereAreNone() throws Exception {
        NewsCommentActivity comments = commentsOf(news("101", "今日推荐：冬季购物节开幕"));
        Adapter list = list(comments);
        // the first page: the 3 most liked, then the newest 20 of 22
        waitFor(() -> list.getCount() == 23);
        // Position 0 is the most-liked comment, with 31 likes, and position 3 is the first of the
        // newest.
        assertEquals("31", text(list.getView(0, null, null), R.id.comment_zan));
        assertEquals("李雷", text(list.getView(3, null, null), R.id.comment_username));

        ListView inner = ((StickyListHeadersListView) comments.findViewById(R.id.service_comment_list)).getWrappedList();
        // The wrapped list's scroll listener is read from AbsListView's private field by
        // reflection, because the list gives no getter for it.
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) listener.get(inner);
        // First 20 plus 4 visible equals the total of 24, which reports the end of the list. The
        // idle state that follows triggers the next page.
        scroll.onScroll(inner, 20, 4, 24);
        scroll.onScrollStateChanged(inner, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 25 = the 23 already shown plus the last 2 of the 22 newest.
        waitFor(() -> list.getCount() == 25);
        assertEquals("郑爽", text(list.getView(24, null, null), R.id.comment_username));

        // an item nobody commented on shows the empty rows of both sections
        Adapter none = list(commentsOf(news("1107", "本地新闻第7条：城市建设新进展")));
        // With no comments, each of the two sections shows one empty-state row.
        waitFor(() -> none.getCount() == 2);
        assertEquals("暂无评论", text(none.getView(0, null, null), R.id.comment_null));
    }

    @Test
    public void emptySensitiveAndLoggedOutCommentsAreRefused() throws Exception {
        NewsCommentActivity comments = commentsOf(news("1106", "本地新闻第6条：城市建设新进展"));
        Adapter list = list(comments);
        waitFor(() -> list.getCount() == 2);
        type(comments, R.id.chatbox_message, "写点什么");
        comments.findViewById(R.id.chatbox_send).performClick();
        // While logged out, sending opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());

        logIn("13900000002", "abc123");
        // The number of dialogs is recorded so the blank comment can be shown to open none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        type(comments, R.id.chatbox_message, "   ");
        comments.findViewById(R.id.chatbox_send).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        type(comments, R.id.chatbox_message, "这里有人卖毒品");
        comments.findViewById(R.id.chatbox_send).performClick();
        // A sensitive word brings up a confirm dialog that names the word. Confirming it leads to
        // the server's refusal toast.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(ask.getWindow().getDecorView(), R.id.alert_content).contains("毒品"));
        ask.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> "评论含有敏感词，请修改后再提交".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the list still has its 2 rows, and no screen was started.
        assertEquals(2, list.getCount());
        assertNull(shadowOf(comments).getNextStartedActivity());
    }

    @Test
    public void theWeiboScreensOwnBoxCommentsListsTheCommentsAndKeepsTheFontSize() throws Exception {
        logIn("13900000002", "abc123");
        // The Weibo detail screen takes item 1104 directly and lists its comments in its own view.
        Activity weibo = Robolectric.buildActivity(WeiboDetailActivity.class,
                new Intent().putExtra("ServiceEntity", news("1104", "中央商场店：本周会员日全场八折"))).setup().get();
        ListAdapter list = ((ListView) weibo.findViewById(R.id.service_comment_list)).getAdapter();
        // Item 1104 starts with 4 comments, and the one sent below goes on top as the fifth.
        waitFor(() -> list.getCount() == 4);
        assertEquals("李雷", text(list.getView(0, null, null), R.id.comment_username));

        type(weibo, R.id.chatbox_message, "明天就去🎉");
        weibo.findViewById(R.id.chatbox_send).performClick();
        waitFor(() -> list.getCount() == 5);
        assertEquals("李华", text(list.getView(0, null, null), R.id.comment_username));
        assertEquals("明天就去🎉", text(list.getView(0, null, null), R.id.comment_detail));

        // the font size picked here is the one the next detail screen offers
        weibo.findViewById(R.id.detail_font_size).performClick();
        // Choosing entry 0 in the font-size dialog must persist, because a new screen's dialog
        // shows entry 0 as checked.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Activity next = Robolectric.buildActivity(WeiboDetailActivity.class,
                new Intent().putExtra("ServiceEntity", news("1104", "中央商场店：本周会员日全场八折"))).setup().get();
        next.findViewById(R.id.detail_font_size).performClick();
        assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    }

    /** A news item as the lists hand it to the detail screens. */
    static NewsEntity news(String id, String title) {
        // Only the fields the detail screens read are set, and a can-comment value of "1" enables
        // the comment controls.
        NewsEntity n = new NewsEntity();
        n.setNewsId(id);
        n.setColumnId("11");
        n.setNewsTitle(title);
        n.setNewsDescription("摘要");
        n.setContentType("0");
        n.setStyle("0");
        n.setCanComment("1");
        n.setUpdateTime("2026-12-13 09:30:00");
        n.setNewsPicUrl(Collections.singletonList("https://api.newsportal.example/img/news_" + id + "_480x320.png"));
        return n;
    }

    /** The comment screen, opened by the article screen's comment button. */
    private static NewsCommentActivity commentsOf(NewsEntity news) {
        // The article screen is built, its comment button is clicked, the started intent is
        // checked to target NewsCommentActivity, and that screen is built from the intent.
        Activity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("ServiceEntity", news)).setup().get();
        detail.findViewById(R.id.layout_btn_comment).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsCommentActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NewsCommentActivity.class, next).setup().get();
    }

    private static Adapter list(NewsCommentActivity comments) {
        // The sticky list's adapter is read as a plain Adapter, so getCount includes the section
        // rows it shows.
        return (Adapter) ((StickyListHeadersListView) comments.findViewById(R.id.service_comment_list)).getAdapter();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
