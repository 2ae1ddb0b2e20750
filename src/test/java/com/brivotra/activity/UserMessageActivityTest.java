/*
 * Exercises the inbox after login: it waits for four messages, opens the first through its content
 * view and checks the web page screen's URL and title. It also fetches that URL to confirm the
 * page's text and checks that the second message opens nothing. It then deletes one message by
 * long press and the rest with delete-all, each confirmed through the dialog, so the count goes
 * from 4 to 3 to 0.
 */
package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AgainstBackend;
import com.exercise.activity.WebViewDetailActivity;
import com.neusoft.oyahui.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The messages inbox lists the user's messages, opens a message's page, deletes one or all. */
@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest extends AgainstBackend {

    @Test
    public void theInboxOpensAMessagesPageAndDeletesOneOrAll() throws Exception {
        logIn("13800000001", "123456");
        UserMessageActivity inbox = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        ListView list = inbox.findViewById(R.id.booksextion_list);
        // The list loads asynchronously; four messages are this account's starting inbox.
        waitFor(() -> list.getCount() == 4);

        // getView inflates row 0 anew, and clicking its content view is what opens a message.
        list.getAdapter().getView(0, null, list).findViewById(R.id.sectioncontent).performClick();
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        WebViewDetailActivity page = Robolectric.buildActivity(WebViewDetailActivity.class, opened).setup().get();
        String url = "https://app.example/index.php?m=app&c=content&a=show&newsId=101";
        // The page's URL is built from the message's news id and checked as the web view's last
        // loaded one.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.service_webview)).getLastLoadedUrl());
        assertEquals("消息详情", ((TextView) page.findViewById(R.id.details_textview_title)).getText().toString());
        assertFalse(page.isFinishing());
        // The same URL is fetched with OkHttp outside the app to show it serves the message's
        // page; try-with-resources closes the response.
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(answer.body().string().contains("今日推荐：冬季购物节开幕"));
        }
        // a message with no page to show opens nothing
        list.getAdapter().getView(1, null, list).findViewById(R.id.sectioncontent).performClick();
        // A null intent means the click started no screen.
        assertNull(shadowOf(inbox).getNextStartedActivity());

        // The long-click listener is called directly with position 2, so no touch handling or
        // laid-out view is needed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        confirm();
        waitFor(() -> list.getCount() == 3);
        inbox.findViewById(R.id.delete_all).performClick();
        confirm();
        waitFor(() -> list.getCount() == 0);
    }

    /**
     * Clicks the confirm button of the latest dialog, so it must follow the action that shows that
     * dialog.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }
}
