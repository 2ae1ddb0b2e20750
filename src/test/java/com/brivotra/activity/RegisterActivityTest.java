package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.common.AgainstBackend;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.neusoft.oyahui.R;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register with the picture captcha and the SMS code, then come back logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AgainstBackend {

    @Test
    public void registeringWithTheCodesLogsTheNewUserIn() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ImageView captchaImage = activity.findViewById(R.id.checkcode_image);
        waitFor(() -> captchaImage.getDrawable() != null);

        String phone = "13700000003";
        // the form checks each field as the focus leaves it, as a person fills it in
        type(activity, R.id.user_telephone, phone);
        type(activity, R.id.user_password, "secret1");
        String unregistered = activity.getString(R.string.register_msg_check_phone_success);
        waitFor(() -> unregistered.equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.confirm_password, "secret1");
        String captcha = BackendServer.lastCaptcha(CommonUtil.getMachineId(activity));
        type(activity, R.id.register_captcha_code, captcha);
        activity.findViewById(R.id.register_identify_get).performClick();
        // once the SMS code is sent the screen keeps it and asks for a fresh captcha (the server drops the used one)
        waitFor(() -> {
            String fresh = BackendServer.lastCaptcha(CommonUtil.getMachineId(activity));
            return fresh != null && !fresh.equals(captcha);
        });

        type(activity, R.id.register_identify_code, BackendServer.lastSmsCode(phone));
        activity.findViewById(R.id.register_Btn).performClick();
        waitFor(() -> UserLogicNew.isLogin(activity));

        assertNotNull(UserLogicNew.getLoginUserInfo(activity).getToken());
        assertEquals(phone, UserLogicNew.getLoginUserInfo(activity).getTelephone());
        waitFor(activity::isFinishing);
    }
}
