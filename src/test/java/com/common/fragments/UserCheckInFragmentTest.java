/*
 * Robolectric test of the daily check-in on its tab. The first check-in of the day must add five
 * credits, a one-day streak and a new history row, and a second tap must send nothing. A request
 * sent directly anyway must be refused with the server's message. The raffle banner must then
 * bring the home tab forward on column 2. A notification sound is registered with the shadow media
 * player first, because the check-in plays it.
 */
package com.common.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AgainstBackend;
import com.common.ErrorInfo;
import com.common.activity.TabActivity;
import com.common.callback.IListLaunchNew;
import com.common.logic.UserLogicNew;
import com.brivotra.entity.CreditDetailEntity;
import com.neusoft.oyahui.R;
import com.news.fragments.HomeFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The daily check-in on the jinbi tab, its credit history, and the raffle banner. */
@RunWith(RobolectricTestRunner.class)
public class UserCheckInFragmentTest extends AgainstBackend {

    @Test
    public void checkInAddsTheDaysCreditsOnceAndTheBannerOpensTheRaffleColumn() throws Exception {
        // the phone's default notification sound, which a check-in plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
        logIn("13800000001", "123456");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_layout_jinbi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView sign = tabs.findViewById(R.id.signBtn);
        ListView history = tabs.findViewById(R.id.news_listview);
        // The test waits for the unsigned button label and more than two history rows, then notes
        // the row count to compare against after signing.
        waitFor(() -> "签到".equals(sign.getText().toString()) && history.getAdapter().getCount() > 2);
        int rows = history.getAdapter().getCount();

        sign.performClick();
        waitFor(() -> "已签到".equals(sign.getText().toString()));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // A first check-in must show a score of 5 and a streak of one day.
        assertEquals("5", ((TextView) tabs.findViewById(R.id.score_text)).getText().toString());
        assertEquals("已连续签到1天", ((TextView) tabs.findViewById(R.id.txt_continue_sign)).getText().toString());
        waitFor(() -> history.getAdapter().getCount() == rows + 1);
        // The newest history entry comes right after the header views, so it is read at the header
        // count.
        CreditDetailEntity newest = (CreditDetailEntity) history.getItemAtPosition(history.getHeaderViewsCount());
        assertEquals("每日签到", newest.getSourceTitle());
        assertEquals("5", newest.getSourceCount());

        // the tab sends no second check-in today; one sent anyway is refused with the server's message
        ShadowToast.reset();
        // The toast record was reset, so a null latest toast after this tap shows that the second
        // tap raised no message at all.
        sign.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // A separate UserLogicNew with its own delegate sends the check-in request without the
        // tab's button. Both callbacks store a value, so the wait ends on acceptance as well as on
        // refusal.
        AtomicReference<String> refused = new AtomicReference<>();
        UserLogicNew logic = new UserLogicNew();
        logic.setDelegate(new IListLaunchNew() {
            public void launchData(Object result, Object external, Object record) { refused.set("accepted"); }
            public void launchDataError(ErrorInfo error, Object external) { refused.set(error.getErrorMsg()); }
        });
        Map<String, String> params = new HashMap<>();
        // The stored login's token is the only parameter sent.
        params.put("token", UserLogicNew.getLoginUserInfo(tabs).getToken());
        logic.doSignIn(params);
        waitFor(() -> refused.get() != null);
        assertEquals("今天已经签到过了，明天再来吧", refused.get());

        // the raffle banner brings the home tab forward on its raffle column
        tabs.findViewById(R.id.frameLayout_xylp).performClick();
        // The banner must select the home tab, set HomeFragment.scrollTo to 2 and leave a visible
        // HomeFragment among the tab activity's fragments.
        waitFor(() -> tabs.findViewById(R.id.tab_layout_header).isSelected());
        assertEquals(2, HomeFragment.scrollTo);
        assertTrue(tabs.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment && f.isVisible()));
    }
}
