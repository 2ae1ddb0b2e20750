package com.common.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivotra.activity.UserMessageActivity;
import com.common.activity.ImagePagerActivity;
import com.common.activity.LiveActivity;
import com.exercise.activity.WebViewDetailActivity;
import com.news.activity.NewsDetailActivity;
import com.news.activity.TopicActivity;
import com.news.activity.WeiboDetailActivity;
import com.news.entity.NewsEntity;
import com.news.logic.NewsLogicNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J27: opening a notification, as JPush broadcasts it, opens the messages inbox or the news it names. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Test
    public void openingAMessageNotificationOpensTheInbox() {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"json\":{\"pushType\":\"1\"}}");
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserMessageActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void openingANewsNotificationOpensTheNewsByItsContentType() {
        Application app = RuntimeEnvironment.getApplication();
        MyReceiver receiver = new MyReceiver();
        receiver.onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"json\":{\"pushType\":\"0\",\"columnId\":\"3\",\"newsId\":\"101\"}}"));
        // That asked content/get_news_details for column 3, news 101 (NewsLogicNew.getNewsDetail);
        // here the news it answers is handed to the receiver as that reply is.
        Class<?>[] screens = {NewsDetailActivity.class, TopicActivity.class, ImagePagerActivity.class,
                LiveActivity.class, WeiboDetailActivity.class, WebViewDetailActivity.class};
        for (int contentType = 0; contentType < screens.length; contentType++) {
            NewsEntity news = new NewsEntity();
            news.setNewsId("101");
            news.setContentType(String.valueOf(contentType));
            news.setNewsUrl("https://app.news.example/101.html");
            receiver.launchData(news, NewsLogicNew.NewsLoadStatus.StatusLoadNewsDetail, "");

            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[contentType].getName(), started.getComponent().getClassName());
            assertEquals("101", ((NewsEntity) started.getSerializableExtra("ServiceEntity")).getNewsId());
            if (started.hasExtra("url")) {
                assertEquals(WebViewDetailActivity.class.getName(), started.getComponent().getClassName());
                assertEquals("https://app.news.example/101.html", started.getStringExtra("url"));
            }
        }
    }
}
