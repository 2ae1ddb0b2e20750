package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.common.AgainstBackend;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.neusoft.oyahui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J5: the WeChat button signs in through the umeng stand-in; its account is bound to user
 * 13900000002 in the backend data, so the app logs that user in without phone binding.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityWeixinTest extends AgainstBackend {

    @Test
    public void weixinLoginLogsTheBoundUserIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.weixin).performClick();
        waitFor(() -> UserLogicNew.isLogin(activity));

        UserEntity user = UserLogicNew.getLoginUserInfo(activity);
        assertEquals("1002", user.getUserId());
        assertEquals("13900000002", user.getTelephone());
        assertFalse(user.getToken().isEmpty());
        // logged in directly: no phone-binding screen was opened
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

}
