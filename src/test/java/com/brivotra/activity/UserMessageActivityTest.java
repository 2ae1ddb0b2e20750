package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.common.AgainstBackend;
import com.neusoft.oyahui.R;
import com.news.activity.NewsDetailActivity;
import com.news.entity.NewsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J27: the messages inbox lists the user's messages, opens a message's news, deletes one or all. */
@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest extends AgainstBackend {

    @Test
    public void theInboxOpensAMessagesNewsAndDeletesOneOrAll() throws Exception {
        logIn("13800000001", "123456");
        UserMessageActivity inbox = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        ListView list = inbox.findViewById(R.id.booksextion_list);
        waitFor(() -> list.getCount() == 3);

        list.getAdapter().getView(0, null, list).findViewById(R.id.sectioncontent).performClick();
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        NewsEntity news = (NewsEntity) opened.getSerializableExtra("ServiceEntity");
        assertEquals("https://app.example/index.php?m=app&c=content&a=show&newsId=101", news.getNewsUrl());
        assertEquals("5", news.getStyle());
        // a message with no news to show opens nothing
        list.getAdapter().getView(1, null, list).findViewById(R.id.sectioncontent).performClick();
        assertNull(shadowOf(inbox).getNextStartedActivity());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        confirm();
        waitFor(() -> list.getCount() == 2);
        inbox.findViewById(R.id.delete_all).performClick();
        confirm();
        waitFor(() -> list.getCount() == 0);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }
}
