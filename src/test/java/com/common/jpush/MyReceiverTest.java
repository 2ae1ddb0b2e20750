/*
 * Robolectric tests that send the notification-opened broadcast with a JSON extra to the
 * application and check which activity it starts. Push type 1 must open the messages inbox. Push
 * type 0 with a column and a news id must fetch that news and open either the news detail or the
 * image pager. The category is set to the app's package name so that the app's receiver matches
 * the broadcast.
 */
package com.common.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivotra.activity.UserMessageActivity;
import com.common.AgainstBackend;
import com.common.activity.ImagePagerActivity;
import com.news.activity.NewsDetailActivity;
import com.news.entity.NewsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening a notification, as JPush broadcasts it, opens the messages inbox or the news it names. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest extends AgainstBackend {

    @Test
    public void openingAMessageNotificationOpensTheInbox() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra is JSON with an inner json object, and push type 1 needs no other field.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"json\":{\"pushType\":\"1\"}}");
        app.sendBroadcast(opened);
        // Draining the main looper delivers the broadcast and runs whatever the receiver posts.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserMessageActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void openingANewsNotificationLoadsTheNewsAndOpensItByItsContentType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each pair holds a news id and the activity it must open; since the news is fetched
        // before anything starts, every iteration waits for the start.
        String[][] pushes = {{"1106", NewsDetailActivity.class.getName()}, {"1102", ImagePagerActivity.class.getName()}};
        for (String[] push : pushes) {
            app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                    .addCategory(app.getPackageName())
                    .putExtra("cn.jpush.android.EXTRA", "{\"json\":{\"pushType\":\"0\",\"columnId\":\"11\",\"newsId\":\"" + push[0] + "\"}}"));
            // content/get_news_details answers first
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(push[1], started.getComponent().getClassName());
            // The started intent must carry the fetched news entity, whose id must match the one
            // pushed.
            assertEquals(push[0], ((NewsEntity) started.getSerializableExtra("ServiceEntity")).getNewsId());
        }
    }
}
