package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.common.AgainstBackend;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.neusoft.oyahui.R;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The WeChat button signs in through the umeng stand-in; its account is bound to user
 * 13900000002 in the backend data, so the app logs that user in without phone binding. The QQ
 * account is bound to no one: the app has it bound to a phone first.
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

    @Test
    public void qqLoginOfAnUnknownAccountBindsAPhoneAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.qq).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent bind = shadowOf(login).getNextStartedActivityForResult().intent;
        assertTrue(bind.getBooleanExtra("isPhoneBind", false));

        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, bind).setup().get();
        ImageView captchaImage = activity.findViewById(R.id.checkcode_image);
        waitFor(() -> captchaImage.getDrawable() != null);
        String phone = "13700000009";
        type(activity, R.id.user_telephone, phone);
        String captcha = BackendServer.lastCaptcha(CommonUtil.getMachineId(activity));
        type(activity, R.id.register_captcha_code, captcha);
        activity.findViewById(R.id.register_identify_get).performClick();
        // the screen has the SMS code once it asks for a fresh captcha
        waitFor(() -> {
            String fresh = BackendServer.lastCaptcha(CommonUtil.getMachineId(activity));
            return fresh != null && !fresh.equals(captcha);
        });
        type(activity, R.id.register_identify_code, BackendServer.lastSmsCode(phone));
        activity.findViewById(R.id.register_Btn).performClick();
        waitFor(() -> UserLogicNew.isLogin(activity));

        assertEquals(phone, UserLogicNew.getLoginUserInfo(activity).getTelephone());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the login screen closes on the binding screen's answer
        shadowOf(login).receiveResult(bind, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }
}
