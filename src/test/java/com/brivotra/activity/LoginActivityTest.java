/*
 * Robolectric tests of the phone-and-password login screen, using the waitFor inherited from
 * AgainstBackend to poll for asynchronous results. One test opens the login screen from the wo tab
 * of TabActivity. It checks the stored user, the login broadcast, and that only the login screen
 * finishes. The other checks that a wrong password shows the server's message as a toast and
 * leaves no one logged in.
 */
package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.common.AgainstBackend;
import com.common.Constant;
import com.common.activity.TabActivity;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.neusoft.oyahui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in through the login screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AgainstBackend {

    @Test
    public void loginFromTheWoTabStoresTheUserAndReturnsToTheTabs() throws Exception {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        // the home tab's first list is there before the user moves on to the wo tab
        waitFor(() -> tabs.findViewById(R.id.news_listview) instanceof ListView
                && ((ListView) tabs.findViewById(R.id.news_listview)).getCount() > 2);
        tabs.findViewById(R.id.tab_layout_wo).performClick();
        // Runs the main looper's pending tasks so the wo tab's views exist before its user-info
        // row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        tabs.findViewById(R.id.frameLayoutUserinfo).performClick();
        // The row only starts LoginActivity; the intent it started is reused to build that screen,
        // as the real stack would.
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());

        LoginActivity activity = logIn(opened, "13800000001", "123456");
        // Login completes asynchronously, so the user record is read only after isLogin reports
        // true.
        waitFor(() -> UserLogicNew.isLogin(activity));

        UserEntity user = UserLogicNew.getLoginUserInfo(activity);
        assertEquals("1001", user.getUserId());
        assertEquals("张小明", user.getUserName());
        assertEquals("中央商场店", user.getStoreName());
        assertEquals("13800000001", user.getTelephone());
        assertFalse(user.getToken().isEmpty());
        // Searches every broadcast the application sent for ACTION_LOGIN_SUCCESS.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Constant.ACTION_LOGIN_SUCCESS.equals(i.getAction())));
        // the login screen closes and the tabs it was opened from are still there under it
        assertTrue(activity.isFinishing());
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = logIn(new Intent(), "13800000001", "wrong");
        // The toast appears only after the server answers, so the test polls for it before
        // comparing its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserLogicNew.isLogin(activity));
    }

    private static LoginActivity logIn(Intent intent, String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.user_telephone)).setText(phone);
        ((EditText) activity.findViewById(R.id.inputPassword)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

}
