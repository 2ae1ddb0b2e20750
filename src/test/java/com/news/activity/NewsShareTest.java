/*
 * Drives share flows end to end on Robolectric against the backend that AgainstBackend connects
 * to. Each test builds a screen from an intent carrying a news entity, taps its share button
 * through share(), and checks the line ShareAction.lastShared recorded for the chosen platform.
 * The credit checks then poll credits(), which asks UserLogicNew's member/get call for the
 * logged-in user's credit source, until it reaches the expected total. credits() reads the token
 * of the stored login, so those tests call logIn first. The H5 test skips the share board and
 * calls the page's JavaScript bridge directly.
 */
package com.news.activity;

import static com.news.activity.NewsCommentTest.news;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotra.activity.MineH5WebActivity;
import com.brivotra.entity.CreditInfoEntity;
import com.common.AgainstBackend;
import com.common.ErrorInfo;
import com.common.activity.ImagePagerActivity;
import com.common.callback.IListLaunchNew;
import com.common.jsinterface.JsInterface;
import com.common.logic.UserLogicNew;
import com.neusoft.oyahui.R;
import com.news.entity.NewsEntity;
import com.umeng.socialize.ShareAction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing from the detail screens' share menu and from H5 pages. */
@RunWith(RobolectricTestRunner.class)
public class NewsShareTest extends AgainstBackend {

    @Test
    public void anArticleSharedToMomentsEarnsTheSharersCredits() throws Exception {
        logIn("13900000002", "abc123");
        Activity article = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("ServiceEntity", news("101", "今日推荐：冬季购物节开幕"))).setup().get();
        share(article, "微信朋友圈");
        // The recorded line is the platform key followed by a bracketed title | summary | link |
        // image. The link carries newsId 101 and columnId 11, then a trailing share parameter.
        assertEquals("WEIXIN_CIRCLE: [今日推荐：冬季购物节开幕 | 摘要 | https://app.newsportal.example/index.php/?m=app&c=content"
                + "&a=show&newsId=101&columnId=11&share | image https://api.newsportal.example/img/news_101_480x320.png] ",
                ShareAction.lastShared);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Each evaluation of the condition calls credits() again, so each check sends a fresh
        // request until the total reads 5.
        waitFor(() -> "5".equals(credits()));
    }

    @Test
    public void theTopicGalleryAndWeiboScreensShareTheirLinksAndEachShareEarns() throws Exception {
        logIn("13900000002", "abc123");
        Activity topic = Robolectric.buildActivity(TopicActivity.class,
                new Intent().putExtra("ServiceEntity", news("1101", "专题：城市冬季生活指南"))).setup().get();
        // Waiting for the topic's description before sharing means the share is built from the
        // loaded topic.
        waitFor(() -> "冬季吃喝玩乐全攻略".equals(((TextView) topic.findViewById(R.id.topic_desc)).getText().toString()));
        share(topic, "新浪微博");
        // For this platform the recorded text joins the title and the link with no separator and
        // ends in an image part, so only the stable prefix is checked.
        assertTrue(ShareAction.lastShared, ShareAction.lastShared.startsWith("SINA: 专题：城市冬季生活指南"
                + "https://app.news.example/index.php/?m=app&c=content&a=show&newsId=1101&columnId=11&share image "));
        waitFor(() -> "5".equals(credits()));

        NewsEntity gallery = news("1102", "图集：雪后的南湖公园");
        gallery.setNewsPicUrl(Arrays.asList("https://api.newsportal.example/img/lake_1_720x480.png"));
        gallery.setNewsPicDescription(Arrays.asList("湖面结冰"));
        share(Robolectric.buildActivity(ImagePagerActivity.class, new Intent().putExtra("ServiceEntity", gallery))
                .setup().get(), "QQ");
        // A gallery share records no image part, only the title, the summary and the link.
        assertEquals("QQ: [图集：雪后的南湖公园 | 摘要 | https://app.news.example/index.php/?m=app&c=content&a=show"
                + "&newsId=1102&columnId=11&share] ", ShareAction.lastShared);
        // The totals step 5, 10, 15 across the three shares, so each share is expected to add 5
        // credits.
        waitFor(() -> "10".equals(credits()));

        share(Robolectric.buildActivity(WeiboDetailActivity.class,
                new Intent().putExtra("ServiceEntity", news("1104", "中央商场店：本周会员日全场八折"))).setup().get(), "QQ空间");
        // For the weibo detail screen only the link inside the recorded text is checked.
        assertTrue(ShareAction.lastShared, ShareAction.lastShared.contains(
                "https://app.example/index.php/?m=app&c=content&a=show&newsId=1104&columnId=11&share"));
        waitFor(() -> "15".equals(credits()));
    }

    @Test
    public void anH5PageSharesItsPageToWeChat() throws Exception {
        Activity page = Robolectric.buildActivity(MineH5WebActivity.class,
                new Intent().putExtra("webH5Flag", "webH5Minewdjb")).setup().get();
        JsInterface bridge = (JsInterface) shadowOf((WebView) page.findViewById(R.id.web_view))
                .getJavascriptInterface("AndroidWebView");
        // The bridge method runs on its own thread, as a WebView calls JavaScript interface
        // methods off the main thread. join waits for the call to return.
        Thread js = new Thread(() -> bridge.goToShareWeb("冬季大促", "https://shop.example/h5.html#/product/7", "全场五折",
                "https://shop.example/img/product_7_200x200.png"));
        js.start();
        js.join();
        // The success toast is polled for rather than read once right after join.
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("WEIXIN: [冬季大促 | 全场五折 | https://shop.example/h5.html#/product/7 | image "
                + "https://shop.example/img/product_7_200x200.png] ", ShareAction.lastShared);
    }

    /** Taps the screen's share button and picks the platform on the share board. */
    private static void share(Activity screen, String platform) {
        // The latest dialog after the click is taken to be the share board: an AlertDialog whose
        // list holds the platform labels.
        screen.findViewById(R.id.layout_btn_share).performClick();
        ListView board = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Each row whose label equals platform is clicked. With no match nothing is clicked, and
        // the caller's check on lastShared fails.
        for (int i = 0; i < board.getCount(); i++) {
            if (platform.equals(board.getItemAtPosition(i))) {
                board.performItemClick(null, i, i);
            }
        }
    }

    /** The user's credits, as the app reads them (member/get). */
    private static String credits() {
        // A one-element array lets the anonymous delegate hand its result back to this method.
        String[] source = new String[1];
        UserLogicNew logic = new UserLogicNew();
        logic.setDelegate(new IListLaunchNew() {
            @Override
            public void launchData(Object data, Object action, Object record) {
                // On success the credit entity's source string is the value returned.
                source[0] = ((CreditInfoEntity) data).getSource();
            }

            @Override
            public void launchDataError(ErrorInfo error, Object action) {
                // On failure the error message is stored instead, so the wait below ends either
                // way and the caller's comparison simply fails for that poll.
                source[0] = error.getErrorMsg();
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("token", UserLogicNew.getLoginUserInfo(RuntimeEnvironment.getApplication()).getToken());
        logic.doGetUserInfoForCredit(params);
        try {
            // Blocks until one of the callbacks has written source[0]. An interrupt is rethrown
            // unchecked because credits() declares no checked exceptions and runs inside callers'
            // wait conditions.
            waitFor(() -> source[0] != null);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return source[0];
    }
}
